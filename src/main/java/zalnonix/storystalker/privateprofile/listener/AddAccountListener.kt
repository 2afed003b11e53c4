package zalnonix.storystalker.privateprofile.listener

/**
 * Called when adding an account is requested. It carries no data.
 */
interface AddAccountListener {
    fun onAddAccount()
}
