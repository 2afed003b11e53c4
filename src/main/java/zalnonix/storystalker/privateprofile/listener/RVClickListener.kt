package zalnonix.storystalker.privateprofile.listener

/**
 * What position means depends on the adapter. SearchUserAdapter passes an index into its full
 * users list.
 */
interface RVClickListener {
    fun onClick(position: Int)
}
