/*
 * Bottom sheet that offers single download, download all, and close, and forwards each choice to
 * the hosting activity through DownloadOptionListener. The listener is fetched from the activity
 * on every use rather than stored. Picking a download option does not close the sheet itself. When
 * the sheet is dismissed, onDismiss tells the activity as well.
 */
package zalnonix.storystalker.privateprofile.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ornach.nobobutton.NoboButton

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.listener.DownloadOptionListener

/** The activity that shows the sheet is its listener, also after the system recreates both. */
class OptionFragment : BottomSheetDialogFragment() {
    /**
     * The cast throws ClassCastException if the host activity does not implement
     * DownloadOptionListener.
     */
    private val listener get() = requireActivity() as DownloadOptionListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.layoutDownload).setOnClickListener {
            listener.onDownload()
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutDownloadAll).setOnClickListener {
            listener.onDownloadAll()
        }

        requireView().findViewById<NoboButton>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // super runs first, so the dialog is already closing when the activity is notified.
        listener.onDismiss()
    }
}
