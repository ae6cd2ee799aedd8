/*
 * Handles two menu clicks chosen by the action code. Code 0 logs an event and opens GuideActivity
 * from the MainActivity owner. Any other code treats the owner as a CompletedDownloadsFragment,
 * logs, and asks for confirmation before deleting all downloads. The owner is cast to the type the
 * action needs, so a wrong pairing fails with a ClassCastException when clicked.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.download.ui.CompletedDownloadsFragment;
import app.download.ui.DeleteAllDownloadsListener;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class MenuActionClickListener implements View.OnClickListener {

    public final Object owner;
    public final int action;

    public MenuActionClickListener(final Object owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View it) {

        switch (action) {

            case 0: { // btn_how_to_clicked
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.logEvent("btn_how_to_clicked");
                mainActivity.startActivity(new Intent(mainActivity, GuideActivity.class));
                break;
            }

            default: { // btn_delete_all_clicked
                CompletedDownloadsFragment fragment = (CompletedDownloadsFragment) owner;

                FragmentActivity parentActivity = fragment.getActivity();
                // Logging runs only when the host is a MainActivity. The dialog below does not
                // depend on it.
                if (parentActivity instanceof MainActivity) {
                    ((MainActivity) parentActivity).logEvent("btn_delete_all_clicked");
                }

                Context context = fragment.getContext();
                // The dialog is shown only while the fragment has a context and is added and not
                // detached. A click that arrives after the fragment has left its activity does
                // nothing beyond the logging above.
                if (context != null && fragment.isAdded() && !fragment.isDetached()) {

                    // Confirmation dialog before deleting everything.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                    Context context2 = fragment.getContext();
                    String str = null;
                    Resources resources;
                    AlertDialog.Builder messageBuilder = dialogBuilder.setMessage((context2 == null || (resources = context2.getResources()) == null)
                            ? null
                            : resources.getString(R.string.delete_all));

                    // The button label comes from R.string.Ok. If the context is gone by now, the
                    // label stays null.
                    Context context3 = fragment.getContext();
                    if (context3 != null) {
                        Resources okResources = context3.getResources();
                        if (okResources != null) {
                            str = okResources.getString(R.string.Ok);
                        }
                    }

                    // This is the only button set on the dialog, and its
                    // DeleteAllDownloadsListener, built on this fragment, carries out the
                    // deletion.
                    messageBuilder.setNegativeButton(str, new DeleteAllDownloadsListener(fragment)).create().show();
                }
                break;
            }
        }
    }
}
