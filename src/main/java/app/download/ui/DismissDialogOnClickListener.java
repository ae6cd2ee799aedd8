/*
 * Stateless button handler, shared through INSTANCE, that closes the dialog on any button press;
 * the button index is not used.
 */
package app.download.ui;

import android.content.DialogInterface;

public final class DismissDialogOnClickListener implements DialogInterface.OnClickListener {

    public static final DismissDialogOnClickListener INSTANCE = new DismissDialogOnClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
