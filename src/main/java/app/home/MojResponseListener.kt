package app.home

import com.drasavik.reeldownload.MojDownaloderActivity
import org.json.JSONObject

internal class MojResponseListener<T>(private val activity: MojDownaloderActivity) : d.b.c.k_2.b<T> {
    override fun a(response: T) {
        val result = response as JSONObject
        try {
            // The first entry of payload.d is used, and its "v" field is the file URL.
            val videoUrl = result.getJSONObject("payload").getJSONArray("d").get(0) as JSONObject
            // The file is named after the current epoch milliseconds plus ".mp4".
            activity.downloadVideoFile(videoUrl.getString("v"), System.currentTimeMillis().toString() + ".mp4")
        } catch (e: Exception) {

        }
    }

}
