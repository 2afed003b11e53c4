package zalnonix.storystalker.privateprofile.utils.storyloader

import android.content.Context
import org.json.JSONObject
import zalnonix.storystalker.privateprofile.model.InstaUserModel
import zalnonix.storystalker.privateprofile.model.StoryModel
import zalnonix.storystalker.privateprofile.model.UserModel
import zalnonix.storystalker.privateprofile.utils.VolleyRequestUtil

class StoryLoader(private val context: Context, private val user: UserModel, private val account: InstaUserModel?) {
    private var loadListener: StoryLoadListener? = null

    fun setListener(listener: StoryLoadListener) {
        loadListener = listener
    }

    /**
     * The result goes to the listener set when the response arrives. If none is set, it is
     * dropped.
     */
    fun loadStories() {
        val url = "https://i.instagram.com/api/v1/feed/user/" + user.id + "/story/"
        VolleyRequestUtil.init(context).get(url, account, object : VolleyRequestUtil.RequestCompleteListener {
            override fun onResponse(isSuccessful: Boolean, response: JSONObject?) {
                if (!isSuccessful || response == null) {
                    loadListener?.onError("Could not load stories")
                    return
                }
                val items = response.optJSONObject("reel")?.optJSONArray("items")
                // An empty reel is reported as an error, so onSuccessful never receives an empty
                // list.
                if (items == null || items.length() == 0) {
                    loadListener?.onError("No stories")
                    return
                }
                val stories = ArrayList<StoryModel>()
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    // media_type 2 becomes StoryModel type 1 with the first video version.
                    // Anything else becomes type 0 with the first image candidate.
                    if (item.optInt("media_type") == 2) {
                        stories.add(StoryModel(1, item.getJSONArray("video_versions").getJSONObject(0).optString("url")))
                    } else {
                        val candidates = item.getJSONObject("image_versions2").getJSONArray("candidates")
                        stories.add(StoryModel(0, candidates.getJSONObject(0).optString("url")))
                    }
                }
                loadListener?.onSuccessful(stories)
            }
        })
    }
}
