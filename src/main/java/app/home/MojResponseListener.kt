/*
 * Takes the JSON answer, reads the v field of the first entry in payload.d and passes it to the
 * activity's download together with a file name built from the current time.
 */
package app.home

import android.view.View
import com.android.volley.Response
import com.drasavik.reeldownload.MojDownaloderActivity
import org.json.JSONObject

internal class MojResponseListener<T>(private val activity: MojDownaloderActivity) : Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as JSONObject
        try {
            val videoUrl = result.getJSONObject("payload").getJSONArray("d").get(0) as JSONObject
            // The name is the time in milliseconds plus .mp4, e.g. 1234567890123.mp4.
            activity.downloadVideoFile(videoUrl.getString("v"), System.currentTimeMillis().toString() + ".mp4")
        } catch (e: Exception) {
            // An answer without a video ends the download with the error dialog.
            activity.binding.loadingVideo.visibility = View.GONE
            ErrorDialog(activity.activity).show()
        }
    }

}
