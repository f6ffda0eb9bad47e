/*
 * Dialog button listener that dismisses its dialog whichever button was pressed.
 */
package app.download

import android.content.DialogInterface

internal class DialogCloseListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
