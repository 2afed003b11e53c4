package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.listener.RVClickListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel

/**
 * A tap reports the row position, which here is also the index in files.
 */
class HistoryFileAdapter(
    private val context: Context,
    private val files: List<HistoryFilesModel>,
    private val listener: RVClickListener
) : RecyclerView.Adapter<HistoryFileAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_file, parent, false))

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = files[position]
        Glide.with(context).load(model.filePath)
            .placeholder(R.drawable.img_placeholder)
            .into(holder.imgThumb)
        // Set on every bind, because a recycled holder keeps its previous visibility.
        holder.imgPlay.visibility = if (model.isVideo) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener.onClick(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgThumb: ImageView = view.findViewById(R.id.imgThumb)
        val imgPlay: ImageView = view.findViewById(R.id.imgPlay)
    }
}
