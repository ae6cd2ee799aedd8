/*
 * Handles two clicks by action code. Code 0 opens the settings screen over the main content of the
 * MainActivity owner. Any other code opens a picker for videos in the app's download folder, from
 * a CompletedDownloadsListFragment. Before settings opens, the browser is paused and hidden, and
 * the header, bottom navigation and search view are hidden. SettingsFragment is then added under
 * the tag "Settings", and that same tag is the lookup key that keeps a second settings fragment
 * from being added while one is present.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import app.browser.BrowserFragment;
import app.download.ui.CompletedDownloadsListFragment;
import app.download.ui.SettingsFragment;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Action 0 needs a MainActivity owner, and any other value needs a CompletedDownloadsListFragment.
 * The cast is the only check.
 */
public final class SettingsFolderClickListener implements View.OnClickListener {

    public final Object owner;
    public final int action;

    public SettingsFolderClickListener(final Object owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View it) {

        switch (action) {
            case 0: { // btn_settings — settings nav click
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.logEvent("btn_settings");
                // A repeat tap while settings is already open only logs the event, because the tag
                // lookup finds the existing fragment.
                if (mainActivity.getSupportFragmentManager().findFragmentByTag("Settings") == null) {
                    // The browser is paused and it, the header, footer and overlay are hidden
                    // before settings is added over mainContent. Any of these that
                    // is not set is skipped.
                    BrowserFragment browserFragment = mainActivity.browserFragment;
                    if (browserFragment != null) {
                        browserFragment.pauseContent();
                    }
                    BrowserFragment browserFragment2 = mainActivity.browserFragment;
                    if (browserFragment2 != null) {
                        browserFragment2.hideContent();
                    }
                    View view = mainActivity.headerLayout;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    View view2 = mainActivity.bottomNav;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    View view3 = mainActivity.searchView;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    // The fragment is added rather than replaced, so the browser fragment stays in
                    // the manager underneath, paused and hidden instead of removed.
                    transaction.add(R.id.mainContent, new SettingsFragment(), "Settings");
                    // commit is asynchronous, so the settings fragment appears once the manager
                    // runs its pending transactions, not before this method returns.
                    transaction.commit();
                }
                break;
            }
            default: { // btn_goto_folder_clicked
                Fragment fragment = (CompletedDownloadsListFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).logEvent("btn_goto_folder_clicked");
                }
                // The folder is the public Downloads directory plus a subfolder named by the
                // app_name string, for example Downloads/<app name>.
                final File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + fragment.getString(com.karumi.dexter.R.string.app_name));
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setDataAndType(Uri.fromFile(myDir), "video/*");
                // FLAG_ACTIVITY_NEW_TASK starts the picker in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
                break;
            }
        }
    }
}
