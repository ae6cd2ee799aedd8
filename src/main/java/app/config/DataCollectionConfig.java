/*
 * Decides once, when constructed, whether data collection starts enabled for one named instance. A
 * value saved in that instance's preference file wins, even when it is false. Without one, a
 * boolean in the app's manifest meta-data decides, and with neither the result stays true. The
 * listener is only stored here, and the result goes into the public, mutable dataCollectionEnabled
 * field.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;
import app.events.DataCollectionListener;

public final class DataCollectionConfig {
    public final DataCollectionListener listener;
    public boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String name, DataCollectionListener listener) {
        // Preferences are read from device-protected storage, not the default credential-protected
        // storage.
        context = ContextCompat.createDeviceProtectedStorageContext(context);
        // The file name is a fixed prefix followed by name, so each name gets its own preference
        // file.
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.common.prefs:" + name, Context.MODE_PRIVATE);
        this.listener = listener;
        boolean enabled = true;
        if (prefs.contains("firebase_data_collection_default_enabled")) {
            enabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // No stored preference: fall back to the manifest meta-data flag
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo applicationInfo =
                            pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        BaseBundle baseBundle = applicationInfo.metaData;
                        if (baseBundle != null && baseBundle.containsKey("firebase_data_collection_default_enabled")) {
                            // Only a key that is present overrides the default. A missing package,
                            // a null metaData or an absent key leaves the value true.
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }

                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        this.dataCollectionEnabled = enabled;
    }
}
