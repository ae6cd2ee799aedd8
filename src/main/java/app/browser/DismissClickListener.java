/*
 * A single shared, stateless dialog listener that closes whichever dialog was clicked, whatever
 * button was pressed.
 */
package app.browser;

import android.content.DialogInterface;

/**
 * Dismiss dialog handler.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
