package zalnonix.storystalker.privateprofile.model

import java.io.Serializable

/**
 * Serializable, so any field added later must also be serializable.
 */
class InstaContent : Serializable {
    var url: String? = null
    var isVideo: Boolean = false
    var videoThumbnailUrl: String? = null
}
