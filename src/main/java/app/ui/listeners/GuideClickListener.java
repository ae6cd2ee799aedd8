package app.ui.listeners;

import android.view.View;

import appbase.BaseDialog;
import checks.NullChecks;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import app.browser.BrowserFragment2;

/**
 * Action 0 expects a GuideActivity target and forwards to onSkipClicked. Any other action expects
 * a BrowserFragment2.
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
                GuideActivity.onSkipClicked((GuideActivity) this.target);
                return;
            default:
                BrowserFragment2 fragment = (BrowserFragment2) this.target;
                int i = BrowserFragment2.classInitTrigger;
                NullChecks.checkParameter(fragment, "this$0");
                BaseDialog dialog = fragment.dialog;
                // With no dialog stored on the fragment, the click does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
