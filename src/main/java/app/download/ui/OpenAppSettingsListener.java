/*
 * Dialog button handler that opens the system app-details settings screen for this app.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final CompletedDownloadsListFragment owner;

    public OpenAppSettingsListener(CompletedDownloadsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment owner = this.owner;
        // A "package" URI with this app's own package name tells the settings action which app to
        // show.
        Uri uri = Uri.fromParts("package", owner.requireContext().getApplicationContext().getPackageName(), null);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(uri);
        intent.addFlags(268435456);
        owner.requireContext().getApplicationContext().startActivity(intent);
    }
}
