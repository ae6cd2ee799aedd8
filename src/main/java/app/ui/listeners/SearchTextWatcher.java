package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Only onTextChanged acts. It runs on every edit, so the icon follows each keystroke.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The clear icon is only shown while the trimmed query has content.
        if (s.toString().trim().length() == 0) {
            // Whitespace-only input counts as empty, e.g. "  " hides the icon. A null clearButton is
            // skipped in both branches.
            ImageView imageView = activity.clearButton;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            ImageView imageView2 = activity.clearButton;
            if (imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }
}
