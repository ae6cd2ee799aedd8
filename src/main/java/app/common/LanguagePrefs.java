/*
 * Persists the chosen language code in the private "my_preferences" store under the key
 * "currentLanguage".
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class LanguagePrefs {
    public SharedPreferences prefs;

    public LanguagePrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getSharedPreferences("my_preferences", 0);
    }

    public final void setCurrentLanguage(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentLanguage", value);
        // apply writes to disk in the background, so this returns before the value is persisted.
        editor.apply();
    }
}
