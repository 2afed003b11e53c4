package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.model.InstaContent
import zalnonix.storystalker.privateprofile.model.SelectedContent

class ContentAdapter(
    private val context: Context,
    private val contents: List<InstaContent>,
    private val listener: ContentChangeListener
) : RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    /**
     * Sorted, so the list sent to the listener follows adapter order rather than tap order. Each
     * position is held at most once.
     */
    private val selectedPositions = sortedSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false))

    override fun getItemCount(): Int = contents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = contents[position]
        // A video shows its thumbnail, and falls back to the video url when no thumbnail is set.
        val thumbnail = if (content.isVideo) content.videoThumbnailUrl ?: content.url else content.url
        Glide.with(context).load(thumbnail)
            .placeholder(R.drawable.img_placeholder)
            .into(holder.imgContent)
        holder.imgPlay.visibility = if (content.isVideo) View.VISIBLE else View.GONE
        holder.checkSelected.isChecked = selectedPositions.contains(position)
        holder.itemView.setOnClickListener {
            // Toggles the row. remove succeeds for a selected row; otherwise the row is added.
            if (!selectedPositions.remove(position)) {
                selectedPositions.add(position)
            }
            notifyItemChanged(position)
            // The whole selection is rebuilt and sent on every tap, so an empty list means nothing
            // is selected. A null url is passed on as an empty string.
            val selected = ArrayList<SelectedContent>()
            for (index in selectedPositions) {
                selected.add(SelectedContent(contents[index].url.orEmpty(), contents[index].isVideo))
            }
            listener.onChange(selected)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgContent: ImageView = view.findViewById(R.id.imgContent)
        val imgPlay: ImageView = view.findViewById(R.id.imgPlay)
        val checkSelected: CheckBox = view.findViewById(R.id.checkSelected)
    }

    interface ContentChangeListener {
        fun onChange(selectedContent: List<SelectedContent>)
    }
}
