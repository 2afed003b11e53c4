/*
 * Dialog that shows a user's name and profile picture from a UserDetailModel and saves them on
 * request. The model travels in the arguments bundle, so it is still there when the framework
 * recreates the fragment through the no-argument constructor. Callers use the secondary
 * constructor. The download button calls DownloadUtil twice, shows a toast and dismisses.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.jackandphantom.circularimageview.RoundedImage
import com.ornach.nobobutton.NoboButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.model.UserDetailModel
import zalnonix.storystalker.privateprofile.utils.DownloadUtil
import zalnonix.storystalker.privateprofile.utils.toast

class ProfileDialogFragment() : DialogFragment() {
    constructor(user: UserDetailModel) : this() {
        // bundleOf stores the model as Serializable and throws IllegalArgumentException for a type
        // it cannot put in a Bundle.
        arguments = bundleOf("user" to user)
    }

    /**
     * Read first in onViewCreated; requireArguments throws if the fragment was made with the
     * no-argument constructor and no arguments were ever set.
     */
    val user by lazy { requireArguments().getSerializable("user") as UserDetailModel }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_profile_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.textViewName).text = user.userName
        // Glide ties the load to requireContext, and the image goes into the RoundedImage once it
        // arrives.
        Glide.with(requireContext()).load(user.profilePic).into(
            requireView().findViewById<RoundedImage>(R.id.profileImg)
        )
        requireView().findViewById<NoboButton>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.btnDownloadDP).setOnClickListener {
            downloadProfilePin()
        }
    }

    private fun downloadProfilePin() {
        // userName and profilePic must be non-null; otherwise !! throws before anything is saved.
        // The user info is written first, then the picture.
        DownloadUtil.downloadUserInfo(requireContext(), user.userName!!, user.profilePic!!)
        DownloadUtil.downloadDP(requireContext(), user.userName!!, user.profilePic!!)

        // The toast and dismiss run right after both calls return, whatever those calls did.
        context?.toast("Profile Picture Saved")
        dismiss()
    }
}
