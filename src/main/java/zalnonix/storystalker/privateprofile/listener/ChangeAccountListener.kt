package zalnonix.storystalker.privateprofile.listener

import zalnonix.storystalker.privateprofile.model.InstaUserModel

/**
 * Both callbacks pass the account that was switched to or removed.
 */
interface ChangeAccountListener {
    fun onChangeAccount(user: InstaUserModel)
    fun onAccountRemoved(user: InstaUserModel)
}
