/*
 * Reacts to a star rating in the rate dialog. Four stars or more send the user to the store page
 * for the package_config id, lower ratings open WhatsappFeedbackDialog, and the rate dialog is
 * dismissed in both cases.
 */
package app.home

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RatingBar
import com.drasavik.reeldownload.ParentActivity

internal class RatingChangeListener(private val activity: ParentActivity, val dialog: Dialog) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        // rating is a float, so 3.5 goes to feedback while 4.0 and 4.5 go to the store; fromUser
        // is not checked, so a programmatic change triggers this too.
        if (rating >= 4) {
            val appPackageName = PrefsHelper.getInstance(activity.applicationContext).prefs.getString("package_config", "")
            try {
                val params = Bundle()
                // RATE_US_STARTED is logged before any launch, so it is recorded even when the
                // fallback path runs.
                activity.firebaseAnalytics.logEvent("RATE_US_STARTED", params)
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                ).apply {
                    setPackage("com.android.vending")
                }.let {
                    // This launch is pinned to com.android.vending; if that app is absent,
                    // startActivity throws and the catch below tries the same link without a
                    // package.
                    activity.startActivity(it)
                }
            } catch (e: Exception) {
                // Fall back to any app that can open the store link.
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                ).apply {
                    activity.startActivity(this)
                }
                e.printStackTrace()
            }
        } else {
            WhatsappFeedbackDialog(activity).show()
        }
        dialog.dismiss()
    }

}
