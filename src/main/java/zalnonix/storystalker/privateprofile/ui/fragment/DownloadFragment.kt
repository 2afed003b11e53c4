/*
 * Shows one page of a post, either its media in a grid with a selectable adapter or its caption
 * text, chosen by comparing the "type" argument with MEDIA. onViewCreated first sets the action
 * button's click handler and then builds the page. The adapter's onChange callback feeds
 * updateView, which relabels, enables or disables and recolors the action button according to the
 * size of the selection. Clicking the button only shows a toast naming the action for the current
 * type.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.adapter.ContentAdapter
import zalnonix.storystalker.privateprofile.model.PostModel
import zalnonix.storystalker.privateprofile.model.SelectedContent
import zalnonix.storystalker.privateprofile.utils.toast
import zalnonix.storystalker.privateprofile.utils.visible

class DownloadFragment() : Fragment(R.layout.fragment_download) {
    constructor(post: PostModel, type: String) : this() {
        arguments = bundleOf("post" to post, "type" to type)
    }

    val post by lazy { requireArguments().getSerializable("post") as PostModel }
    /**
     * Any value other than MEDIA, including null, leads to the caption page.
     */
    val type by lazy { requireArguments().getString("type") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initPage()
    }

    private fun initViews() {
        requireView().findViewById<MaterialButton>(R.id.btnAction).setOnClickListener {
            if (type == MEDIA) {
                activity?.toast("Download Media")
            } else {
                activity?.toast("Copy Caption")
            }
        }
    }

    private fun initPage() {
        if (type == MEDIA) {
            requireView().findViewById<RecyclerView>(R.id.listMedia).visible(true)
            requireView().findViewById<MaterialButton>(R.id.btnAction).text =
                "Download(${post.instaContent?.size})"

            val adapter =
                ContentAdapter(context!!, post.instaContent!!, object : ContentAdapter.ContentChangeListener {
                    override fun onChange(selectedContent: List<SelectedContent>) {
                        updateView(selectedContent)
                    }
                })
            // One column for a single item and two otherwise, so 3 items sit in rows of 2 and 1.
            val gridCount = if (post.instaContent!!.size == 1) 1 else 2
            requireView().findViewById<RecyclerView>(R.id.listMedia).layoutManager =
                GridLayoutManager(context, gridCount)
            requireView().findViewById<RecyclerView>(R.id.listMedia).adapter = adapter
        } else {
            requireView().findViewById<ScrollView>(R.id.layoutCaption).visible(true)
            requireView().findViewById<TextView>(R.id.textViewCaption).text = post.caption
            requireView().findViewById<MaterialButton>(R.id.btnAction).text = "Copy Caption"
        }
    }

    /**
     * Only relabels and recolors the button; the selection itself is not stored in this fragment.
     */
    private fun updateView(selectedContent: List<SelectedContent>) {
        requireView().findViewById<MaterialButton>(R.id.btnAction).text =
            "Download(${selectedContent.size})"
        requireView().findViewById<MaterialButton>(R.id.btnAction).isEnabled =
            selectedContent.isNotEmpty()
        val colorCode = if (selectedContent.isEmpty()) {
            R.color.colorGray
        } else {
            R.color.colorPrimary
        }
        requireView().findViewById<MaterialButton>(R.id.btnAction).setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                colorCode
            )
        )
    }

    companion object {
        /**
         * Only MEDIA is ever compared; any other type value, CAPTION included, falls through to
         * the caption page.
         */
        const val MEDIA = "MEDIA"
        const val CAPTION = "CAPTION"
    }
}
