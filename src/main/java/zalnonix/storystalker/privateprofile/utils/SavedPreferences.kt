package zalnonix.storystalker.privateprofile.utils

import org.json.JSONObject
import zalnonix.storystalker.privateprofile.model.UserDetailModel
import zalnonix.storystalker.privateprofile.model.UserMediaModel
import zalnonix.storystalker.privateprofile.model.UserModel

class SavedPreferences {

    /**
     * Missing keys become empty strings rather than null, since optString defaults to "".
     */
    fun parsingUserObject(user: JSONObject): UserModel = UserModel().apply {
        id = user.optString("pk")
        userName = user.optString("username")
        realName = user.optString("full_name")
        image = user.optString("profile_pic_url")
    }

    /**
     * Prefers the HD picture and falls back to the normal one. getJSONObject throws if "user" is
     * absent.
     */
    fun parsingUserProfilePic(graphQlObject: JSONObject): UserDetailModel {
        val user = graphQlObject.getJSONObject("user")
        return UserDetailModel().apply {
            userName = user.optString("username")
            profilePic = user.optString("profile_pic_url_hd", user.optString("profile_pic_url"))
        }
    }

    /**
     * An absent flag reads as false.
     */
    fun parsingPrivateVariable(graphQlObject: JSONObject): Boolean = owner(graphQlObject).optBoolean("is_private")

    fun parsingFollowByUserOrNot(graphQlObject: JSONObject): Boolean =
        owner(graphQlObject).optBoolean("followed_by_viewer")

    /**
     * A post with sidecar children yields one media entry per child, and otherwise the post itself
     * is the single entry. Example: three children give three entries.
     */
    fun parsingMediaFromLink(graphQlObject: JSONObject): UserDetailModel {
        val media = graphQlObject.getJSONObject("shortcode_media")
        val owner = media.getJSONObject("owner")
        val model = UserDetailModel()
        model.userName = owner.optString("username")
        model.profilePic = owner.optString("profile_pic_url")
        // Only the first caption is kept. Having no caption leaves caption unset.
        val captions = media.optJSONObject("edge_media_to_caption")?.optJSONArray("edges")
        if (captions != null && captions.length() > 0) {
            model.caption = captions.getJSONObject(0).getJSONObject("node").optString("text")
        }
        // Missing counts become 0.
        model.totalLikes = media.optJSONObject("edge_media_preview_like")?.optInt("count") ?: 0
        model.totalComments = media.optJSONObject("edge_media_to_comment")?.optInt("count") ?: 0
        val nodes = ArrayList<JSONObject>()
        val children = media.optJSONObject("edge_sidecar_to_children")?.optJSONArray("edges")
        if (children == null) {
            nodes.add(media)
        } else {
            for (i in 0 until children.length()) nodes.add(children.getJSONObject(i).getJSONObject("node"))
        }
        model.userMediaModelList = nodes.mapTo(ArrayList<UserMediaModel>()) { node ->
            UserMediaModel().apply {
                isVideo = node.optBoolean("is_video")
                // Videos take video_url and images take display_url, and both are stored in
                // displayUrl.
                displayUrl = node.optString(if (isVideo) "video_url" else "display_url")
            }
        }
        return model
    }

    private fun owner(graphQlObject: JSONObject): JSONObject =
        graphQlObject.getJSONObject("shortcode_media").getJSONObject("owner")
}
