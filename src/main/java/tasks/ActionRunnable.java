/*
 * Lets a caller post work that needs an object by handing the object and an action number to a
 * Handler as one Runnable. run switches on the number and casts the target only inside the
 * matching case. Any number other than 1 does nothing.
 */
package tasks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.browser.BrowserFragment;
import app.download.ui.LanguageFragment;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Runnable whose action number picks the job. Action 1 expects a MainActivity and opens the
 * language screen over the browser; it is posted 200 ms after the drawer's language item, once
 * the drawer has started closing.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int action;

    public ActionRunnable(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1: {
                // A target of any other type throws ClassCastException here.
                MainActivity mainActivity = (MainActivity) this.target;
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                // Same steps as opening Settings: the tag stops a second LanguageFragment, and the
                // browser is paused and hidden with the header, bottom navigation and search box
                // before the screen is added over mainContent. Back shows them again.
                if (fragmentManager.findFragmentByTag("Languages") == null) {
                    BrowserFragment browserFragment = mainActivity.browserFragment;
                    // Each field is checked on its own, so a missing browser or view is skipped
                    // while the rest are still hidden.
                    if (browserFragment != null) {
                        browserFragment.pauseContent();
                        browserFragment.hideContent();
                    }
                    View header = mainActivity.headerLayout;
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    View bottomNav = mainActivity.bottomNav;
                    if (bottomNav != null) {
                        bottomNav.setVisibility(View.GONE);
                    }
                    View searchView = mainActivity.searchView;
                    if (searchView != null) {
                        searchView.setVisibility(View.GONE);
                    }
                    // commit queues the add instead of running it at once; the Languages tag is
                    // what the check above looks for.
                    fragmentManager.beginTransaction().add(R.id.mainContent, new LanguageFragment(), "Languages").commit();
                }
                break;
            }
        }
    }
}
