/*
 * A VideoView that remembers the controller it is given so stopVideo can hide it, and that takes
 * focus before it starts playing.
 */
package melnotix.videosaver.videodownloaderapp.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.MediaController
import android.widget.VideoView

/**
 * The preview player of the found-videos window. It keeps its controller so stopVideo can hide
 * it along with the playback.
 */
class CustomVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    private var controller: MediaController? = null

    override fun setMediaController(controller: MediaController?) {
        // The platform class keeps its controller private, so the reference is kept here as well;
        // passing null clears it.
        this.controller = controller
        super.setMediaController(controller)
    }

    fun startPlayback() {
        requestFocus()
        start()
    }

    /** Stops and releases the player; hideControls also takes the controller off the screen. */
    fun stopVideo(hideControls: Boolean) {
        stopPlayback()
        if (hideControls) {
            controller?.hide()
        }
    }
}
