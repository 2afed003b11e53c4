package zalnonix.storystalker.privateprofile.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * False both when there is no active network and when it is not connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
