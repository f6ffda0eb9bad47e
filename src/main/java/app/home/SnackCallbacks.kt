/*
 * Download event callbacks that run their work on the UI thread. On start, the video info request
 * launches the player from its answer. On finish and on error, the loading indicator is shown and
 * fetchVideoInfo is called, with true on finish and false on error.
 */
package app.home

import android.view.View
import com.android.volley.toolbox.Volley
import com.drasavik.reeldownload.SnackDownaloderActivity

internal class SnackCallbacks(private val activity: SnackDownaloderActivity) : SnackDownaloderActivity.DownloadEvents {
    override fun onStarted() {
        activity.activity!!.runOnUiThread {
            Volley.newRequestQueue(activity.mContext)
                .add(VideoInfoRequest(activity, "https://backend.example/saveit/tv", null, PlayerLaunchListener(activity), VideoErrorIgnorer))
        }
    }
    override fun onFinished(url: String?) {
        // A finish event with a null url does nothing, while onError asserts a non-null url and
        // throws on null.
        if(url != null) {
            activity.activity!!.runOnUiThread {
                activity.binding.loadingVideo.visibility = View.VISIBLE
                activity.fetchVideoInfo(url, true)
            }
        }
    }

    override fun onError(url: String?) {
        activity.activity!!.runOnUiThread {
            activity.binding.loadingVideo.visibility = View.VISIBLE
            activity.fetchVideoInfo(url!!, false)
        }
    }

}
