/*
 * Dialog button handler that only dismisses the dialog; since it holds no state, one shared
 * INSTANCE serves every dialog.
 */
package app.files;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    public DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
