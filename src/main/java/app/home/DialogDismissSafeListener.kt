/*
 * Dismisses the dialog on any button click; a null dialog throws NullPointerException.
 */
package app.home

import android.content.DialogInterface

internal class DialogDismissSafeListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
