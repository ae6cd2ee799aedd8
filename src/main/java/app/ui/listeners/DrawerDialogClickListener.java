/*
 * Routes a click to one of three handlers chosen by the action code given at construction. The
 * owner object is cast to the type that action needs. Each handler first logs an event through
 * MainActivity.logEvent, then acts: it opens the navigation drawer from its start edge, shows a
 * confirmation dialog that clears the downloads list, or steps back from the language screen.
 * Owner and action are final, so each listener instance serves exactly one button behaviour.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.download.ui.CompletedDownloadsListFragment;
import app.download.ui.LanguageFragment;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Action 0 needs a MainActivity owner, 1 needs a CompletedDownloadsListFragment, and any other value
 * a LanguageFragment. A mismatch fails at the cast.
 */
public final class DrawerDialogClickListener implements View.OnClickListener {

    /**
     * Held as Object and cast in onClick according to action, so the same class can be built with
     * an activity or a fragment.
     */
    public final Object owner;
    public final int action;

    public DrawerDialogClickListener(final Object owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View it) {

        switch (action) {

            case 0: { // btn_drawer_clicked
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.logEvent("btn_drawer_clicked");
                DrawerLayout drawerLayout = mainActivity.drawerLayout;
                // With no drawer set on the activity, the click is only logged.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            }
            case 1: { // btn_delete_all_clicked
                Fragment fragment = (CompletedDownloadsListFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                // The instanceof test skips logging when getActivity returns null or the host is
                // another activity type. The dialog below is built either way.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).logEvent("btn_delete_all_clicked");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                Context context = fragment.getContext();
                String str = null;
                Resources resources;
                // Each label is looked up through the fragment's current context. When there is no
                // context or no resources, the label becomes null instead of the lookup failing.
                AlertDialog.Builder msg = builder.setMessage((context == null || (resources = context.getResources()) == null)
                        ? null
                        : resources.getString(R.string.delete_all));
                Context context1 = fragment.getContext();
                Resources resources1;
                // Confirming hands the fragment to ClearListDialogListener with code 1, and that
                // listener does the clearing.
                AlertDialog.Builder withPositive = msg.setPositiveButton((context1 == null || (resources1 = context1.getResources()) == null)
                        ? null
                        : resources1.getString(R.string.Ok),
                        new ClearListDialogListener(fragment, 1));
                Context context2 = fragment.getContext();
                if (context2 != null) {
                    Resources resources2 = context2.getResources();
                    if (resources2 != null) {
                        str = resources2.getString(R.string.no);
                    }
                }
                // The No button reuses the shared DismissDialogListener.dismissInstance, so
                // cancelling only closes the dialog. create and show run in the same chain, so the
                // dialog appears on this click.
                withPositive.setNegativeButton(str, DismissDialogListener.dismissInstance).create().show();
                break;
            }
            default: { // btn_back_language_clicked — back navigation from language screen
                Fragment fragment = (LanguageFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                // With no host activity nothing happens here: neither event is logged and there is
                // no back navigation.
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.logEvent("btn_back_language_clicked");
                    mainActivity.logEvent("btn_privacy_clicked");
                    ComponentActivity componentActivity = fragment.getActivity();
                    if (componentActivity != null) {
                        // Going through onBackPressed means the activity's own back handling
                        // decides where the user ends up.
                        componentActivity.onBackPressed();
                    }
                }
                break;
            }
        }
    }
}
