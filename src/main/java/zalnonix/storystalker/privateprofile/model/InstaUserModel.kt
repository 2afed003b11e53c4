package zalnonix.storystalker.privateprofile.model

/**
 * Every field is optional. LoginWebViewActivity first builds one with only ds_user_id and
 * sessionid.
 */
class InstaUserModel(
    var username: String? = null,
    var image_url: String? = null,
    var ds_user_id: String? = null,
    var sessionid: String? = null
)
