/*
 * Watches the clipboard while the service runs and, when a Snack link is copied and no download is
 * under way, sends the link to the stored base_url and later saves the video under SaveIt in
 * external storage, showing progress in a low-importance notification. The downloading flag gates
 * new clips: onClipChanged sets it, and a finished download, a failed download or a failed page
 * scrape clears it. scrapeVideoUrl and downloadVideo are public, and the response listeners are
 * handed this service. The companion's sendDownloadRequest and fetchUserLocation post the download
 * report and the location lookup through Volley.
 */
package com.drasavik.reeldownload.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.download.EmptyDownloadCallback
import app.download.NoOpPauseListener
import app.home.PrefsHelper
import app.network.EmptyHeadersRequest
import app.network.HeaderMapRequest
import app.network.LocationResponseListener
import app.network.NoOpErrorListener
import app.network.ServiceErrorListener
import app.network.ServiceRequest
import app.network.ServiceResponseListener
import app.network.SilentErrorListener
import app.network.VideoResponseListener

import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.drasavik.reeldownload.SnackDownaloderActivity

import josh.video.download.without.watermark.R

import kotlin.jvm.internal.Ref

import org.json.JSONObject
import org.jsoup.Jsoup

import java.io.File
import java.net.URLEncoder

/**
 * Auto download: while it runs, a copied Snack link is fetched and saved as the Snack downloader
 * does it, with the progress in notification 1091.
 */
class CopyListnerService : Service() {
    /**
     * Set in onCreate, so it can't be used before the service is created.
     */
    lateinit var notificationManager: NotificationManager
    /**
     * Replaced with an empty map each time a copied link starts a new fetch.
     */
    var requestParams = HashMap<String, String>()
    /**
     * True from the moment a Snack link starts a fetch until the download completes or fails, or
     * until scrapeVideoUrl throws.
     */
    var downloading = false
    private lateinit var clipboardManager: ClipboardManager
    private lateinit var notification: NotificationCompat.Builder
    /**
     * Kept in a field so that onDestroy removes the same listener instance that onCreate
     * registered. A fresh lambda would not match it.
     */
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener { onClipChanged() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From API 26 on, a notification posts only to an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Auto Download", NotificationManager.IMPORTANCE_LOW))
        }
        // showProgress reuses this one builder for every update. setOnlyAlertOnce keeps the
        // repeated posts under id 1091 from alerting again.
        notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Auto Download")
                .setOnlyAlertOnce(true)
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.addPrimaryClipChangedListener(clipListener)
    }

    override fun onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipListener)
        running = false
        super.onDestroy()
    }

    private fun onClipChanged() {
        // Returns quietly when the clipboard is empty or when its first item has no text.
        val clip = clipboardManager.primaryClip ?: return
        val link = clip.getItemAt(0)?.text?.toString() ?: return
        // One download at a time; links copied meanwhile are skipped.
        if (SnackDownaloderActivity.isSnackLink(link) && !downloading) {
            downloading = true
            showProgress("Fetching video...", 0)
            requestParams = HashMap()
            val baseUrl = PrefsHelper.getInstance(this).prefs.getString("base_url", "")
            Volley.newRequestQueue(this).add(ServiceRequest(this, null, link, Request.Method.GET, baseUrl + URLEncoder.encode(link, "UTF-8"),
                    VideoResponseListener<String?>(this, clip.description.label?.toString() ?: ""), ServiceErrorListener(this)))
        }
    }

    private fun showProgress(text: String, percent: Int) {
        // Posts or replaces notification 1091 with a determinate bar out of 100. A percent of 0
        // shows an empty bar.
        notificationManager.notify(1091, notification.setContentText(text).setProgress(100, percent, false).build())
    }

    fun downloadVideo(url: String, fileName: String) {
        PRDownloader.initialize(this)
        // The file goes to <external storage>/SaveIt/saveit_<fileName>. scrapeVideoUrl passes
        // "<millis>.mp4", which gives a name like saveit_1700000000000.mp4.
        val request = PRDownloader.download(url, Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_$fileName").build()
        request.setOnStartOrResumeListener(EmptyDownloadCallback())
        request.setOnPauseListener(NoOpPauseListener)
        request.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(progress: Progress?) {
                // Whole percent, computed in Long before the cast. For example, 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25.
                val percent = (progress!!.currentBytes * 100 / progress.totalBytes).toInt()
                showProgress("Downloading...$percent%", percent)
            }
        })
        request.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                // Rebuilds the same path that was given to download(), so the finished file can be
                // stamped and scanned.
                val file = File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_$fileName")
                // Stamps the completion time, so the file counts as the newest by modification
                // time.
                file.setLastModified(System.currentTimeMillis())
                // Asks the media scanner to index the new file so it appears in gallery apps.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                // LocalBroadcastManager delivers "DOWNLOAD_COMPLETE" only to receivers inside this
                // app's process.
                LocalBroadcastManager.getInstance(this@CopyListnerService).sendBroadcast(Intent("DOWNLOAD_COMPLETE"))
                // Drops the progress notification and reopens the gate for the next copied link.
                notificationManager.cancel(1091)
                downloading = false
            }

            override fun onError(error: Error?) {
                // A failed download only clears the notification and the flag. The error itself is
                // not reported.
                notificationManager.cancel(1091)
                downloading = false
            }
        })
    }

    /**
     * Fetches the page at link and downloads the address between the stored prefix1 and prefix2,
     * as UrlScrapeTask does.
     */
    fun scrapeVideoUrl(link: String) {
        // Jsoup's get() blocks on the network, so the page is fetched on a worker thread.
        Thread {
            try {
                val prefs = PrefsHelper.getInstance(this).prefs
                val prefix1 = prefs.getString("prefix1", "")!!
                val prefix2 = prefs.getString("prefix2", "")!!
                val page = Jsoup.connect(link).followRedirects(true).userAgent("Mozilla/5.0 (Linux; Chrome 9; ONEPLUS A5000) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.92 Mobile Safari/537.36").get().toString()
                // Cuts from just after the first prefix1 up to the first prefix2. For example,
                // prefix1 {"u":" and prefix2 "} on the page x{"u":"V"} yield V. If prefix2 is
                // absent or comes before prefix1, substring throws and the catch below ends the
                // attempt.
                val videoUrl = page.substring(page.indexOf(prefix1) + prefix1.length, page.indexOf(prefix2))
                downloadVideo(videoUrl.replace("\\u0026", "&").replace("\\", ""), "${System.currentTimeMillis()}.mp4")
            } catch (e: Exception) {
                // Any failure here, from the network or from a missing prefix, ends the attempt
                // the same way a failed download does.
                notificationManager.cancel(1091)
                downloading = false
            }
        }.start()
    }

    companion object {
        private const val CHANNEL_ID = "CHANNEL_NO_2"

        /**
         * True from the service's creation to its destruction.
         */
        var running = false

        /**
         * Reports the download to the backend at base_url_2; its answer, the device's IP, drives the
         * location lookup.
         */
        fun sendDownloadRequest(service: CopyListnerService, title: String, videoUrl: String, caption: String, thumb: String) {
            val prefs = PrefsHelper.getInstance(service.applicationContext).prefs
            // The header map is passed to HeaderMapRequest inside a Ref.ObjectRef holder.
            val headers = Ref.ObjectRef<HashMap<String, String?>>()
            headers.element = HashMap()
            // Header values must stay on one line, so each one is URI-encoded.
            headers.element["aid"] = Uri.encode(Settings.Secure.getString(service.contentResolver, Settings.Secure.ANDROID_ID))
            headers.element["title"] = Uri.encode(title)
            headers.element["url"] = Uri.encode(videoUrl)
            headers.element["caption"] = Uri.encode(caption)
            headers.element["thumb"] = Uri.encode(thumb)
            // If city or country was never stored, it is sent as an encoded empty string.
            headers.element["city"] = Uri.encode(prefs.getString("user_location_city", ""))
            headers.element["country"] = Uri.encode(prefs.getString("user_location", ""))
            // base_url_2 is read with an empty default, so an unset key gives an empty address.
            Volley.newRequestQueue(service).add(HeaderMapRequest(service, headers, Request.Method.POST, prefs.getString("base_url_2", "")!!, ServiceResponseListener<String?>(service), NoOpErrorListener))
        }

        /**
         * Looks the IP's location up while no country is stored.
         */
        fun fetchUserLocation(service: CopyListnerService, ip: String) {
            // The lookup is skipped whenever user_location is non-empty. An empty stored value
            // counts as unset.
            if (PrefsHelper.getInstance(service.applicationContext).prefs.getString("user_location", "")!!.isEmpty()) {
                Volley.newRequestQueue(service).add(EmptyHeadersRequest(service, ip, "http://demo.ip-api.com/json/$ip?fields=16510975&lang=en", JSONObject(), LocationResponseListener<JSONObject>(service), SilentErrorListener))
            }
        }
    }
}
