/*
 * Handles the confirm button of a delete-all dialog. It deletes each entry directly inside the
 * app's folder under the public Downloads directory, then reloads the completed list's adapter so
 * the screen matches the disk.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.karumi.dexter.R;

import java.io.File;

import app.files.DownloadsAdapter;

public final class DeleteAllDownloadsListener implements DialogInterface.OnClickListener {
    public final CompletedDownloadsFragment owner;

    public DeleteAllDownloadsListener(CompletedDownloadsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CompletedDownloadsFragment owner = this.owner;
        // The folder path is the public Downloads directory, then a separator, then the app_name
        // string.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + owner.getString(R.string.app_name);
        if (new File(path).isDirectory()) {
            String[] list = new File(path).list();
            if (!(list == null || list.length == 0)) {
                int length = list.length;
                for (int j = 0; j < length; j++) {
                    // Only direct children are deleted. File.delete() fails on a non-empty
                    // subfolder, and its result is ignored.
                    new File(path, list[j]).delete();
                }
            }
        }
        CompletedDownloadsListFragment listFragment = owner.completedListFragment;
        if (listFragment != null) {
            DownloadsAdapter downloadsAdapter = listFragment.adapter;
            if (downloadsAdapter != null) {
                // The reload also runs when the folder is missing or empty.
                downloadsAdapter.reloadFiles();
            }
        }
    }
}
