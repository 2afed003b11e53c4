/*
 * Settings screen that shows the storage folder, app version and chosen language, and routes taps
 * on its rows through one onClick keyed by view id. Rows open the language picker, the privacy
 * policy, sharing, rating and the premium market screen. A language change goes through
 * updateLocale, which saves the new code and relaunches the screen in a fresh process. Banner ads
 * load only for non-premium users.
 */
package zalnonix.storystalker.privateprofile.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdSize
import com.ornach.nobobutton.NoboButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.listener.PremiumPlanListener
import zalnonix.storystalker.privateprofile.market.MarketActivity
import zalnonix.storystalker.privateprofile.model.LocaleModel
import zalnonix.storystalker.privateprofile.ui.fragment.ChangeLanguageFragment
import zalnonix.storystalker.privateprofile.utils.Constants
import zalnonix.storystalker.privateprofile.utils.InfoUtil
import zalnonix.storystalker.privateprofile.utils.LocaleHelper
import zalnonix.storystalker.privateprofile.utils.PremiumUtil

class SettingsActivity : BaseActivity(), View.OnClickListener, PremiumPlanListener {

    override fun getContentViewResourceId(): Int = R.layout.activity_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        loadBannerAd()
    }

    private fun loadBannerAd() {
        if (PremiumUtil.isPremium()) return
        AdHelper.loadBannerAd(findViewById<LinearLayout>(R.id.bannerAds), AdSize.SMART_BANNER)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.textViewStorage).text = Constants.DIRECTORY_PATH
        findViewById<TextView>(R.id.textViewVersion).text = getCurrentVersion()
        findViewById<TextView>(R.id.textViewLanguage).text =getCurrentLocale()

        // The activity itself is the listener for every row; a new row must be added both here and
        // in onClick's when.
        findViewById<NoboButton>(R.id.btnBack).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutLanguage).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutPolicy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutShare).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutRate).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutPrem).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutCheckupdate).setOnClickListener(this)

    }



    /**
     * Builds "v" plus versionName, so "2.3" becomes "v2.3"; if the package lookup throws
     * NameNotFoundException, the fixed "v1.0.0" is returned instead.
     */
    private fun getCurrentVersion(): String {
        var pInfo: PackageInfo? = null
        try {
            pInfo = this.packageManager?.getPackageInfo(this.packageName, 0)
            val version = pInfo!!.versionName
            return "v${version}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "v1.0.0"
    }

    private fun getCurrentLocale(): String {
        // Compares the persisted language code, defaulting to "en", with each entry's langCode and
        // returns the first matching name; with no match the label falls back to "English".
        for (item in Constants.localeData) {
            if (LocaleHelper.getPersistedData(this, "en").equals(item.langCode)) {
                return item.name
            }
        }
        return "English"
    }

    /**
     * Dispatches by view id; ids not listed only log a debug line.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> onBackPressed()
            R.id.layoutLanguage -> ChangeLanguageFragment().show(supportFragmentManager, "lang")
            R.id.layoutPolicy -> InfoUtil.openPrivacyPolicy(
                this,
                "https://policy.example/app/privacy_policy.html"
            )
            R.id.layoutShare -> InfoUtil.shareApp(
                this,
                "Hey! I'm using this app for download stories from Instagram. Try It."
            )
            R.id.layoutRate -> InfoUtil.rateApp(this)
            R.id.layoutPrem -> showPremiumDialog()
            R.id.layoutCheckupdate -> InfoUtil.rateApp(this)
            else -> Log.d("onViewClicked", "onViewClicked:")
        }
    }

    private fun showPremiumDialog() {
        // Opens MarketActivity as a full screen rather than a dialog.
        startActivity(Intent(this, MarketActivity::class.java))
    }


    override fun onWatchVideos() {

    }

    override fun onBuyPremiumPlan() {

    }

    /**
     * Public entry point for a chosen locale; the label set here is only briefly visible, since
     * triggerRebirth ends the process right after the locale is saved.
     */
    fun updateLocale(locale: LocaleModel) {
        findViewById<TextView>(R.id.textViewLanguage).text = locale.name
        LocaleHelper.setLocale(this, locale.langCode)
        triggerRebirth(this)
    }

    // Relaunches settings in a new task and kills the process so the new locale takes effect
    private fun triggerRebirth(context: Context) {
        val intent = Intent(context, SettingsActivity::class.java)
        // Needed because context may be any Context, not just an Activity, and starting an
        // activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
        // Terminates the whole process, not just this screen; the restart intent was already
        // handed to the system before this call.
        Runtime.getRuntime().exit(0)
    }
}
