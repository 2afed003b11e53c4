package zalnonix.storystalker.privateprofile.model

/**
 * url is never null. ContentAdapter turns a missing url into an empty string.
 */
class SelectedContent(val url: String, val isVideo: Boolean)
