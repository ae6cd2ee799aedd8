/*
 * Shows a confirmation dialog for deleting the file at the bound row; yes hands the file to a
 * FileDeleteListener, and no just dismisses the dialog.
 */
package app.files;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;

import melnotix.videosaver.videodownloaderapp.R;

public final class DeleteClickListener implements View.OnClickListener {

    public final DownloadsAdapter adapter;

    public final int position;

    public DeleteClickListener(DownloadsAdapter downloadsAdapter, int position) {
        this.adapter = downloadsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        DownloadsAdapter adapter = this.adapter;
        int position = this.position;

        // The file is fetched on click, not at bind time, and handed to the dialog's listener, so
        // the dialog deletes this file even if the list is reloaded while it is open.
        File file = adapter.files.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

        builder.setMessage(adapter.context.getResources().getString(R.string.delete_item))
                .setPositiveButton(adapter.context.getResources().getString(R.string.yes), new FileDeleteListener(file, adapter)).setNegativeButton(adapter.context.getResources().getString(R.string.no), DismissListener.INSTANCE).create().show();

    }

}
