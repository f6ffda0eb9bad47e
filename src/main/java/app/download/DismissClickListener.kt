/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package app.download

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
