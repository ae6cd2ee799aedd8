/*
 * Opens the bound row's file in another app as video through a FileProvider content URI, and shows
 * a no-app toast on any failure.
 */
package app.files;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

public final class OpenFileClickListener implements View.OnClickListener {
    public final DownloadsAdapter adapter;
    public final int position;

    public OpenFileClickListener(DownloadsAdapter downloadsAdapter, int position) {
        this.adapter = downloadsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DownloadsAdapter adapter = this.adapter;
        int position = this.position;

        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // getUriForFile throws IllegalArgumentException if the file lies outside the
            // provider's configured paths, and the catch below turns that into the toast as well.
            Uri apkURI = FileProvider.getUriForFile(
                    adapter.context,
                    "acmeapps.videosaver.videodownloaderapp.fileprovider",
                    adapter.files.get(position));
            intent.setDataAndType(apkURI, "video/*");
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
            // content URI.
            intent.addFlags(1);
            adapter.context.startActivity(intent);
        } catch (Exception exp) {
            Log.i("TLogs", "onBindViewHolder: ");
            Toast.makeText(adapter.context.getApplicationContext(), adapter.context.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.no_app_available), Toast.LENGTH_SHORT).show();
        }
    }

}
