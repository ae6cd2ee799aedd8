/*
 * Click listener whose action fixes both the target's type and the result: closing a guide screen
 * or dismissing a tab fragment's quality bottom sheet. A target of the wrong type for the action
 * throws ClassCastException on click.
 */
package app.ui.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import app.browser.BrowserTabFragment;

/**
 * Action 0 expects a GuideActivity target and closes it through its back handling. Any other
 * action expects a BrowserTabFragment.
 */
public final class GuideClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public GuideClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((GuideActivity) this.target).onBackPressed();
                return;
            default:
                BrowserTabFragment fragment = (BrowserTabFragment) this.target;
                // The sheet may not have been created yet; a null field makes the click a no-op.
                BottomSheetDialog dialog = fragment.qualitiesDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
