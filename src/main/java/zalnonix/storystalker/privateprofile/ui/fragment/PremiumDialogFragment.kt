/*
 * Full-screen dialog that cannot be cancelled, sells the "reklamsiz" product through anjlab's
 * BillingProcessor, and logs Firebase Analytics events. onViewCreated sets up billing and
 * analytics before wiring the buttons, so the buy click's bp!! and the purchase callback find both
 * ready. A completed purchase adds credit through PremiumUtil and then restarts into
 * SettingsActivity by ending the process. The close button shows an interstitial ad and then
 * dismisses.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.firebase.analytics.FirebaseAnalytics

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.listener.PremiumPlanListener
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity
import zalnonix.storystalker.privateprofile.ui.activity.SettingsActivity
import zalnonix.storystalker.privateprofile.utils.PremiumUtil

class PremiumDialogFragment : DialogFragment() {
    private var listener: PremiumPlanListener? = null
    private var listeners: PremiumPlanListener? = null
    private var bp: BillingProcessor? = null
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_premium, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initBillingApi()
        // Needs the fragment attached, since activity serves as the Context.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity as Context)
        mFirebaseAnalytics.logEvent("prem_show", null)

        requireView().findViewById<TextView>(R.id.textViewBuy).setOnClickListener {
            if (!BillingProcessor.isIabServiceAvailable(activity)) {
                Log.e("TAG", "If Device not supported! ")
            }
            // The outcome comes back asynchronously through the IBillingHandler passed in
            // initBillingApi, not from this call.
            bp!!.purchase(activity as Activity?, "reklamsiz")
        }

        requireView().findViewById<TextView>(R.id.textViewClose)
            .setOnClickListener {
                AdHelper.showInterstitialAd()
                dismiss()
            }
    }

    private fun initBillingApi() {
        bp = BillingProcessor(activity,
            "YOUR_MERCHANT_ID",
            "YOUR_LICENSE_KEY",
            object : BillingProcessor.IBillingHandler {
                override fun onProductPurchased(
                    productId: String,
                    details: TransactionDetails?
                ) {
                    mFirebaseAnalytics.logEvent("prem_basarili", null)

                    // Credits 12000 through PremiumUtil before the restart, so the new process
                    // reads the updated state.
                    PremiumUtil.addCredit(12000)
                    triggerRebirth(activity)
                    dismiss()
                }

                override fun onBillingError(
                    errorCode: Int,
                    error: Throwable?
                ) = Unit

                override fun onBillingInitialized() = Unit

                override fun onPurchaseHistoryRestored() = Unit
            })
    }

    /**
     * Starts SettingsActivity in a new task, finishes the host activity, and then ends the whole
     * process with exit code 0. All in-memory state, including this fragment, is gone after the
     * call.
     */
    private fun triggerRebirth(context: FragmentActivity?) {
        val intent: Intent = Intent(context, SettingsActivity::class.java)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        if (context is Activity)
            context.finish()
        Runtime.getRuntime().exit(0)
    }

    override fun onStart() {
        super.onStart()
        // Copies the property into a local so the null check smart-casts it.
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With back presses and outside taps ignored, only the close text or a purchase closes
            // this dialog.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The parameter type means MainActivity must implement PremiumPlanListener; setListeners does
     * the same for SettingsActivity.
     */
    fun setListener(listener: MainActivity) {
        this.listener = listener
    }

    fun setListeners(listeners: SettingsActivity) {
        this.listeners = listeners
    }
}
