/*
 * Shares the bound row's file through a send chooser, with a share message and a store page
 * address, using a FileProvider content URI and granting the receiver read access.
 */
package app.files;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.karumi.dexter.R;

import java.io.File;

public final class ShareClickListener implements View.OnClickListener {

    public final int position;

    public final DownloadsAdapter adapter;

    public ShareClickListener(DownloadsAdapter downloadsAdapter, int position) {
        this.adapter = downloadsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DownloadsAdapter adapter = this.adapter;
        int position = this.position;

        String MIME_TYPE = "*/*";
        File file = adapter.files.get(position);
        // Rebuilds the path from the public Downloads folder, the app_name string and the file's
        // name, so the shared file is the same-named one in that folder, not necessarily the path
        // stored in files.
        File filelocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + adapter.context.getResources().getString(R.string.app_name), file.getName());
        // getUriForFile throws IllegalArgumentException for paths outside the provider's roots,
        // and nothing here catches it.
        Uri uri = FileProvider.getUriForFile(adapter.context, "acmeapps.videosaver.videodownloaderapp.fileprovider", filelocation);
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(adapter.context.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.share_message));
        messageBuilder.append("\n");
        // The second message line is the store page address for the app id.
        messageBuilder.append("https://play.google.com/store/apps/details?id=" + "acmeapps.videosaver.videodownloaderapp");
        if (null != uri) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(1);
            intent.setType(MIME_TYPE);
            intent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                adapter.context.startActivity(Intent.createChooser(intent, "Share via"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(adapter.context.getApplicationContext(), adapter.context.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.no_app_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
