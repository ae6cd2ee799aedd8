/*
 * Reads the night-mode flag from the "settings" preferences once, at construction, defaulting to
 * false; later changes to the stored value are not picked up.
 */
package app.common;

import android.content.Context;

public final class ThemeSettings {
    public static ThemeSettings instance;
    public boolean nightMode;

    public ThemeSettings(Context context) {
        this.nightMode = context.getSharedPreferences("settings", 0).getBoolean("nightMode", false);
    }
}
