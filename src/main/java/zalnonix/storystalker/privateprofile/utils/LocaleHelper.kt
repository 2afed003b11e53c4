package zalnonix.storystalker.privateprofile.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    private const val KEY_LANGUAGE = "language"

    /**
     * Returns defaultLanguage when nothing has been saved.
     */
    fun getPersistedData(context: Context, defaultLanguage: String): String =
        PrefUtil.getString(KEY_LANGUAGE, defaultLanguage) ?: defaultLanguage

    /**
     * Saves the choice first so it survives restarts, then applies it to the default locale and to
     * this context's resources.
     */
    fun setLocale(context: Context, language: String) {
        PrefUtil.putString(KEY_LANGUAGE, language)
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
