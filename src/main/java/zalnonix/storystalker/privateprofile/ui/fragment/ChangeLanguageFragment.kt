package zalnonix.storystalker.privateprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.ui.activity.SettingsActivity
import zalnonix.storystalker.privateprofile.utils.Constants

/** A pick goes to SettingsActivity, which shows the sheet, also after the system recreates both. */
class ChangeLanguageFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_change_language, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Names are listed in localeData order, so the clicked position indexes straight back into
        // the same list.
        val locales = Constants.localeData
        val listLanguages = requireView().findViewById<ListView>(R.id.listLanguages)
        listLanguages.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, locales.map { it.name })
        // The sheet is dismissed before the activity applies the locale. dismiss commits
        // asynchronously, so requireActivity still works on the next line.
        listLanguages.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            (requireActivity() as SettingsActivity).updateLocale(locales[position])
        }
    }
}
