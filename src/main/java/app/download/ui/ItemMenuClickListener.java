/*
 * Opens a popup menu from download_progress_menu, anchored to the clicked row view. Item clicks go
 * to a new ItemMenuListener bound to that row's view holder.
 */
package app.download.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import melnotix.videosaver.videodownloaderapp.R;

public final class ItemMenuClickListener implements View.OnClickListener {
    public final DownloadProgressFragment owner;
    public final DownloadProgressFragment.DownloadViewHolder host;

    public ItemMenuClickListener(DownloadProgressFragment owner, DownloadProgressFragment.DownloadViewHolder host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        final DownloadProgressFragment owner = this.owner;
        final DownloadProgressFragment.DownloadViewHolder host = this.host;
        // The popup uses the application context of owner.getMyActivity(), which must be non-null
        // when the click arrives.
        PopupMenu popupMenu = new PopupMenu(owner.getMyActivity().getApplicationContext(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        inflater.inflate(R.menu.download_progress_menu, menu);
        DownloadProgressFragment.DownloadViewHolder.ItemMenuListener listener =
                host.new ItemMenuListener(host);
        popupMenu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener)listener);
        popupMenu.show();
    }
}
