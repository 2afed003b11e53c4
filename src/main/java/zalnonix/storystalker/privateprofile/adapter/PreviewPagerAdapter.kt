/*
 * Provides one ViewPager page per history file, each showing the file through Glide with a play
 * button that reports video entries to the listener. instantiateItem inflates the page, adds it to
 * the container and returns its root view as the page key. isViewFromObject and destroyItem rely
 * on that same view.
 */
package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.listener.PlayVideoListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel

class PreviewPagerAdapter(
    private val context: Context,
    private val historyFiles: List<HistoryFilesModel>,
    private val listener: PlayVideoListener
) :
    PagerAdapter() {

    override fun getCount(): Int {
        return historyFiles.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Not attached here because the view is added to the container explicitly further down.
        val myImageLayout = layoutInflater.inflate(R.layout.layout_preview, container, false)
        val model = historyFiles[position]
        val mImageView = myImageLayout.findViewById<ImageView>(R.id.previewImg)
        val ivPlay = myImageLayout.findViewById<ImageView>(R.id.iv_play)
        // The play button is shown only for videos; images hide it without reserving space.
        ivPlay.visibility = if(model.isVideo) View.VISIBLE else View.GONE
        ivPlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Captures this position's model, so a click reports the entry shown on this page.
                listener.onPlay(model)
            }

        })

        // The placeholder stays visible until the file at filePath finishes loading.
        Glide.with(context).load(model.filePath)
            .placeholder(ContextCompat.getDrawable(context, R.drawable.img_placeholder))
            .into(mImageView)

        container.addView(myImageLayout)
        return myImageLayout
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This cast holds because instantiateItem always returns the inflated View.
        container.removeView(obj as View)
    }


}
