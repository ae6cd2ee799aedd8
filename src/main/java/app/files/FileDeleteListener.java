/*
 * Deletes its file when the dialog's confirm button is pressed, then refreshes the adapter.
 */
package app.files;

import android.content.DialogInterface;

import java.io.File;

public final class FileDeleteListener implements DialogInterface.OnClickListener {

    public final File file;

    public final DownloadsAdapter downloadsAdapter;

    public FileDeleteListener(File file, DownloadsAdapter downloadsAdapter) {
        this.file = file;
        this.downloadsAdapter = downloadsAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a successful delete rereads the folder; a failed one leaves files as it is, and the
        // rows are rebound either way.
        if (this.file.delete())
            this.downloadsAdapter.reloadFiles();
        this.downloadsAdapter.notifyDataSetChanged();
    }

}
