/*
 * Routes bottom-navigation selections for the main screen. Tapping the current item goes to the
 * host's reselect listener. Each of three known item ids logs an event and starts an interstitial
 * ad with an action for that item. Those ids then switch the main content area between the browser
 * and two downloads fragments. The state they share is reached through the activity held by the
 * host's navigation callbacks: its browser fragment, fragment manager, search view, title text and
 * home icon. The two downloads screens are added only when their tag is absent, while the home
 * item closes both and brings the browser back.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.interstitial.InterstitialHelper;
import app.browser.BrowserFragment;
import app.navigation.MainNavigationListener;
import app.download.ui.CompletedDownloadsFragment;
import app.download.ui.InProgressDownloadsFragment;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class NavigationItemListener implements MenuBuilder.Callback {
    /**
     * Supplies the selected item id, the optional reselect listener and the callbacks that hold
     * the activity.
     */
    public final MainNavigationView host;

    public NavigationItemListener(MainNavigationView host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Checked before any navigation, so retapping the selected item neither re-adds fragments
        // nor shows ads. This runs only when a reselect listener is set; otherwise a reselected
        // item goes through its normal branch again.
        if (host.reselectListener != null && item.getItemId() == host.getSelectedItemId()) {
            host.reselectListener.onNavigationItemReselected(item);
            return true;
        }
        // With no callbacks set, nothing is navigated and the method returns false.
        if (host.navigationCallbacks != null) {
            // The cast requires navigationCallbacks to be a MainNavigationListener. Anything else
            // throws ClassCastException.
            MainActivity activity = ((MainNavigationListener) host.navigationCallbacks).activity;
            // Set to true by each of the three known ids and to false by the default branch.
            boolean handled;
            switch (item.getItemId()) {
                case R.id.navDownloads: {
                    activity.logEvent("btn_downloads_clicked");
                    // The ad helper gets a singleton action specific to this item, defined inside
                    // the activity class.
                    InterstitialHelper.showAndLoadInterAd(activity, MainActivity.DownloadsNavAction.INSTANCE);
                    // closeHistory runs before the tag check, whether or not the downloads
                    // fragment already exists.
                    activity.closeHistory();
                    // The "Downloads" tag stops a second CompletedDownloadsFragment from being
                    // stacked when this item is chosen again. When the fragment is found, only the
                    // header updates below run.
                    if (activity.getSupportFragmentManager().findFragmentByTag("Downloads") == null) {
                        // browserFragment is read and null-checked separately for pausing and for
                        // hiding, so both steps are skipped when no browser exists.
                        BrowserFragment browser = activity.browserFragment;
                        if (browser != null) {
                            browser.pauseContent();
                        }
                        BrowserFragment browserToHide = activity.browserFragment;
                        if (browserToHide != null) {
                            browserToHide.hideContent();
                        }
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Uses add rather than replace, so the browser fragment stays in
                        // mainContent, only hidden, and the home item can resume and show it
                        // later.
                        transaction.add(R.id.mainContent, new CompletedDownloadsFragment(), "Downloads");
                        // commit only schedules the transaction, so findFragmentByTag may not see
                        // the new fragment until the transaction has run.
                        transaction.commit();
                    }
                    // Each header view is a nullable field and is updated only if present. The
                    // downloads screen hides the search view and home icon and shows the downloads
                    // title.
                    View homeControls = activity.searchView;
                    if (homeControls != null) {
                        homeControls.setVisibility(View.GONE);
                    }
                    TextView titleView = activity.titleText;
                    if (titleView != null) {
                        titleView.setText(activity.getResources().getString(R.string.downloads));
                    }
                    ImageView homeIcon = activity.homeIcon;
                    if (homeIcon != null) {
                        homeIcon.setVisibility(View.GONE);
                    }
                    handled = true;
                    break;
                }
                case R.id.navHome: {
                    activity.logEvent("btn_home_clicked");
                    InterstitialHelper.showAndLoadInterAd(activity, MainActivity.HomeNavAction.INSTANCE);
                    // Home resumes and shows the browser, reversing the pause and hide done by the
                    // other two items.
                    BrowserFragment browser = activity.browserFragment;
                    if (browser != null) {
                        browser.resumeContent();
                    }
                    BrowserFragment browserToShow = activity.browserFragment;
                    if (browserToShow != null) {
                        browserToShow.showContent();
                    }
                    // Both overlay closers are called unconditionally here, unlike the other
                    // branches, which each close only the opposite screen.
                    activity.closeDownloads();
                    activity.closeHistory();
                    // Home makes the search view and home icon visible again and sets the title to
                    // the app name string.
                    View homeControls = activity.searchView;
                    if (homeControls != null) {
                        homeControls.setVisibility(View.VISIBLE);
                    }
                    TextView titleView = activity.titleText;
                    if (titleView != null) {
                        titleView.setText(activity.getResources().getString(com.karumi.dexter.R.string.app_name));
                    }
                    ImageView homeIcon = activity.homeIcon;
                    if (homeIcon != null) {
                        homeIcon.setVisibility(View.VISIBLE);
                    }
                    handled = true;
                    break;
                }
                case R.id.navProgress: {
                    activity.logEvent("btn_download_progress_clicked");
                    // Mirrors the downloads branch, but closes the downloads screen, checks the
                    // "History" tag and adds an InProgressDownloadsFragment that takes the
                    // activity.
                    InterstitialHelper.showAndLoadInterAd(activity, MainActivity.ProgressNavAction.INSTANCE);
                    activity.closeDownloads();
                    if (activity.getSupportFragmentManager().findFragmentByTag("History") == null) {
                        BrowserFragment browser = activity.browserFragment;
                        if (browser != null) {
                            browser.pauseContent();
                        }
                        BrowserFragment browserToHide = activity.browserFragment;
                        if (browserToHide != null) {
                            browserToHide.hideContent();
                        }
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.mainContent, new InProgressDownloadsFragment(activity), "History");
                        transaction.commit();
                    }
                    View homeControls = activity.searchView;
                    if (homeControls != null) {
                        homeControls.setVisibility(View.GONE);
                    }
                    TextView titleView = activity.titleText;
                    if (titleView != null) {
                        titleView.setText(activity.getResources().getString(R.string.download_progress));
                    }
                    ImageView homeIcon = activity.homeIcon;
                    if (homeIcon != null) {
                        homeIcon.setVisibility(View.GONE);
                    }
                    handled = true;
                    break;
                }
                // Any other menu id leaves the screen and header unchanged.
                default:
                    handled = false;
                    break;
            }
            // Items the activity does not handle are consumed here.
            if (!handled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }
}
