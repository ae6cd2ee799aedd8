/*
 * Builds a text prompt with OK and Cancel buttons and shows it as soon as a subclass is
 * constructed. When OK is pressed, it passes the entered text to onTextEntered(). The dialog is
 * created only while the activity is neither finishing nor destroyed. It is shown only while the
 * activity's window is on screen. Both buttons hide the soft keyboard first.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import melnotix.videosaver.videodownloaderapp.R

abstract class TextInputDialog(val activity: Activity, hint: String) : DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    val input: EditText
    /**
     * Stays null when the activity was finishing or destroyed at construction time.
     */
    var dialog: AlertDialog? = null

    init {
        input = EditText(activity)
        // For a finishing or destroyed activity, the EditText still exists but no dialog is built
        // or shown.
        if (!activity.isFinishing && !activity.isDestroyed) {
            input.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            input.hint = hint
            dialog = AlertDialog.Builder(activity)
                .setView(input)
                .setMessage(activity.resources.getString(R.string.enter_name))
                .setPositiveButton(activity.resources.getString(R.string.Ok), this)
                .setNegativeButton(activity.resources.getString(R.string.cancel), this)
                .create()

            // An exception from show() is caught, so constructing the dialog does not fail even if
            // showing it does.
            try {
                if (activity.window.decorView.rootView.isShown)
                    dialog?.show()
            }catch (e: Exception){
                Log.i("TAG", ": ")
            }
        }
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // The token is null when the EditText is not attached to a window, and the keyboard call
        // is then skipped.
        val binder = input.windowToken
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (binder != null)
            manager.hideSoftInputFromWindow(binder, 0)

        // Cancel only hides the keyboard; the dialog closes itself after either button.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            val text = input.text.toString()
            onTextEntered(text)
        }
    }

    abstract fun onTextEntered(text: String)
}
