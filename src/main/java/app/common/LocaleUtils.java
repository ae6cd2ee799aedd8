/*
 * Switches a context to a chosen locale: it updates the JVM default locale and returns a new
 * context whose configuration carries that locale and its layout direction.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {

    /**
     * Language codes in the form applyLocale accepts as localeSpec.
     */
    public static String[] supportedLanguages = {
            "en", // English
            "hi", // Hindi
            "ur", // Urdu
            "af", // Afrikaans
            "ar", // Arabic
            "fa", // Farsi
            "ru", // Russian
            "zh", // Chinese
            "de", // German
            "es"  // Spanish
    };

    public static final Context applyLocale(Context context, String localeSpec) {
        Locale locale;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(localeSpec, "localeSpec");
        if (Intrinsics.areEqual(localeSpec, "system")) {
            // "system" takes the first entry of the device's locale list from the system
            // resources, independent of any locale set on this context.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "{\n            if (Build.\u2026e\n            }\n        }");
        } else {
            // Any other value is used as a bare language code such as "ur", with no country.
            locale = new Locale(localeSpec);
        }

        // Process-wide, so formatting elsewhere in the app follows the new locale too.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();

        configuration.setLocale(locale);
        // Right-to-left languages such as "ar", "fa" and "ur" switch the layout direction to RTL.
        configuration.setLayoutDirection(locale);
        // Callers must use the returned context; resources loaded through it reflect the new
        // locale.
        context = context.createConfigurationContext(configuration);
        Intrinsics.checkNotNullExpressionValue(context, "context.createConfigurationContext(configuration)");

        return context;
    }
}
