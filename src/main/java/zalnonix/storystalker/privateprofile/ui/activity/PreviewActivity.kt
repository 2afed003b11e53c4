package zalnonix.storystalker.privateprofile.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.PreviewPagerAdapter
import zalnonix.storystalker.privateprofile.listener.PlayVideoListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel

class PreviewActivity : BaseActivity(), PlayVideoListener {

    override fun getContentViewResourceId(): Int = R.layout.activity_preview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty pager rather than a crash.
        val files = intent.getParcelableArrayListExtra<HistoryFilesModel>("preview_obj") ?: ArrayList()
        val pager = findViewById<ViewPager>(R.id.pagerPreview)
        pager.adapter = PreviewPagerAdapter(this, files, this)
        // preview_pos is an index into files and defaults to the first one.
        pager.currentItem = intent.getIntExtra("preview_pos", 0)
        // The video overlay closes by itself when playback ends.
        findViewById<VideoView>(R.id.videoPreview).setOnCompletionListener { closeVideo() }
    }

    override fun onPlay(model: HistoryFilesModel) {
        findViewById<FrameLayout>(R.id.layoutVideo).visibility = View.VISIBLE
        val videoView = findViewById<VideoView>(R.id.videoPreview)
        videoView.setVideoPath(model.filePath)
        videoView.start()
    }

    private fun closeVideo() {
        findViewById<VideoView>(R.id.videoPreview).stopPlayback()
        findViewById<FrameLayout>(R.id.layoutVideo).visibility = View.GONE
    }

    /**
     * The first back press closes an open video. Only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.layoutVideo).visibility == View.VISIBLE) {
            closeVideo()
        } else {
            super.onBackPressed()
        }
    }
}
