package zalnonix.storystalker.privateprofile.model

class InstaContent {
    var url: String? = null
    var isVideo: Boolean = false
    var videoThumbnailUrl: String? = null
}
