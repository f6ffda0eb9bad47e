/*
 * Shows a full-width, title-less dialog with a terms notice. Tapping OK asks the hosting activity
 * to request write access to external storage under request code 101, then closes the dialog. The
 * permission result is delivered to the activity, not to this fragment. show is overridden so that
 * it adds the fragment through its own transaction and logs an IllegalStateException from that
 * transaction instead of throwing it.
 */
package app.dialog

import android.Manifest
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import josh.video.download.without.watermark.R
import app.databinding.layout.DialogChangeLanguageBinding

class LanguageDialogFragment : DialogFragment() {
    private lateinit var binding: DialogChangeLanguageBinding
    private val permissions: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set in onCreate so the style is in place when the dialog is built.
        // STYLE_NO_TITLE removes the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // dialog can still be null here, and then these safe calls do nothing. onStart sets the
        // final size.
        dialog?.window?.setGravity(Gravity.FILL_HORIZONTAL)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Inflated with no parent, so binding.root is returned unattached and the fragment
        // attaches it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_change_language, null, false)
        binding.terms.text =
            Html.fromHtml("By clicking 'OK' you agree to the <font color='#F93B44'>Terms of Use</font> of SaveIt App.",)
        binding.okButton.setOnClickListener {
            // The result arrives in the activity's onRequestPermissionsResult with code 101.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 101)
            dismiss()
        }

        return binding.root
    }



    override fun onStart() {
        // Keeps the full width but lets the height wrap the content, replacing the MATCH_PARENT
        // height set in onCreateView.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commit throws IllegalStateException once the host has saved its state. The catch
            // below logs it, and the dialog is then not shown.
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        }
        catch (e: IllegalStateException) {
            Log.d("ABSDIALOGFRAG", "Exception", e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
