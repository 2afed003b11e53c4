/*
 * Shows a post's author, media and caption in a bottom sheet and downloads the chosen media once
 * storage permission is granted. onViewCreated wires the views, the two tabs and a ContentAdapter
 * whose onChange callback hands each new selection to updateView, which stores it in
 * selectedContent and refreshes the download button. When permission is granted, the button's
 * handler reads that list and falls back to every item of the post if it is empty.
 * startDownloading then shows a progress dialog and, half a second later, passes the list and post
 * to DownloadUtil, saves the author through AccountsUtil and shows an interstitial ad. initViews
 * must run before startDownloading because it creates the progress dialog that startDownloading
 * dereferences.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.jackandphantom.circularimageview.RoundedImage
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.ornach.nobobutton.NoboButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.ContentAdapter
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgressDialog
import zalnonix.storystalker.privateprofile.model.InstaContent
import zalnonix.storystalker.privateprofile.model.PostModel
import zalnonix.storystalker.privateprofile.model.SelectedContent
import zalnonix.storystalker.privateprofile.model.UserModel
import zalnonix.storystalker.privateprofile.utils.AccountsUtil
import zalnonix.storystalker.privateprofile.utils.DownloadUtil
import zalnonix.storystalker.privateprofile.utils.visible

/**
 * The post is kept in the arguments bundle, so it is restored if the system recreates the fragment.
 */
class DownloadDialogFragment() : BottomSheetDialogFragment() {
    /**
     * The "post" key written here must match the key read by the post property below.
     */
    constructor(post: PostModel) : this() {
        arguments = bundleOf("post" to post)
    }

    /**
     * Read on first use; requireArguments throws if no bundle was set, and the cast fails if the
     * value under "post" is not a PostModel.
     */
    val post by lazy { requireArguments().getSerializable("post") as PostModel }
    private var materialProgressDialog: MaterialProgressDialog? = null
    /**
     * Replaced by updateView with the list passed from the adapter, not a copy, and filled with
     * every item in onGranted when empty.
     */
    private var selectedContent = ArrayList<SelectedContent>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download_dialog, container, false)
    }

    /**
     * initViews and initTabs call requireView, which is only valid from this point on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initTabs()

        Glide.with(activity!!).load(post.profileUrl).placeholder(context!!.getDrawable(R.drawable.ic_placeholder))
            .into(requireView().findViewById<RoundedImage>(R.id.imgViewProfile))
        requireView().findViewById<TextView>(R.id.textViewName).text = post.fullName
        requireView().findViewById<TextView>(R.id.textViewUsername).text = "@${post.username}"
        // Shows the total before any selection, e.g. a post with 3 items reads "Download(3)";
        // instaContent must be non-null here.
        requireView().findViewById<TextView>(R.id.btnDownload).text = "Download(${post.instaContent!!.size})"

        // The adapter gets its own list, which stays empty if instaContent is null.
        val mediaFiles = ArrayList<InstaContent>()
        post.instaContent?.let { mediaFiles.addAll(it) }

        // Every selection change in the adapter goes through updateView, which stores the list and
        // updates the button.
        val adapter = ContentAdapter(context!!, mediaFiles, object : ContentAdapter.ContentChangeListener {
            override fun onChange(selectedContent: List<SelectedContent>) {
                updateView(selectedContent)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMedia).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMedia).adapter = adapter

        requireView().findViewById<TextView>(R.id.textViewCaption).text = post.caption
    }

    /**
     * The tabs carry tags 0 and 1, and selecting one shows the panel with the matching tag and
     * hides the other.
     */
    private fun initTabs() {
        requireView().findViewById<TabLayout>(R.id.tabDownload).addTab(requireView().findViewById<TabLayout>(R.id.tabDownload).newTab().setText("Media").setTag(0))
        requireView().findViewById<TabLayout>(R.id.tabDownload).addTab(requireView().findViewById<TabLayout>(R.id.tabDownload).newTab().setText("Caption").setTag(1))
        requireView().findViewById<TabLayout>(R.id.tabDownload).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<ConstraintLayout>(R.id.viewMedia).visible(tab.tag == 0)
                requireView().findViewById<ConstraintLayout>(R.id.viewCaption).visible(tab.tag == 1)
            }
        })
    }

    private fun initViews() {
        // Created here so that startDownloading, which dereferences it with !!, always has an
        // instance.
        materialProgressDialog = MaterialProgressDialog(activity!!)
        materialProgressDialog!!.setRadius(4F)

        requireView().findViewById<NoboButton>(R.id.btnClose).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.textViewCopyCaption).setOnClickListener {
            val clipboard: ClipboardManager =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", post.caption)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(context, "Caption Copied", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<TextView>(R.id.btnDownload).setOnClickListener {
            Permissions.check(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        // Nothing picked: download every item of the post
                        if (selectedContent.isEmpty()) {
                            // For example, a post with 2 items adds two entries, each built from
                            // that item's url and isVideo flag. A null url throws here. Because an
                            // empty selection disables the button in updateView, this path is only
                            // reached before the adapter reports any change.
                            for (i in 0 until post.instaContent!!.size) {
                                selectedContent.add(
                                    SelectedContent(
                                        post.instaContent!![i].url!!, post.instaContent!![i].isVideo
                                    )
                                )
                            }
                        }
                        startDownloading()
                    }
                })
        }
    }

    /**
     * Internal rather than private, so other code in the same module can call it as well.
     */
    internal fun startDownloading() {
        // The message is start_downloading, then the item count, then str_items, joined with no
        // spaces added.
        materialProgressDialog!!.setMessage("${getString(R.string.start_downloading)}${selectedContent.size}${getString(
                            R.string.str_items
                        )}")
        materialProgressDialog!!.show()
        val context = requireContext()
        // The no-argument Handler posts to the looper of the thread that calls startDownloading,
        // and the block runs there after 500 ms.
        Handler().postDelayed({
            // The context is the one taken at the tap, so the work goes on if the sheet was
            // closed or recreated meanwhile.
            DownloadUtil.download(context, selectedContent, post)
            materialProgressDialog!!.dismiss()
            // Dismisses the sheet only while the fragment is still attached to an activity.
            if (isAdded) dismiss()

            // The username and profile URL must be non-null.
            DownloadUtil.downloadUserInfo(context, post.username!!, post.profileUrl!!)
            // The author is saved as a UserModel holding the full name, username and profile image
            // URL.
            val userModel = UserModel()
            userModel.realName = post.fullName
            userModel.userName = post.username
            userModel.image = post.profileUrl
            AccountsUtil.addUser(userModel)
            AdHelper.showInterstitialAd()
        }, 500)
    }

    private fun updateView(selectedContent: List<SelectedContent>) {
        // The cast requires the adapter to pass an ArrayList. onGranted later adds to this same
        // list instance.
        this.selectedContent = selectedContent as ArrayList<SelectedContent>

        // For example, selecting 2 of 5 items gives "Download(2)" on the primary color, while
        // selecting none disables the button and turns it gray.
        requireView().findViewById<TextView>(R.id.btnDownload).text = "Download(${selectedContent.size})"
        requireView().findViewById<TextView>(R.id.btnDownload).isEnabled = selectedContent.isNotEmpty()
        val colorCode = if (selectedContent.isEmpty()) {
            R.color.colorGray
        } else {
            R.color.colorPrimary
        }
        requireView().findViewById<TextView>(R.id.btnDownload).setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                colorCode
            )
        )
    }

    override fun onStart() {
        super.onStart()

        // Removing bg from Dialog’ parent
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
    }
}
