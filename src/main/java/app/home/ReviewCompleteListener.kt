/*
 * Continues the Play in-app review request. When review info arrives, it launches the review flow
 * over the notification player screen, then thanks the user and sets the rating_complete
 * preference. A failed request is only logged.
 */
package app.home

import android.util.Log
import android.widget.Toast
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.drasavik.reeldownload.PlayerScreenNoti

class ReviewCompleteListener(val noti: PlayerScreenNoti) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(request: Task<ReviewInfo>) {
        if (request.isSuccessful) {
            val reviewInfo: ReviewInfo = request.result
            val flow: Task<Void> = noti.reviewManager.launchReviewFlow(noti, reviewInfo)
            // The flow completes the same way whether or not a review was shown or submitted, so
            // this runs on any completion.
            flow.addOnCompleteListener { _ ->
                Toast.makeText(noti.applicationContext,"Thanks for rating!",Toast.LENGTH_SHORT).show()
                PrefsHelper.getInstance(noti.applicationContext).prefs.edit().putBoolean("rating_complete",true).commit()
            }
        }else{
            Log.d("REVIEW_FLOW","ERROR")
        }
    }
}
