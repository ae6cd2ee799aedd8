/*
 * Non-instantiable holder for the diagnostics callback interface, which gets one call per
 * compressed profile and one per result code.
 */
package androidx.profileinstaller;

public final class InstallerSupport {
    private InstallerSupport() {
    }

    /**
     * Told what ProfileInstallOperation finds: a compressed profile asset, and each posted result.
     */
    public interface DiagnosticsCallback {
        void onProfileCompressed();

        void onResultReceived(int resultCode, Object result);
    }
}
