package zalnonix.storystalker.privateprofile.model

import java.io.Serializable

/**
 * Serializable so it can be carried inside UserDetailModel.
 */
class UserMediaModel : Serializable {
    var mediaUrl: String? = null
    var isVideo: Boolean = false
    var displayUrl: String? = null
}
