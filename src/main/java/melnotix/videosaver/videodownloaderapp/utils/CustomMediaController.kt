/*
 * Keeps the media controls inside the screen's layout and adds a top-corner button that toggles
 * the window's fullscreen flag. setAnchorView can run more than once, so it rebuilds the controls
 * here and re-attaches the button each time it is called.
 */
package melnotix.videosaver.videodownloaderapp.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController

/**
 * A MediaController placed in the layout. The platform one, built from XML, has no floating window
 * to show, so the controls are laid out inside this view (no anchor) and show/hide only change its
 * visibility. It adds a fullscreen toggle, shown only while fullscreenToggleEnabled.
 */
class CustomMediaController(context: Context, attrs: AttributeSet?) : MediaController(context, attrs) {
    var fullscreenToggleEnabled = false

    val fullscreenToggleBtn: View = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_zoom)
        // Colour 0 is fully transparent, so only the icon shows over the video.
        setBackgroundColor(0)
        setOnClickListener {
            // Toggles the host window between fullscreen and normal.
            (context as? Activity)?.window?.let { window ->
                if (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    override fun setAnchorView(view: View?) {
        // Without an anchor the platform class builds its controls into this view and never opens
        // its own window.
        super.setAnchorView(null)
        (fullscreenToggleBtn.parent as? FrameLayout)?.removeView(fullscreenToggleBtn)
        addView(
            fullscreenToggleBtn,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        )
    }

    override fun show(timeout: Int) {
        // Made visible before the parent's show runs. The hide that show schedules after its
        // timeout calls the override below, so it also sets GONE.
        visibility = View.VISIBLE
        super.show(timeout)
    }

    override fun hide() {
        super.hide()
        visibility = View.GONE
    }

    /**
     * Based only on visibility, which the show and hide overrides keep in step.
     */
    override fun isShowing(): Boolean = visibility == View.VISIBLE
}
