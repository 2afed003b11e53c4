package zalnonix.storystalker.privateprofile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalnonix.google.android.ads.nativetemplates.TemplateView
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.admob.OnNativeAdListener
import zalnonix.storystalker.privateprofile.listener.StorySelectListener
import zalnonix.storystalker.privateprofile.model.UserModel

/**
 * Rows whose isAd is true are ad slots. All other rows show a user and report that user on tap.
 */
class MainStoryAdapter(
    private val context: Context,
    private val listener: StorySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var users: List<UserModel> = ArrayList()

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    fun updateUsers(users: List<UserModel>) {
        this.users = users
        notifyDataSetChanged()
    }

    /**
     * The type reads users[position], so the list must only change through updateUsers.
     */
    override fun getItemViewType(position: Int): Int = if (users[position].isAd) TYPE_AD else TYPE_USER

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_AD) {
            AdViewHolder(inflater.inflate(R.layout.item_story_ad, parent, false))
        } else {
            UserViewHolder(inflater.inflate(R.layout.item_story, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ad rows bind nothing here. Their content is requested once, when the holder is created.
        if (holder !is UserViewHolder) return
        val user = users[position]
        holder.textViewRealName.text = user.realName
        holder.textViewUserName.text = user.userName
        Glide.with(context).load(user.image)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imgUser)
        holder.itemView.setOnClickListener { listener.onStorySelect(user) }
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgUser: ImageView = view.findViewById(R.id.imgUser)
        val textViewRealName: TextView = view.findViewById(R.id.textViewRealName)
        val textViewUserName: TextView = view.findViewById(R.id.textViewUserName)
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val adTemplate: TemplateView = view.findViewById(R.id.adTemplate)

        /**
         * Each new ad holder requests its own native ad, and a recycled holder keeps the ad it
         * already has. If AdHelper.init has not run, nothing loads.
         */
        init {
            // The ad row stays collapsed until a native ad arrives.
            AdHelper.loadNativeAd(object : OnNativeAdListener {
                override fun onTemplateView(): TemplateView {
                    // The ad row becomes visible only at the moment a loaded ad is attached to it.
                    adTemplate.visibility = View.VISIBLE
                    return adTemplate
                }
            })
        }
    }

    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_AD = 1
    }
}
