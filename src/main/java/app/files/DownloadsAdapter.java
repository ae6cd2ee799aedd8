/*
 * Shows a list of files as rows with a name, a size and a thumbnail loaded through Glide, and
 * attaches share, open and delete listeners that act on a row by its index into files. reloadFiles
 * replaces files with the current contents of the app's folder under the public Downloads
 * directory, and FileDeleteListener calls it after a deletion.
 */
package app.files;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnotix.videosaver.videodownloaderapp.R;

public final class DownloadsAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by reloadFiles; the listeners read it at click time, so a bound position
     * indexes whatever list is current then.
     */
    public List<? extends File> files;

    public final Context context;

    public DownloadsAdapter(List<? extends File> files, Context context) {

        this.files = files;
        this.context = context;

    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.downloads_item, viewGroup, false);
        DownloadsAdapter.DownloadViewHolder viewHolder = new DownloadsAdapter.DownloadViewHolder(view);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder aViewHolder, int i) {
        DownloadsAdapter.DownloadViewHolder viewHolder = (DownloadsAdapter.DownloadViewHolder)aViewHolder;
        TextView nameView = viewHolder.fileNameView;
        nameView.setText(this.files.get(i).getName());
        // Without a context, the size and thumbnail are skipped, but the name and listeners are
        // still set.
        if (this.context != null) {

            // Any exception from sizing or the Glide load is logged and swallowed, so the name
            // still shows and the listeners below are still attached.
            try {
                TextView sizeView = viewHolder.fileSizeView;
                sizeView.setText(Formatter.formatShortFileSize(this.context, files.get(i).length()));
                RequestBuilder<Drawable> request = Glide.with(this.context).load(this.files.get(i).getAbsoluteFile());
                request.into(viewHolder.thumbnailView);
            } catch (Exception e) {
                Log.i("TAG", "onBindViewHolder: ");
            }

        }

        ImageView shareView = viewHolder.shareButton;
        // Each bind makes new listeners that capture position i, replacing those set when the
        // recycled row showed another file.
        shareView.setOnClickListener(new ShareClickListener(this, i));
        ImageView thumbnailView = viewHolder.thumbnailView;
        thumbnailView.setOnClickListener(new OpenFileClickListener(this, i));
        ImageView deleteView = viewHolder.deleteButton;
        deleteView.setOnClickListener(new DeleteClickListener(this, i));
    }


    public final void reloadFiles() {

        // Builds the path Downloads/<app_name string>; if that folder is missing, files and the
        // display are left as they were.
        File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + java.io.File.separator + context.getResources().getString(com.karumi.dexter.R.string.app_name));
        if (downloadsDir.exists()) {
            List fileList = new ArrayList();
            File[] listedFiles = downloadsDir.listFiles();
            // listFiles returns null for a non-directory or on an I/O error, which leaves an empty
            // list, so the adapter then shows no rows.
            if (listedFiles != null) {
                fileList.addAll(Arrays.asList(Arrays.copyOf(listedFiles, listedFiles.length)));
            }

            this.files = fileList;
            this.notifyDataSetChanged();

        }
    }

    /**
     * Looks up the five child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public DownloadViewHolder(View itemView) {
            super(itemView);
            View found = itemView.findViewById(R.id.fileName);

            this.fileNameView = (TextView)found;
            found = itemView.findViewById(R.id.fileThumbnail);
            this.thumbnailView = (ImageView)found;
            found = itemView.findViewById(R.id.shareBtn);
            this.shareButton = (ImageView)found;
            found = itemView.findViewById(R.id.deleteBtn);
            this.deleteButton = (ImageView)found;
            found = itemView.findViewById(R.id.fileSize);
            this.fileSizeView = (TextView)found;
        }

        public final TextView fileNameView;


        public final ImageView thumbnailView;


        public final ImageView shareButton;


        public final ImageView deleteButton;


        public final TextView fileSizeView;


    }
}
