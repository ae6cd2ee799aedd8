/*
 * Connects the found-videos list to its tab fragment. Refreshing or choosing a video first closes
 * any open qualities dialog. A refresh then redraws the found-videos view. Choosing a video shows
 * the video container and plays the chosen URL in the fragment's video view.
 */
package app.browser;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles callbacks of the found videos list.
 */
public final class VideoResultHandler extends VideoFoundList {

    public final BrowserTabFragment fragment;

    public VideoResultHandler(RecyclerView recyclerView, BrowserTabFragment fragment, Activity activity) {
        super(activity, recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        if (fragment.qualitiesDialog != null) {
            fragment.qualitiesDialog.dismiss();
        }
        fragment.updateFoundVideosView();
    }

    @Override
    public void playVideo(String videoUrl) {

        if (fragment.qualitiesDialog != null) {
            fragment.qualitiesDialog.dismiss();
        }

        if (fragment.videoFoundContainer != null)
            fragment.videoFoundContainer.setVisibility(View.VISIBLE);
        // The URL string is parsed as-is, and playback starts straight after the URI is set.
        Uri fileUri = Uri.parse(videoUrl);
        if (fragment.videoView != null)
            fragment.videoView.setVideoURI(fileUri);
        if (fragment.videoView != null)
            fragment.videoView.startPlayback();
    }
}
