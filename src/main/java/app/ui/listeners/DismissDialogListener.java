/*
 * Dialog button listener with two shared instances: noOpInstance leaves the dialog open and
 * dismissInstance closes it. Any action other than 0 dismisses, and the button index passed to
 * onClick is never read.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener noOpInstance = new DismissDialogListener(0);
    public static final DismissDialogListener dismissInstance = new DismissDialogListener(1);
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
