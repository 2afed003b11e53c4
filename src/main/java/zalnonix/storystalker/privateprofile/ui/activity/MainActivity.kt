/*
 * Hosts the home screen: a two-tab pager (downloads and history), an account header that opens an
 * accounts sheet, and a bottom sheet that shows one post's media and caption. onCreate first
 * recovers a restored sheet, then builds views and fragments, fills the pager and shows the active
 * account. It then starts a remote version check and a purchase lookup, and for non-premium users
 * opens the market screen and a full-screen dialog. Switching accounts and a successful login both
 * call mainDownloadFragment.updateStories() and then updateAccount(), so the stories list and the
 * header follow AccountsUtil's active account. Back and the close button collapse an expanded post
 * sheet before doing anything else.
 */
package zalnonix.storystalker.privateprofile.ui.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout

import com.anjlab.android.iab.v3.BillingProcessor
import com.balysv.materialripple.MaterialRippleLayout
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getPurchaserInfoWith

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_main.*

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.PagerAdapter
import zalnonix.storystalker.privateprofile.listener.AddAccountListener
import zalnonix.storystalker.privateprofile.listener.ChangeAccountListener
import zalnonix.storystalker.privateprofile.listener.PremiumPlanListener
import zalnonix.storystalker.privateprofile.market.MarketActivity
import zalnonix.storystalker.privateprofile.market.MarketConf
import zalnonix.storystalker.privateprofile.materialdialog.MaterialAlertDialog
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgressDialog
import zalnonix.storystalker.privateprofile.model.InstaUserModel
import zalnonix.storystalker.privateprofile.model.PostModel
import zalnonix.storystalker.privateprofile.ui.fragment.AddAccountFragment
import zalnonix.storystalker.privateprofile.ui.fragment.DownloadFragment
import zalnonix.storystalker.privateprofile.ui.fragment.HistoryFragment
import zalnonix.storystalker.privateprofile.ui.fragment.MainDownloadFragment
import zalnonix.storystalker.privateprofile.utils.AccountsUtil
import zalnonix.storystalker.privateprofile.utils.PrefUtil
import zalnonix.storystalker.privateprofile.utils.PremiumUtil
import zalnonix.storystalker.privateprofile.utils.removeAccount
import zalnonix.storystalker.privateprofile.utils.toast

class MainActivity : BaseActivity(), View.OnClickListener, PremiumPlanListener {


    companion object {
        /**
         * Request code for the login screen; onActivityResult acts only on results carrying this
         * code.
         */
        private const val RC_LOGIN = 101
    }

    override fun getContentViewResourceId(): Int = R.layout.activity_main
    /**
     * Assigned only in onCreate, from a sheet restored by tag, or when layoutAccount is tapped;
     * onAccountRemoved reads it, so it relies on one of those paths having run first.
     */
    private lateinit var accountFragment: AddAccountFragment
    private lateinit var mainDownloadFragment: MainDownloadFragment
    private lateinit var historyFragment: HistoryFragment
    /**
     * Drives the bottomPost sheet; its state is read by btnClose, onBackPressed and loadContent to
     * decide between collapsing, expanding or doing nothing.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private var bp: BillingProcessor? = null

    val changeAccountListener = object : ChangeAccountListener {
        override fun onChangeAccount(user: InstaUserModel) {
            // Picking the account that is already active does nothing; any other pick makes it
            // active, reloads the stories and redraws the header.
            if (AccountsUtil.getActiveAccount()?.username != user.username) {
                AccountsUtil.setActiveAccount(user)
                mainDownloadFragment.updateStories()
                updateAccount()
            }
        }

        override fun onAccountRemoved(user: InstaUserModel) {
            // The sheet is dismissed before the account is removed, so the list it shows is closed
            // rather than left showing the removed entry.
            accountFragment.dismiss()
            removeAccount(this@MainActivity, user)
        }

    }

    val addAccountListener = object : AddAccountListener {
        override fun onAddAccount() {
            // The limit comes from PrefUtil and defaults to 1, and the test is equality: with one
            // saved account and no stored limit, the tap opens the market screen instead of the
            // login page.
            if (AccountsUtil.getAccounts().size == PrefUtil.getInt("regular_plan_account_limit", 1)) {
                showPremiumDialog()
            } else {
                val intent = Intent(this@MainActivity, LoginWebViewActivity::class.java)
                // The outcome comes back through onActivityResult under RC_LOGIN.
                startActivityForResult(intent, RC_LOGIN)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An accounts sheet that was open when the system recreated this activity comes back by its tag
        (supportFragmentManager.findFragmentByTag("add-account") as AddAccountFragment?)?.let { accountFragment = it }
        // initViews must run before setupPager, which adds the fragments it creates, and before
        // updateAccount, which writes into the header views.
        initViews()
        setupPager()
        updateAccount()
        checkIfUpdateNeeded()
        checkPurchases()
        // Non-premium users get two screens on every creation: the market activity and the visitor
        // dialog.
        if (!PremiumUtil.isPremium()) {
            showPremiumDialog()
            showVisitorDialog()
        }

    }

    private fun checkIfUpdateNeeded() {

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Create a Map object with your in-app keys and initial values
        val defaultCfg: MutableMap<String, Any> = HashMap()
        // The default is the installed version name, so when the fetched config holds no
        // app_version the later comparison finds the strings equal and shows no dialog.
        defaultCfg["app_version"] = packageManager.getPackageInfo(packageName, 0).versionName

        // Fetch remote configs from server at most every hour
         val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600).build()

        // Set your config settings
        mFirebaseRemoteConfig.apply {

            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(defaultCfg)

            // The listener is bound to this activity, so the Tasks API removes it when the
            // activity stops and a late result is not delivered to a stopped screen.
            fetchAndActivate()
            .addOnCompleteListener(this@MainActivity,
                OnCompleteListener<Boolean> { task ->

                    if (task.isSuccessful) {

                        var currentVersion: String = packageManager.getPackageInfo(packageName, 0).versionName!!

                        val versionFromRemoteConfig = mFirebaseRemoteConfig.getString("app_version")
                        // A plain string inequality: installed "1.2" against remote "1.3" shows
                        // the dialog, and so does any other mismatch; equal strings show nothing.
                        if (currentVersion != versionFromRemoteConfig) {
                            showTheDialog(currentVersion,versionFromRemoteConfig)
                        }

                    } else {
                        // A failed fetch is only logged; no dialog appears and the user is not
                        // told.
                        Log.e("MYLOG", "mFirebaseRemoteConfig.fetchAndActivate() NOT Successful")
                    }
                })
        }


    }

    private fun showTheDialog(currentVersion: String?, versionFromRemoteConfig: String?) {
        val alertDialog = MaterialAlertDialog(this)
        alertDialog.setTitle("Product update")
        alertDialog.setMessage("A new version is available, Would you like to upgrade?\n (Current: $currentVersion Latest: $versionFromRemoteConfig)")
        // Not cancelable, so back and outside touches do nothing; only OK and NOT NOW act on it.
        alertDialog.setCancelable(false)

        alertDialog.setPositiveClick("OK", MaterialAlertDialog.PositiveClickListener { dialog ->
            try {
                // The store app's scheme is tried first; if no installed app handles it,
                // ActivityNotFoundException falls through to the same listing as a web address.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "zalnonix.storystalker.privateprofile")
                    )
                )
            } catch (exception: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "zalnonix.storystalker.privateprofile")
                    )
                )
            }
        })
        alertDialog.setNegativeClick("NOT NOW", MaterialAlertDialog.NegativeClickListener { dialog -> dialog.dismiss() })
        alertDialog.show()

    }

    override fun onResume() {
        super.onResume()
        if (PremiumUtil.isPremium()) {
        }
    }

    private fun initViews() {
        // After the system recreates this activity, the pager shows the tab it restored by its tag
        mainDownloadFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pagerHome}:0")
                as MainDownloadFragment? ?: MainDownloadFragment()
        historyFragment = HistoryFragment()
        // bottomPost must be a ConstraintLayout with bottom sheet behaviour in activity_main, or
        // from() throws.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomPost)
        layoutAccount.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        btnPremium.setOnClickListener(this)
        btnSettings.setOnClickListener(this)

        // Close only collapses an expanded sheet; in any other state the tap has no effect.
        btnClose.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun updateAccount() {
        // With no active account the header keeps whatever it showed before.
        if (AccountsUtil.getActiveAccount() == null) return
        val account = AccountsUtil.getActiveAccount()!!
        Glide.with(this)
            .load(account.image_url)
            .into(imgViewProfile)
        var username = account.username!!
        // Long names are cut: a 20-character username becomes its first 15 characters plus a dot,
        // 16 in all.
        if (username.length > 15) {
            username = username.substring(0, 15) + "."
        }
        textViewUsername.text = username
    }

    private fun setupPager() {
        val adapter = PagerAdapter(supportFragmentManager, 0)
        adapter.addFragment(mainDownloadFragment, getString(R.string.tab_download))
        adapter.addFragment(historyFragment, getString(R.string.tab_history))
        // The limit of 3 exceeds the two tabs, so neither tab's fragment is torn down when the
        // user swipes between them.
        pagerHome.offscreenPageLimit = 3
        pagerHome.adapter = adapter
        tabs.setupWithViewPager(pagerHome)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnSearch -> {
                // Opens the site in whatever app or browser handles the link; nothing is searched
                // within this screen.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
            }
            R.id.layoutAccount -> {
                // A new sheet is made on every tap and tagged "add-account", the tag onCreate uses
                // to find it after recreation.
                accountFragment = AddAccountFragment()
                accountFragment.show(supportFragmentManager, "add-account")
            }
            R.id.btnSettings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.btnPremium -> {
                showPremiumDialog()
            }
            else -> Log.d("MainActivity", "Default Called")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login refreshes; a cancelled or failed one leaves the stories and
        // header as they were.
        if (requestCode == RC_LOGIN && resultCode == RESULT_OK) {
            mainDownloadFragment.updateStories()
            updateAccount()
        }
    }

    /**
     * Despite the name, this opens MarketActivity as a full screen rather than a dialog; onCreate,
     * the premium button and the account limit all lead here.
     */
    fun showPremiumDialog() {
        startActivity(Intent(this, MarketActivity::class.java))
    }

    override fun onWatchVideos() {
        val progressDialog = MaterialProgressDialog(this)
        progressDialog.setMessage("Loading video...")
        progressDialog.show()

        // The progress dialog is shown for 1000 ms on the main thread, then closed; a toast
        // follows only when PremiumUtil reports no video available.
        Handler().postDelayed({
            progressDialog.dismiss()
            if (!PremiumUtil.isVideoAvailable) {
                toast(this, getString(R.string.video_not_available))
            }

        }, 1000)
    }


    override fun onBackPressed() {
        // Back first collapses an expanded post sheet, and only leaves the screen when the sheet
        // is not expanded.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            else -> super.onBackPressed()
        }
    }

    fun loadContent(post: PostModel) {
        toast(this, "Post: ${post.instaContent?.size}")
        Log.d("ProfileUrl", "Url ${post.profileUrl}")
        Glide.with(this)
            .load(post.profileUrl)
            .placeholder(getDrawable(R.drawable.ic_placeholder))
            .into(profileImg)
        textViewName.text = post.fullName
        // Each call builds a fresh adapter with two DownloadFragment tabs, media and caption, for
        // the same post, so the sheet always shows the latest post passed in.
        val adapter = PagerAdapter(supportFragmentManager, 0)
        adapter.clear()
        adapter.addFragment(DownloadFragment(post, DownloadFragment.MEDIA), getString(R.string.str_media))
        adapter.addFragment(DownloadFragment(post, DownloadFragment.CAPTION), getString(R.string.caption))
        postPager.adapter = adapter
        postTab.setupWithViewPager(postPager)
        // Expands only from collapsed; a sheet already expanded stays put while its contents are
        // replaced.
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED){
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onBuyPremiumPlan() {
        toast(this, "Buy Premium Plan")
    }


    fun checkPurchases() {
        // Called from onCreate; the empty first lambda ignores lookup errors, so a failed lookup
        // adds no credit at all.
        Purchases.sharedInstance.getPurchaserInfoWith(
            {
            },
            { purchaserInfo: PurchaserInfo ->
                // Active pro entitlement grants the large credit, otherwise the basic one
                if (purchaserInfo.entitlements[MarketConf.PRO_ENTITLEMENT]?.isActive == true) {
                    PremiumUtil.addCredit(12000)
                } else {
                    PremiumUtil.addCredit(10)
                }
            }
        )
    }




    /**
     * Kept in a field so onDestroy can dismiss it, avoiding a leaked window when the activity goes
     * away while the dialog is showing.
     */
    var visitorDialog: Dialog? = null

    override fun onDestroy() {
        visitorDialog?.dismiss()
        super.onDestroy()
    }

    private fun showVisitorDialog() {
        // The dialog fills the screen with a transparent background and cannot be cancelled;
        // btnOks opens a store listing and only then dismisses it.
        visitorDialog = Dialog(this, R.style.Theme_Dialog)
        visitorDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        visitorDialog?.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        visitorDialog?.setCancelable(false)
        visitorDialog?.setContentView(R.layout.dialog_stalker)
        // setContentView has just created the window, so window is expected to be present here.
        visitorDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        visitorDialog?.show()
        visitorDialog?.findViewById<MaterialRippleLayout>(R.id.btnOks)?.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=profileanalyzer.igstalk.mystalker")
                )
            )
            visitorDialog?.dismiss()
        }
    }


}
