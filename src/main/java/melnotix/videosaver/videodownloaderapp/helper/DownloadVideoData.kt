/*
 * Carries one download from the service's start intent through the saved queue to the worker; name
 * and type also identify the queued entry when the item finishes.
 */
package melnotix.videosaver.videodownloaderapp.helper

import java.io.Serializable

/**
 * One queued download, saved with the rest of DownloadingQueues. Its file is
 * Downloads/<app_name>/<name>.<type>; size is the byte count as text, null when the server gave
 * none (a chunked item).
 */
class DownloadVideoData : Serializable {
    var link: String? = null
    var name: String? = null
    var type: String? = null
    var size: String? = null
    var page: String? = null
    var chunked: Boolean = false
    var website: String? = null
}
