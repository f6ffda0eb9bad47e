/*
 * Parses a video-info JSON reply. From its "photo" object it takes the first video URL, the first
 * cover image URL and the caption, reports them through sendDownloadRequest and starts the
 * download. If those fields are unusable, it scrapes the "link" field instead.
 */
package app.network

import com.android.volley.Response
import com.drasavik.reeldownload.services.CopyListnerService
import org.json.JSONObject

class VideoResponseListener<T> (private val service: CopyListnerService, private val title: String) : Response.Listener<T> {
    override fun onResponse(response: T) {
        val body = response as String?
        try {
            val json = JSONObject(body)
            try {
                // A missing key, an empty array or a non-object element throws here and leads to
                // the scraping fallback.
                val photo = json.getJSONObject("photo")
                val video = photo.getJSONArray("main_mv_urls").get(0) as JSONObject
                val img = photo.getJSONArray("cover_first_frame_urls").get(0) as JSONObject
                val thumb = img.getString("url")
                val caption = photo.getString("caption")
                val videoUrl = video.getString("url")
                CopyListnerService.sendDownloadRequest(service, title, videoUrl, caption, thumb)
                // The file is named by the current time in milliseconds plus ".mp4". An exception
                // from this call or from sendDownloadRequest also triggers the fallback.
                service.downloadVideo(videoUrl, "${System.currentTimeMillis()}.mp4")
            } catch (ignored: java.lang.Exception) {
                // fall back to the plain link when the photo data is unusable
                service.scrapeVideoUrl(json.getString("link"))
            }
        } catch (e: java.lang.Exception) {
            // Reached when the body is not valid JSON, or when the fallback's "link" lookup or
            // scraping throws.
            service.notificationManager.cancel(1091)
            service.downloading = false
        }
    }
}
