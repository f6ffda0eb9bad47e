/*
 * Receives the result of requesting review info and, on success, launches the in-app review flow
 * on the fragment's activity. When the flow completes, it shows a thanks toast and sets
 * rating_complete. A failed request does nothing.
 */
package app.home

import android.widget.Toast
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

internal class ReviewFlowListener(private val owner: HomeFragment) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            // activity!! throws if the fragment is no longer attached.
            val flow = owner.manager.launchReviewFlow(owner.activity!!, reviewInfo)
            // The flow's result is not checked, so rating_complete is set on any completion.
            flow.addOnCompleteListener { Toast.makeText(owner.getHostContext(), "Thanks for rating!", Toast.LENGTH_SHORT).show()
                val editor = PrefsHelper.getInstance(owner.getHostContext()).prefs.edit()
                editor.putBoolean("rating_complete", true)
                editor.commit()
            }
        }
    }

}
