package zalnonix.storystalker.privateprofile.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    private const val KEY_LANGUAGE = "language"

    private fun prefs(context: Context) = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getPersistedData(context: Context, defaultLanguage: String): String =
        prefs(context).getString(KEY_LANGUAGE, defaultLanguage) ?: defaultLanguage

    fun setLocale(context: Context, language: String) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).commit()
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
