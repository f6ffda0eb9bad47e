/*
 * A shared dialog button handler that only dismisses the clicked dialog.
 */
package app.home

import android.content.DialogInterface

internal object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
