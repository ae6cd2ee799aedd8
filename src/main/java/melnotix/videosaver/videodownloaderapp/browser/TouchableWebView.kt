/*
 * A WebView that takes input focus on a finger-down whenever it lacks focus, then passes every
 * touch on to the normal WebView handling.
 */
package melnotix.videosaver.videodownloaderapp.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * The page view of a browser tab. A touch takes the focus from the URL bar, so the page's own
 * text fields get the keyboard.
 */
class TouchableWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !hasFocus()) {
            requestFocus()
        }
        // The parent's result is returned unchanged, so scrolling and link taps behave as in a
        // plain WebView.
        return super.onTouchEvent(event)
    }
}
