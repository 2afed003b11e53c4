package zalnonix.storystalker.privateprofile.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * init must run before any other call, or the lateinit field throws. Writes use commit, so they
 * are on disk when the call returns.
 */
object PrefUtil {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).commit()
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).commit()
    }
}
