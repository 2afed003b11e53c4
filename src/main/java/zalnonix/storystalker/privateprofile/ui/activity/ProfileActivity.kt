/*
 * Shows one user's saved media. The username and profile image come from the launching intent, and
 * matching files from the download folder fill a three-column grid. Tapping a cell opens a preview
 * of the whole list at that index. initViews must run before setupAdapter, because getHistory
 * filters files by the username that initViews reads. historyFiles is the one list given to the
 * adapter and sent to the preview, so grid and preview positions line up.
 */
package zalnonix.storystalker.privateprofile.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.jackandphantom.circularimageview.RoundedImage
import com.ornach.nobobutton.NoboButton

import java.io.File

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.HistoryFileAdapter
import zalnonix.storystalker.privateprofile.adapter.SpacesItemDecoration
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.listener.RVClickListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel
import zalnonix.storystalker.privateprofile.utils.Constants
import zalnonix.storystalker.privateprofile.utils.PremiumUtil

class ProfileActivity : BaseActivity(), RVClickListener {

    /**
     * Reassigned once in setupAdapter; onClick relies on it still being the same list the adapter
     * shows.
     */
    private var historyFiles: MutableList<HistoryFilesModel> = mutableListOf()

    private var username: String? = null

    override fun getContentViewResourceId(): Int = R.layout.activity_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Order matters: if setupAdapter ran first, username would still be null, no file name
        // would compare equal to it, and the grid would be empty.
        initViews()
        setupAdapter()
        loadBannerAd()
    }

    private fun loadBannerAd() {
        if (PremiumUtil.isPremium()) return
        AdHelper.loadBannerAd(findViewById<LinearLayout>(R.id.layoutAdContainer), AdSize.SMART_BANNER)
    }

    private fun setupAdapter() {
        historyFiles = getHistory()
        val recordsAdapter = HistoryFileAdapter(this, historyFiles, this)
        findViewById<RecyclerView>(R.id.listMedia).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.listMedia).addItemDecoration(SpacesItemDecoration(4))
        findViewById<RecyclerView>(R.id.listMedia).adapter = recordsAdapter
    }


    private fun initViews() {
        // SearchActivity.onClick puts both extras; a missing "username" leaves the header blank
        // and the history empty.
        username = intent.getStringExtra("username")
        val profile = intent.getStringExtra("profile_url")
        findViewById<TextView>(R.id.textViewUsername).text = username
        Glide.with(this).load(profile).placeholder(
            ContextCompat.getDrawable(
                this,
                R.drawable.img_placeholder
            )
        ).into(findViewById<RoundedImage>(R.id.profileImg))
        findViewById<NoboButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }


        // canScrollVertically(-1) is true only when the list is scrolled away from its top; this
        // is checked once, before the adapter is attached, and nothing updates it on scroll.
        if (findViewById<RecyclerView>(R.id.listMedia).canScrollVertically(-1)) {
            findViewById<Toolbar>(R.id.toolbar).elevation = 0f
        } else {
            findViewById<Toolbar>(R.id.toolbar).elevation = 50f
        }
    }

    /**
     * Lists files in Constants.DIRECTORY_PATH whose name is the current username, "_" and a number.
     * listFiles() returns null when the directory is missing or unreadable, and then the result is
     * empty. Requires username to be non-null, so initViews must run first.
     */
    private fun getHistory(): MutableList<HistoryFilesModel> {
        var list = mutableListOf<HistoryFilesModel>()

        val files = File(Constants.DIRECTORY_PATH).listFiles()
        files?.forEach { file ->
            if (file.name.substringBeforeLast("_") == username) {
                val model = HistoryFilesModel()
                model.filePath = file.absolutePath
                model.filename = file.name
                // Video detection is only the case-sensitive ".mp4" suffix; every other name gets
                // isVideo false.
                model.isVideo = file.absolutePath.endsWith(".mp4")
                model.username = file.name.substring(0, file.name.lastIndexOf("_"))
                model.timestamp = file.lastModified()

                list.add(model)
            }
        }
        return list
    }

    override fun onClick(position: Int) {
        val intent = Intent(this, PreviewActivity::class.java)
        // The cast holds because mutableListOf creates an ArrayList; the preview gets the full
        // list plus the tapped index.
        intent.putParcelableArrayListExtra("preview_obj", historyFiles as ArrayList<HistoryFilesModel>)
        intent.putExtra("preview_pos", position)
        startActivity(intent)
    }

}
