package zalnonix.storystalker.privateprofile.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object InfoUtil {
    private const val STORE_URL = "https://play.google.com/store/apps/details?id="

    fun openPrivacyPolicy(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareApp(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The message comes first, then the store link for this package on its own line.
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + STORE_URL + context.packageName)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Tries a market: link for a store app first. If no app handles it, it falls back to the web
     * page.
     */
    fun rateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (exception: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.packageName)))
        }
    }
}
