package zalnonix.storystalker.privateprofile.model

import java.io.Serializable

/**
 * Serializable, which requires the nested UserMediaModel to be serializable as well.
 */
class UserDetailModel : Serializable {
    var userName: String? = null
    var profilePic: String? = null
    var totalComments: Int = 0
    var totalLikes: Int = 0
    var caption: String? = null
    var userMediaModelList: MutableList<UserMediaModel>? = null
}
