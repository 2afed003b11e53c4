@file:JvmName("Extensions")

package zalnonix.storystalker.privateprofile.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import zalnonix.storystalker.privateprofile.model.InstaUserModel
import zalnonix.storystalker.privateprofile.ui.activity.LandingActivity
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/**
 * The JvmName keeps Java callers from clashing with toast(Context, String), since this extension
 * compiles to the same static signature.
 */
@JvmName("toastOn")
fun Context.toast(text: String) {
    toast(this, text)
}

fun visible(view: View, shown: Boolean) {
    view.visibility = if (shown) View.VISIBLE else View.GONE
}

/**
 * Renamed for the same reason as toastOn: both functions would compile to visible(View, boolean).
 */
@JvmName("visibleOn")
fun View.visible(shown: Boolean) {
    visible(this, shown)
}

/**
 * The target depends on what remains after removal. If another account exists, MainActivity
 * reopens. If none remains, the task is cleared and LandingActivity starts. The current activity
 * finishes either way.
 */
fun removeAccount(activity: Activity, user: InstaUserModel) {
    AccountsUtil.removeAccount(user)
    if (AccountsUtil.isLoggedIn()) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
    } else {
        val intent = Intent(activity, LandingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
    activity.finish()
}

/**
 * Position 0 never gets an ad. With the default of 5, positions 5, 10 and 15 do.
 */
fun isAdAvailable(position: Int): Boolean =
    position != 0 && position % PrefUtil.getInt("number_of_items_per_ad", 5) == 0
