/*
 * Shows the users with stories from the active account's reels tray, and turns a pasted profile
 * link into either a profile-picture dialog or a media download dialog. When the view is created
 * it wires the click handlers, swipe refresh and list, then loads stories; tapping a user runs
 * StoryLoader and opens StoryViewActivity with the result. Search builds a JSON URL from the link
 * and sends a Volley request whose status code is stored in mStatusCode by the overridden parse
 * methods. The success path then branches on logging_page_id, on the private flag and on the
 * follow flag. Story loading and ad insertion share usersList, and the native ad is requested
 * after story results arrive until one is supplied.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.button.MaterialButton
import org.json.JSONObject
import zalnonix.google.android.ads.nativetemplates.TemplateView
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.MainStoryAdapter
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.admob.OnNativeAdListener
import zalnonix.storystalker.privateprofile.listener.StorySelectListener
import zalnonix.storystalker.privateprofile.market.MarketActivity
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgress
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgressDialog
import zalnonix.storystalker.privateprofile.model.InstaContent
import zalnonix.storystalker.privateprofile.model.PostModel
import zalnonix.storystalker.privateprofile.model.StoryModel
import zalnonix.storystalker.privateprofile.model.UserDetailModel
import zalnonix.storystalker.privateprofile.model.UserMediaModel
import zalnonix.storystalker.privateprofile.model.UserModel
import zalnonix.storystalker.privateprofile.ui.activity.StoryViewActivity
import zalnonix.storystalker.privateprofile.utils.AccountsUtil
import zalnonix.storystalker.privateprofile.utils.MySingleton
import zalnonix.storystalker.privateprofile.utils.PrefUtil
import zalnonix.storystalker.privateprofile.utils.PremiumUtil
import zalnonix.storystalker.privateprofile.utils.SavedPreferences
import zalnonix.storystalker.privateprofile.utils.VolleyRequestUtil
import zalnonix.storystalker.privateprofile.utils.isAdAvailable
import zalnonix.storystalker.privateprofile.utils.storyloader.StoryLoadListener
import zalnonix.storystalker.privateprofile.utils.storyloader.StoryLoader
import zalnonix.storystalker.privateprofile.utils.toast
import zalnonix.storystalker.privateprofile.utils.visible

class MainDownloadFragment : Fragment(R.layout.fragment_download_main), StorySelectListener, View.OnClickListener {

    /**
     * Last list given to the adapter, including any inserted ad item; its size is passed to
     * getStoriesFromApi to decide whether a refresh changed anything.
     */
    private var usersList: ArrayList<UserModel> = ArrayList()
    private lateinit var savedPreferences: SavedPreferences
    /**
     * Progress shown while StoryLoader fetches a selected user's stories; materialProgressDialog
     * is the one used while a URL is resolved.
     */
    private lateinit var dialog: MaterialProgress
    private var clipboard: ClipboardManager? = null
    private var userDetailModel: UserDetailModel? = null
    /**
     * Status code of the latest URL request, set by parseNetworkResponse or parseNetworkError
     * before the listeners run; it is reset to 500 per request, so an error that carries no
     * network response reads as a connectivity problem.
     */
    private var mStatusCode = 500
    private lateinit var adapter: MainStoryAdapter
    private lateinit var materialProgressDialog: MaterialProgressDialog
    /**
     * Set once AdHelper asks for the template view, so later story results do not request another
     * native ad.
     */
    private var isNativeAdLoaded = false

    /**
     * initViews must run first, because getStories uses the adapter and the views it sets up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        getStories(true)
    }

    private fun initNativeAd() {
        // Hidden by default and shown only from the ad callback, so premium users never see it.
        requireView().findViewById<TemplateView>(R.id.nativeAdTemplate).visible(false)
        if (PremiumUtil.isPremium()) {
            return
        }
        AdHelper.loadNativeAd(object : OnNativeAdListener {
            // AdHelper asks for the view to fill; the ad counts as loaded at that point, and the
            // template is made visible before it is returned.
            override fun onTemplateView(): TemplateView {
                isNativeAdLoaded = true
                requireView().findViewById<TemplateView>(R.id.nativeAdTemplate).visible(true)
                return requireView().findViewById(R.id.nativeAdTemplate)
            }
        })
    }

    private fun initViews() {
        savedPreferences = SavedPreferences()
        // Both dialogs need an Activity, so this cast requires the fragment to be attached.
        dialog = MaterialProgress(activity as Activity)
        materialProgressDialog = MaterialProgressDialog(activity as Activity)
        clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        requireView().findViewById<TextView>(R.id.textViewPaste).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.btnSearch).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.btnInfo).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.btnPrem).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
        // A pull refresh passes false, so the current list stays on screen and is replaced only
        // when the tray size differs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getStories(false)
                }
            })

        adapter = MainStoryAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.recViewStories).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recViewStories).layoutManager =
            LinearLayoutManager(this.context)
    }

    /**
     * Reloads as if the account changed: the list hides behind the spinner and is replaced
     * whenever the request returns a tray.
     */
    fun updateStories() {
        getStories(true)
    }

    /**
     * Fetches stories for the tapped user with the active account and opens the viewer; the
     * progress dialog is dismissed on both outcomes, and userModel is asserted non-null.
     */
    override fun onStorySelect(userModel: UserModel?) {
        dialog.show()
        StoryLoader(requireContext(), userModel!!, AccountsUtil.getActiveAccount())
            .apply {
                setListener(object : StoryLoadListener {
                    override fun onSuccessful(stories: ArrayList<StoryModel>) {
                        dialog.dismiss()
                        // The viewer gets the story list, the user and an isFromNet flag set to
                        // true.
                        val intent = Intent(context, StoryViewActivity::class.java)
                        intent.putExtra("isFromNet", true)
                        intent.putParcelableArrayListExtra("story_list", stories)
                        intent.putExtra("user_model", userModel)
                        startActivity(intent)
                    }

                    override fun onError(message: String) {
                        dialog.dismiss()
                        context?.toast(message)
                    }
                })
            }
            .loadStories()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.textViewPaste -> {
                if (clipboard != null) {
                    // Only the first clip item's text is used; a clip without text gives null and
                    // leads to the nothing-in-clipboard message.
                    val pasteData = clipboard?.primaryClip?.getItemAt(0)?.text

                    if (pasteData != null) {
                        requireView().findViewById<EditText>(R.id.editTextUrl)
                            .setText(pasteData.toString())
                    } else {
                        activity?.toast("There is nothing in clipboard")
                    }

                } else {
                    activity?.toast("There is nothing in clipboard")

                }
            }
            R.id.btnSearch -> {
                val text = requireView().findViewById<EditText>(R.id.editTextUrl).text
                // An empty field stops here with a prompt, so checkUrl never receives an empty
                // string.
                if (text.isEmpty()) {
                    context?.toast("Paste Url")
                    return
                }
                if (requireView().findViewById<EditText>(R.id.editTextUrl).text != null) {
                    checkUrl(requireView().findViewById<EditText>(R.id.editTextUrl).text.toString())
                }
            }
            R.id.btnInfo -> {
                activity?.toast("Info")
            }
            R.id.btnPrem -> {
                // Premium users get no action from this button; everyone else is sent to
                // MarketActivity.
                if (PremiumUtil.isPremium()) {
                    return
                }
                showPremiumDialog()
            }
        }
    }

    private fun showPremiumDialog() {
        startActivity(Intent(context, MarketActivity::class.java))
    }

    // Turns the pasted link into a full profile URL and requests its JSON form.
    private fun checkUrl(url: String) {
        var link = url
        if (!url.contains("www")) {
            val path = url.substringAfterLast("com/")
            link = "https://www.instagram.com/$path"
        }
        // Only links with this exact prefix pass, whether typed or rebuilt above.
        if (link.startsWith("https://www.instagram.com/") && !TextUtils.isEmpty(link)) {
            try {
                val jsonUrl =
                    StringBuilder().append(link.substringBefore("?")).append("?__a=1")
                        .toString()
                checkingPrivateDataOrNot(jsonUrl)
            } catch (e: Exception) {
                Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The success listener acts only when mStatusCode is 200; a parsed response with any other
     * code leads to no branch.
     */
    private fun checkingPrivateDataOrNot(url: String) {
        // Reset before each request so a code left by an earlier call cannot steer this one's
        // listeners.
        mStatusCode = 500
        materialProgressDialog.setMessage("Resolving url...")
        materialProgressDialog.show()
        val request: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.GET, url, null, Response.Listener<JSONObject> {
                try {
                    if (mStatusCode == 200) {
                        // A "graphql" object is required; if it is missing, the throw lands in the
                        // catch below and shows Invalid Url.
                        val jsonObject = it.getJSONObject("graphql")
                        // Responses carrying "logging_page_id" go only to the profile-picture
                        // path; all others go through the private and follow checks.
                        if (it.has("logging_page_id")) {
                            gettingProfilePic(jsonObject)
                        } else {
                            checkingPrivateAccountOrNot(jsonObject)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    materialProgressDialog.dismiss()
                    Toast.makeText(context, "Invalid Url", Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener {
                // A 404 is reported as a bad link when some account is saved, and as the
                // private-account case when none is.
                if (mStatusCode == 404) {
                    if (AccountsUtil.getAccounts().isNotEmpty()) {
                        Toast.makeText(context, "Invalid Url", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "Private Account Dialog", Toast.LENGTH_SHORT).show()
                    }
                } else if (mStatusCode == 500) {
                    Toast.makeText(
                        context,
                        "Internet connectivity not good",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Dismissed for every error code, including codes that show no message.
                materialProgressDialog.dismiss()
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // With a saved account, the active one's ds_user_id and sessionid go into the
                    // Cookie header along with a fixed User-Agent; otherwise Volley's default
                    // headers are sent.
                    return if (AccountsUtil.getAccounts().isNotEmpty()) {
                        val active = AccountsUtil.getActiveAccount()
                        val cookies: MutableMap<String, String> = HashMap()
                        cookies["User-Agent"] =
                            "Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+"
                        cookies["Cookie"] =
                            "ds_user_id=" + active.ds_user_id + ";sessionid=" + active.sessionid
                        cookies
                    } else {
                        super.getHeaders()
                    }
                }

                override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject?> {
                    // Records the code before the JSON is parsed, so the success listener can read
                    // it.
                    mStatusCode = response.statusCode
                    return super.parseNetworkResponse(response)
                }

                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    try {
                        // networkResponse can be null when no response arrived, as with a timeout;
                        // the exception is caught and mStatusCode keeps 500.
                        mStatusCode = volleyError.networkResponse.statusCode
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                    return super.parseNetworkError(volleyError)
                }
            }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    private fun gettingProfilePic(graphQlObject: JSONObject) {
        // Parsing is done by SavedPreferences, and only a non-null model opens the dialog.
        userDetailModel = savedPreferences.parsingUserProfilePic(graphQlObject)
        userDetailModel?.let { setupDPSaverDialog(it) }

    }

    private fun setupDPSaverDialog(userDetailModel: UserDetailModel) {
        materialProgressDialog.dismiss()
        context?.toast("Download Profile Pic")
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        ProfileDialogFragment(userDetailModel).show(childFragmentManager, "profile_dialog")
    }

    /**
     * Public accounts go straight to media extraction; private ones need the follow check first.
     */
    private fun checkingPrivateAccountOrNot(graphQlObject: JSONObject) {
        val privateVariable = savedPreferences.parsingPrivateVariable(graphQlObject)
        if (privateVariable) {
            checkingFollowedOrNot(graphQlObject)
        } else {
            gettingMediaFromLink(graphQlObject)
        }
    }

    /**
     * When the parsed follow flag is true, a private account's media is handled like a public
     * one's; otherwise the private-account message is shown and the flow stops.
     */
    private fun checkingFollowedOrNot(graphQlObject: JSONObject) {
        val followed = savedPreferences.parsingFollowByUserOrNot(graphQlObject)
        if (followed) {
            gettingMediaFromLink(graphQlObject)
        } else {
            materialProgressDialog.dismiss()
            Toast.makeText(context, "Private Account Dialog", Toast.LENGTH_SHORT).show()
        }
    }

    private fun gettingMediaFromLink(graphQlObject: JSONObject) {
        userDetailModel = savedPreferences.parsingMediaFromLink(graphQlObject)
        userDetailModel?.let {
            settingProfileData(it)
        }
    }

    /**
     * Converts the parsed profile into a PostModel for DownloadDialogFragment.
     */
    private fun settingProfileData(userDetailModel: UserDetailModel) {
        materialProgressDialog.dismiss()
        val postModel = PostModel()
        // fullName and username both take userName.
        postModel.fullName = userDetailModel.userName
        postModel.profileUrl = userDetailModel.profilePic
        postModel.totalComments = userDetailModel.totalComments
        postModel.totalLikes = userDetailModel.totalLikes
        // Default caption, replaced only when the profile supplies one.
        postModel.caption = "Caption not available"
        if (userDetailModel.caption != null) {
            postModel.caption = userDetailModel.caption
        }
        postModel.username = userDetailModel.userName
        val instaContentList: MutableList<InstaContent> = java.util.ArrayList<InstaContent>()
        // userMediaModelList is asserted non-null; each entry becomes one InstaContent, with
        // displayUrl used both as the media URL and as the video thumbnail.
        for (mediaModel: UserMediaModel in userDetailModel.userMediaModelList!!) {
            val instaContent = InstaContent()
            instaContent.url = mediaModel.displayUrl
            instaContent.isVideo = mediaModel.isVideo
            instaContent.videoThumbnailUrl = mediaModel.displayUrl
            instaContentList.add(instaContent)
        }
        postModel.instaContent = instaContentList
        DownloadDialogFragment(postModel).show(childFragmentManager, "download")
    }

    /**
     * true hides the list, header and empty text behind the spinner and forces the result to
     * replace the list; false, from a pull refresh, keeps them and replaces the list only when the
     * tray count differs.
     */
    private fun getStories(isAccountChanged: Boolean) {
        if (isAccountChanged) {
            requireView().findViewById<RecyclerView>(R.id.recViewStories).visible(false)
            requireView().findViewById<ProgressBar>(R.id.progressBarStories).visible(true)
            requireView().findViewById<TextView>(R.id.textViewNoStories).visible(false)
            requireView().findViewById<TextView>(R.id.textViewStories).visible(false)
        }
        // userCount is usersList.size, which also counts an inserted ad item.
        getStoriesFromApi(usersList.size, isAccountChanged) { updated, users ->
            // The answer may come after the user has left the screen
            if (view == null) return@getStoriesFromApi
            // Runs for every outcome, so the swipe spinner always stops.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            Log.d("mainLogs", "Update: $updated, Stories ${users.size}")
            if (updated) {

                // On update the fresh list replaces the old one and gets its ad before reaching
                // the adapter; without an update the old list stays.
                usersList = users
                usersList = getStoriesWithAd(usersList)
                adapter.updateUsers(usersList)
            }
            // Visibility follows usersList, so a failed first load shows the no-stories text.
            requireView().findViewById<ProgressBar>(R.id.progressBarStories).visible(false)
            requireView().findViewById<TextView>(R.id.textViewNoStories)
                .visible(usersList.size == 0)
            requireView().findViewById<RecyclerView>(R.id.recViewStories)
                .visible(usersList.size != 0)
            requireView().findViewById<TextView>(R.id.textViewStories)
                .visible(usersList.size != 0)
            // Requested after stories arrive, and again on each later result until AdHelper
            // supplies a view.
            if (!isNativeAdLoaded) {
                initNativeAd()
            }
        }
    }

    // Inserts a single ad item into the story list for non-premium users.
    private fun getStoriesWithAd(users: ArrayList<UserModel>): ArrayList<UserModel> {
        // Premium users get the list unchanged; for others the list is modified in place and
        // returned.
        if (PremiumUtil.isPremium()) {
            return users
        }
        // With fewer users than the per-ad setting (default 5), the ad goes just before the last
        // user, so [a, b, c] becomes [a, b, ad, c]; an empty list gets no ad.
        if (users.size < PrefUtil.getInt("number_of_items_per_ad", 5)) {
            if (users.isNotEmpty()) {
                users.add(users.size - 1, UserModel(isAd = true))
            }
            return users
        }
        // Otherwise the ad goes at the first position isAdAvailable accepts, so at most one ad is
        // added; if no position qualifies the list is returned as is.
        for (pos in 0 until users.size) {
            if (isAdAvailable(pos)) {
                users.add(pos, UserModel(isAd = true))
                return users
            }
        }
        return users
    }

    /**
     * Fetches the reels tray for the active account and reports through callback whether the list
     * should be replaced, along with the parsed users.
     */
    private fun getStoriesFromApi(
        userCount: Int,
        isAccountChanged: Boolean,
        callback: (Boolean, list: ArrayList<UserModel>) -> Unit
    ) {
        val userList = arrayListOf<UserModel>()
        VolleyRequestUtil.init(requireContext()).get(
            "https://i.instagram.com/api/v1/feed/reels_tray/",
            AccountsUtil.getActiveAccount(),
            object : VolleyRequestUtil.RequestCompleteListener {
                override fun onResponse(isSuccessful: Boolean, response: JSONObject?) {
                    if (isSuccessful && response!!.has("tray")) {
                        val jsonArray = response.getJSONArray("tray")
                        // Parsing is skipped when the account did not change and the tray length
                        // equals userCount; callback then gets false and an empty list.
                        if (isAccountChanged || jsonArray.length() != userCount) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // Tray entries without a non-null "user" are skipped, so the
                                // result can be shorter than the tray.
                                if (jsonObject.has("user") && !jsonObject.isNull("user")) {
                                    val userObject = jsonObject.getJSONObject("user")
                                    val userModel = savedPreferences.parsingUserObject(userObject)
                                    userList.add(userModel)
                                }
                            }
                            callback(true, userList)
                        } else {
                            callback(false, userList)
                        }
                    } else {
                        // Failed requests and responses without "tray" report false, which leaves
                        // the current list in place.
                        callback(false, userList)
                    }
                }
            })
    }
}
