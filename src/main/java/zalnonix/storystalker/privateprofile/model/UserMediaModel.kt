package zalnonix.storystalker.privateprofile.model

class UserMediaModel {
    var mediaUrl: String? = null
    var isVideo: Boolean = false
    var displayUrl: String? = null
}
