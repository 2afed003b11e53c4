package zalnonix.storystalker.privateprofile.model

import java.io.Serializable

/**
 * When isAd is true, the item marks an ad slot, and MainStoryAdapter ignores its other fields.
 */
class UserModel(var isAd: Boolean = false) : Serializable {
    var id: String? = null
    var userName: String? = null
    var realName: String? = null
    var image: String? = null
}
