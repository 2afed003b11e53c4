package zalnonix.storystalker.privateprofile.listener

import zalnonix.storystalker.privateprofile.model.UserModel

/**
 * The parameter is nullable, though MainStoryAdapter always passes a user.
 */
interface StorySelectListener {
    fun onStorySelect(userModel: UserModel?)
}
