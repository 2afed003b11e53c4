package zalnonix.storystalker.privateprofile.listener

import zalnonix.storystalker.privateprofile.model.HistoryFilesModel

interface PlayVideoListener {
    fun onPLay(model: HistoryFilesModel)
}
