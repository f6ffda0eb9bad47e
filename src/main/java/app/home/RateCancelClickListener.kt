/*
 * Cancel button of the rating dialog: it dismisses the dialog, then logs RATE_US_CANCELLED to
 * analytics with no parameters.
 */
package app.home

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.drasavik.reeldownload.ParentActivity

internal class RateCancelClickListener(private val activity: ParentActivity, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val params = Bundle()
        activity.firebaseAnalytics.logEvent("RATE_US_CANCELLED", params)
    }
}
