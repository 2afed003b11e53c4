/*
 * Lists the files saved under Constants.DIRECTORY_PATH, newest first, alongside the user images
 * found under Constants.DIRECTORY_PATH_USER. When the adapter reports a tap, it opens the matching
 * profile or a media preview. loadHistory runs on every resume, so files that changed while
 * another screen was open show up on return. It looks views up with requireView, so onViewCreated
 * must already have run. historyList and userList are the same lists handed to HistoryAdapter, and
 * the click callbacks index straight into them with the adapter's positions.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize

import java.io.File
import java.util.regex.Pattern

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.HistoryAdapter
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.listener.HistoryClickListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel
import zalnonix.storystalker.privateprofile.model.UserModel
import zalnonix.storystalker.privateprofile.ui.activity.PreviewActivity
import zalnonix.storystalker.privateprofile.ui.activity.ProfileActivity
import zalnonix.storystalker.privateprofile.utils.Constants
import zalnonix.storystalker.privateprofile.utils.PremiumUtil
import zalnonix.storystalker.privateprofile.utils.visible

class HistoryFragment : Fragment(), HistoryClickListener {
    private var adapter: HistoryAdapter? = null
    /**
     * Kept across resumes so loadHistory can compare the latest directory listing with the
     * previous one; it is also the list sent to PreviewActivity.
     */
    private var historyList: MutableList<HistoryFilesModel> = mutableListOf()
    private var userList: MutableList<UserModel> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.listHistory).layoutManager =
            LinearLayoutManager(context)

        loadBannerAd()
    }

    private fun loadBannerAd() {
        // Premium users get no banner request; the banners layout is left as inflated.
        if (PremiumUtil.isPremium()) return

        val layout = requireView().findViewById<LinearLayout>(R.id.banners)
        AdHelper.loadBannerAd(layout, AdSize.SMART_BANNER)
    }

    override fun onResume() {
        super.onResume()
        loadHistory()
    }

    /**
     * Rebuilds only when the set of file paths differs from the last load, so a file whose
     * timestamp changed under the same path does not trigger a refresh. On the rebuild path the
     * directory is listed three times.
     */
    private fun loadHistory() {
        if (getHistory().isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.listHistory).visible(false)
            // An empty directory swaps the list for the no-downloads layout and returns without
            // touching historyList or the adapter.
            requireView().findViewById<ConstraintLayout>(R.id.layoutNoDownloads).visible(true)
            return
        } else if (historyList.map { it.filePath }.toSet() == getHistory().map { it.filePath }.toSet()) return

        userList = getUsers()

        historyList = getHistory()
        // Sorts ascending by lastModified, and the reverse below makes the newest file come first;
        // for example, timestamps 100, 300, 200 end up as 300, 200, 100.
        historyList.sortWith { o1, o2 ->
            when {
                o1.timestamp < o2.timestamp -> -1
                o1.timestamp == o2.timestamp -> 0
                else -> 1
            }
        }
        historyList.reverse()

        // Builds a fresh adapter over the new lists instead of updating the old one, so positions
        // reported later match these lists.
        adapter = HistoryAdapter(requireContext(), userList, historyList, this)
        requireView().findViewById<RecyclerView>(R.id.listHistory).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.listHistory).visible(true)
        requireView().findViewById<ConstraintLayout>(R.id.layoutNoDownloads).visible(false)
    }

    /**
     * Makes one UserModel for each plain file in the user directory; userName is the file name cut
     * at its last dot, so "alice.jpg" gives "alice". listFiles returns null for a missing or
     * unreadable directory, and the safe call then yields an empty list.
     */
    private fun getUsers(): MutableList<UserModel> {
        val users = mutableListOf<UserModel>()
        val list = File(Constants.DIRECTORY_PATH_USER).listFiles()

        list.let { files ->
            files?.forEach { file ->
                if (!file.isDirectory) {
                    val user = UserModel().apply {
                        image = file.absolutePath
                        userName = file.name.substring(
                            0,
                            file.name.lastIndexOf(".")
                        )
                    }
                    users.add(user)
                }
            }
        }

        return users
    }

    /**
     * Every non-directory entry becomes one model; isVideo is true only for paths ending in ".mp4"
     * with that exact case, and timestamp is lastModified in milliseconds.
     */
    private fun getHistory(): MutableList<HistoryFilesModel> {
        val filesList = mutableListOf<HistoryFilesModel>()
        val list = File(Constants.DIRECTORY_PATH).listFiles()

        list.let { files ->
            files?.forEach {
                if (!it.isDirectory) {
                    val model = HistoryFilesModel().apply {
                        filePath = it.absolutePath
                        filename = it.name

                        isVideo = it.absolutePath.endsWith(".mp4")
                        username = it.name
                        timestamp = it.lastModified()
                    }

                    filesList.add(model)
                }
            }
        }

        return filesList
    }

    /**
     * Returns the text up to one character before the first digit run; for example, "alice_123"
     * matches with group "123" at index 6, so index is 5 and the result is "alice". A name without
     * digits does not match and is returned whole.
     */
    private fun processUsername(username: String): String {
        // Cuts the name off just before its first run of digits
        val pattern = Pattern.compile("[^0-9]*([0-9]+).*")
        val matcher = pattern.matcher(username)
        if (matcher.matches()) {
            val index = username.indexOf(matcher.group(1)) - 1
            return username.substring(0, index)
        }

        return username
    }

    override fun onUserSelect(position: Int) {
        // The position must lie within the userList given to the adapter.
        val user = userList[position]
        startActivity(Intent(context, ProfileActivity::class.java).apply {
            putExtra("username", user.userName)
            putExtra("profile_url", user.image)
        })
    }

    override fun onMediaSelect(position: Int) {
        startActivity(Intent(context, PreviewActivity::class.java).apply {
            // Sends the whole list with the tapped index so the preview can move between entries;
            // HistoryFilesModel must be Parcelable for this extra.
            putParcelableArrayListExtra("preview_obj", historyList as ArrayList<HistoryFilesModel>)
            putExtra("preview_pos", position)
        })
    }
}
