/*
 * Exposes the Android SDK level, read by reflection, as null where android.os.Build cannot be
 * read.
 */
package app.platform;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    public static final class SdkVersion {
        /**
         * android.os.Build.VERSION.SDK_INT, or null when it cannot be read (not on Android).
         */
        public static final Integer value = read();

        private SdkVersion() {
        }

        /**
         * Runs once, during SdkVersion's class initialization, the first time value is used.
         */
        private static Integer read() {
            try {
                Object sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                // A non-Integer or non-positive value counts as unreadable and gives null.
                return sdk instanceof Integer && (Integer) sdk > 0 ? (Integer) sdk : null;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
    }
}
