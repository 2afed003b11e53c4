package zalnonix.storystalker.privateprofile.listener

/**
 * From HistoryAdapter, each position is an index into its own list (users or files), not a row
 * position.
 */
interface HistoryClickListener {
    fun onUserSelect(position: Int)
    fun onMediaSelect(position: Int)
}
