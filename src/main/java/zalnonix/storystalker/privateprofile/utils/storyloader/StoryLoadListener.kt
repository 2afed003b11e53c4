package zalnonix.storystalker.privateprofile.utils.storyloader

import zalnonix.storystalker.privateprofile.model.StoryModel

/**
 * One of these is called per load, and onError gets a short message.
 */
interface StoryLoadListener {
    fun onSuccessful(stories: ArrayList<StoryModel>)
    fun onError(message: String)
}
