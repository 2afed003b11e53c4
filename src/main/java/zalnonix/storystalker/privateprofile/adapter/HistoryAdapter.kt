package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.listener.HistoryClickListener
import zalnonix.storystalker.privateprofile.model.HistoryFilesModel
import zalnonix.storystalker.privateprofile.model.UserModel

/**
 * Rows 0 until users.size are the saved users, the rest the downloaded files.
 */
class HistoryAdapter(
    private val context: Context,
    private val users: List<UserModel>,
    private val files: List<HistoryFilesModel>,
    private val listener: HistoryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The type comes only from the position, so users must stay ahead of files, as the class
     * comment says.
     */
    override fun getItemViewType(position: Int): Int = if (position < users.size) TYPE_USER else TYPE_FILE

    /**
     * With an empty users list, every row is a file row.
     */
    override fun getItemCount(): Int = users.size + files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_USER) {
            UserViewHolder(inflater.inflate(R.layout.item_user, parent, false))
        } else {
            FileViewHolder(inflater.inflate(R.layout.item_history_media, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            val user = users[position]
            holder.textViewUsername.text = user.userName
            Glide.with(context).load(user.image)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imgUser)
            // For user rows the row position equals the index in users.
            holder.itemView.setOnClickListener { listener.onUserSelect(position) }
        } else if (holder is FileViewHolder) {
            // Offset into files. With 2 users, row 5 shows files[3].
            val index = position - users.size
            val file = files[index]
            holder.textViewFileName.text = file.filename
            Glide.with(context).load(file.filePath)
                .placeholder(R.drawable.img_placeholder)
                .into(holder.imgFile)
            // The listener gets the index in files, not the row position.
            holder.itemView.setOnClickListener { listener.onMediaSelect(index) }
        }
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgUser: ImageView = view.findViewById(R.id.imgUser)
        val textViewUsername: TextView = view.findViewById(R.id.textViewUsername)
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFile: ImageView = view.findViewById(R.id.imgFile)
        val textViewFileName: TextView = view.findViewById(R.id.textViewFileName)
    }

    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_FILE = 1
    }
}
