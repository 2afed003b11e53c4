package zalnonix.storystalker.privateprofile.model

import java.io.Serializable

/**
 * Serializable, which requires the nested InstaContent to be serializable as well.
 */
class PostModel : Serializable {
    var fullName: String? = null
    var profileUrl: String? = null
    var username: String? = null
    var caption: String? = null
    var totalComments: Int = 0
    var totalLikes: Int = 0
    var instaContent: MutableList<InstaContent>? = null
}
