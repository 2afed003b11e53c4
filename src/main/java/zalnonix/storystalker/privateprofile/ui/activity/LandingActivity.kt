package zalnonix.storystalker.privateprofile.ui.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgressDialog
import zalnonix.storystalker.privateprofile.utils.NetworkUtil
import zalnonix.storystalker.privateprofile.utils.toast

class LandingActivity : BaseActivity() {
private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    @LayoutRes
    private val contentViewResourceId: Int = R.layout.activity_landing

    override fun getContentViewResourceId(): Int = contentViewResourceId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CardView>(R.id.cardInstaLogin).setOnClickListener(loginListener)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    private val loginListener = View.OnClickListener { view ->
        mFirebaseAnalytics.logEvent("login_click", null)

        var permissions = arrayOf(READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE)
        Permissions.check(this, permissions, null, null, object : PermissionHandler() {
            override fun onGranted() {
                if(NetworkUtil.isNetworkAvailable(this@LandingActivity)){
                    val intent = Intent(this@LandingActivity, LoginWebViewActivity::class.java)
                    startActivityForResult(intent, RC_LOGIN)
                }else{
                    toast(this@LandingActivity, getString(R.string.str_error_no_internet))
                }
            }
        })
    }

    private fun updateUI() {
        val materialProgressDialog = MaterialProgressDialog(this)
        materialProgressDialog.setMessage(getString(R.string.logining_in))
        materialProgressDialog.show()

        Handler().postDelayed({
            materialProgressDialog.dismiss()
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }

    companion object {
        private const val RC_LOGIN = 121
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK) {
            mFirebaseAnalytics.logEvent("login_basarili", null)
            updateUI()
        }
    }
}
