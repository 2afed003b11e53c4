package zalnonix.storystalker.privateprofile.listener

/**
 * The callbacks carry no data, so the receiver must already know which items apply.
 */
interface DownloadOptionListener {
    fun onDownload()
    fun onDownloadAll()
    fun onDismiss()
}
