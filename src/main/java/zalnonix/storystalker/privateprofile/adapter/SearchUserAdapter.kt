package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.listener.RVClickListener
import zalnonix.storystalker.privateprofile.model.UserModel

/**
 * Shows the users matching the typed text; a tap reports the user's index in the full users list
 * the adapter was given, not its row in the filtered list.
 */
class SearchUserAdapter(
    private val context: Context,
    private val users: List<UserModel>,
    private val listener: RVClickListener
) : RecyclerView.Adapter<SearchUserAdapter.ViewHolder>(), Filterable {

    /**
     * Starts out showing every user.
     */
    private var filteredUsers: List<UserModel> = users

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false))

    override fun getItemCount(): Int = filteredUsers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = filteredUsers[position]
        holder.textViewUsername.text = user.userName
        Glide.with(context).load(user.image)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imgUser)
        // indexOf works here because filteredUsers holds the same objects as users.
        holder.itemView.setOnClickListener { listener.onClick(users.indexOf(user)) }
    }

    override fun getFilter(): Filter = object : Filter() {
        // Runs on a worker thread and only reads users. The list is swapped in publishResults on
        // the UI thread.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Null or blank text shows every user.
            val query = constraint?.toString()?.trim() ?: ""
            val results = FilterResults()
            results.values = if (query.isEmpty()) users else users.filter {
                // A user with a null userName never matches a non-empty query.
                it.userName?.contains(query, ignoreCase = true) == true
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Falls back to the full list when the results are missing or of an unexpected type.
            filteredUsers = results?.values as? List<UserModel> ?: users
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgUser: ImageView = view.findViewById(R.id.imgUser)
        val textViewUsername: TextView = view.findViewById(R.id.textViewUsername)
    }
}
