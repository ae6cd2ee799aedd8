/*
 * An immutable triple that names an APK, one of its dex files and that dex file's checksum, all
 * set once by the constructor.
 */
package profiles;

/**
 * The profile data of one dex file of an APK.
 */
public final class ProfileEntry {
    public final String apkName;
    public final String dexName;
    public final long dexChecksum;

    public ProfileEntry(String apkName, String dexName, long dexChecksum) {
        this.apkName = apkName;
        this.dexName = dexName;
        this.dexChecksum = dexChecksum;
    }
}
