package zalnonix.storystalker.privateprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity
import zalnonix.storystalker.privateprofile.utils.AccountsUtil

/** Its listeners are those of MainActivity, which shows it, also after the system recreates both. */
class AddAccountFragment : BottomSheetDialogFragment() {
    /**
     * Evaluated on each access rather than captured, so clicks after recreation reach the current
     * MainActivity. requireActivity throws if the sheet is detached.
     */
    private val changeAccountListener get() = (requireActivity() as MainActivity).changeAccountListener
    private val addAccountListener get() = (requireActivity() as MainActivity).addAccountListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_add_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutAccounts = requireView().findViewById<LinearLayout>(R.id.layoutAccounts)
        // Read once before the loop rather than once per row.
        val activeUsername = AccountsUtil.getActiveAccount()?.username
        for (account in AccountsUtil.getAccounts()) {
            // Inflated against the parent for its layout params but not attached. addView below
            // attaches it.
            val row = layoutInflater.inflate(R.layout.item_account, layoutAccounts, false)
            row.findViewById<TextView>(R.id.textViewAccountName).text = account.username
            row.findViewById<TextView>(R.id.textViewActive).visibility =
                if (account.username == activeUsername) View.VISIBLE else View.GONE
            Glide.with(this).load(account.image_url)
                .placeholder(R.drawable.ic_placeholder)
                .into(row.findViewById<ImageView>(R.id.imgAccount))
            // Choosing an account closes the sheet. Removing one leaves it open, and the listener
            // decides what follows.
            row.setOnClickListener {
                changeAccountListener.onChangeAccount(account)
                dismiss()
            }
            row.findViewById<ImageView>(R.id.btnRemoveAccount).setOnClickListener {
                changeAccountListener.onAccountRemoved(account)
            }
            layoutAccounts.addView(row)
        }
        requireView().findViewById<TextView>(R.id.textViewAddAccount).setOnClickListener {
            addAccountListener.onAddAccount()
            dismiss()
        }
    }
}
