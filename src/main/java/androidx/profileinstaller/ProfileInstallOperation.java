/*
 * Holds the state of one profile-install run: the constructor picks the profile header bytes that
 * match the running Android release, assets are read through openAssetStream, and results go out
 * by posting a ResultTask onto the supplied executor. The supportsAot flag must be true before
 * ensureAotSupported is called, or that method throws.
 */
package androidx.profileinstaller;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import profiles.ProfileVersions;

public final class ProfileInstallOperation {
    /**
     * Starts false, so ensureAotSupported throws until something sets this to true.
     */
    public boolean supportsAot = false;
    public profiles.ProfileEntry[] profileEntries;
    public byte[] cachedProfile;
    public final AssetManager assets;
    public final Executor executor;
    public final InstallerSupport.DiagnosticsCallback callback;
    public final String profileName;
    public final File profileFile;
    /**
     * Null when the running release has no matching header, which is any level below 24 or above
     * 33.
     */
    public final byte[] expectedHeader;


    public ProfileInstallOperation(AssetManager assets, Executor executor, InstallerSupport.DiagnosticsCallback callback, String profileName, File profileFile) {
        this.assets = assets;
        this.executor = executor;
        this.callback = callback;
        this.profileName = profileName;
        this.profileFile = profileFile;
        byte[] currentExpectedHeader = null;
        int apiLevel = Build.VERSION.SDK_INT;
        // Profile format expected by the running Android version
        if (apiLevel <= 33) {
            // Releases that share a profile format fall through to one case. For example, level 29
            // takes the API_28 header, and level 23 reaches default and leaves the header null.
            switch (apiLevel) {
                case 24:
                case 25:
                    currentExpectedHeader = ProfileVersions.API_24;
                    break;
                case 26:
                    currentExpectedHeader = ProfileVersions.API_26;
                    break;
                case 27:
                    currentExpectedHeader = ProfileVersions.API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    currentExpectedHeader = ProfileVersions.API_28;
                    break;
                case 31:
                case 32:
                case 33:
                    currentExpectedHeader = ProfileVersions.API_31;
                    break;
                default:
                    break;
            }
        }
        expectedHeader = currentExpectedHeader;
    }


    public final void ensureAotSupported() {
        if (!this.supportsAot) {
            throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
        }
    }



    /**
     * Uses the given manager, not the assets field. A compressed asset cannot be opened through
     * openFd and shows up as FileNotFoundException. A message that mentions compression is
     * reported to the callback, and in either case the method returns null, so callers must handle
     * null. Any other IOException propagates.
     */
    public final InputStream openAssetStream(AssetManager assetManager, String fileName) throws IOException {
        try {
            return assetManager.openFd(fileName).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
                callback.onProfileCompressed();
            }
            return null;
        }
    }


    public final void postResult(final int resultCode, final Object result) {
        // The result is handed to the executor, so when and on which thread the task runs depends
        // on that executor.
        this.executor.execute(new profiles.ResultTask(this, resultCode, result));
    }

}
