package zalnonix.storystalker.privateprofile.utils

import android.os.Environment
import zalnonix.storystalker.privateprofile.model.LocaleModel

object Constants {
    /**
     * Getters, so the storage path is resolved on each use rather than when the object loads.
     */
    val DIRECTORY_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/StoryViewer/Media/"

    val DIRECTORY_PATH_USER: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/StoryViewer/Users/"

    /**
     * The codes are passed to Locale, and the list order is the order shown in the language
     * picker.
     */
    val localeData: List<LocaleModel> = listOf(
        LocaleModel("English", "en"),
        LocaleModel("Türkçe", "tr")
    )
}
