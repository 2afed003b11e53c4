package zalnonix.storystalker.privateprofile.listener

import zalnonix.storystalker.privateprofile.model.HistoryFilesModel

/**
 * Passes the whole file model. PreviewActivity plays its filePath.
 */
interface PlayVideoListener {
    fun onPlay(model: HistoryFilesModel)
}
