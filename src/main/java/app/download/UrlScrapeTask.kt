/*
 * Runnable that fetches a page with Jsoup, cuts the video address out from between the
 * downloader's two markers, unescapes it and asks the downloader to save it under a
 * millisecond-timestamp name. Any failure is posted to the main thread, which shows an error
 * dialog and hides the loading indicator.
 */
package app.download

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.home.ErrorDialog
import com.drasavik.reeldownload.downloader.GenericDownloader
import org.jsoup.Jsoup

class UrlScrapeTask(val downloader: GenericDownloader, val url:String): Runnable {

    override fun run() {
        try {
            val page = Jsoup.connect(url).followRedirects(true).userAgent("Mozilla/5.0 (Linux; Chrome 9; ONEPLUS A5000) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.92 Mobile Safari/537.36").get().toString()

            if (!page.contains(downloader.firstPrefix)) throw IllegalArgumentException("no ${downloader.firstPrefix} in $url")
            var videoUrlStartingIndex = page.indexOf(downloader.firstPrefix)
            // secondPrefix is searched from the page start, so its first occurrence must come
            // after firstPrefix or substring throws.
            var videoUrlEndIndex = page.indexOf(downloader.secondPrefix)
            // With prefix1 at index 100, 10 characters long, and prefix2 at 150, this takes
            // characters 110 to 149. A missing marker throws, and the catch shows the error.
            var videoUrl = page.substring(videoUrlStartingIndex+downloader.firstPrefix.length, videoUrlEndIndex)
            videoUrl =videoUrl.replace("\\u0026", "&").replace("\\", "")

            Log.d("VideoURL", "" + videoUrl)

            downloader.downloadFile(videoUrl, System.currentTimeMillis().toString() + ".mp4")

        }catch (e: Exception){
            // run may execute off the main thread, so dialog and view changes are posted to the
            // main looper.
            Handler(Looper.getMainLooper()).post {
                ErrorDialog(downloader.activity).show()
                downloader.binding.loadingVideo.visibility = View.GONE
            }
        }
    }

}
