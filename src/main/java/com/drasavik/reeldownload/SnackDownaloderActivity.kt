/*
 * Runs one downloader screen as a fragment that combines a WebView home page with a
 * paste-and-download flow. The pasted or auto-filled link is sent to the video API named by
 * base_url. The JSON reply supplies the video address, caption and thumbnail, which are reported
 * to the backend and then either saved to external storage through PRDownloader or played in
 * PlayerScreenNoti. The binding, mContext and lastPastedUrl are shared across the click handlers,
 * the network listeners and onResume. The binding must be inflated in onCreateView and mContext
 * set in onAttach before onViewCreated or any handler runs.
 */
package com.drasavik.reeldownload

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.download.EmptyDownloadCallback
import app.download.NoOpPauseListener
import app.home.DialogDismissNullCheckListener
import app.home.ErrorDialog
import app.home.GenericErrorIgnorer
import app.home.HeaderMapRequest
import app.home.LocationFetchListener
import app.home.PrefsHelper
import app.home.SnackCallbacks
import app.home.SnackJsBridge
import app.home.SnackWebViewClient
import app.home.VideoInfoRequest

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress

import widget.tooltip.TooltipBuilder

import josh.video.download.without.watermark.R
import app.databinding.layout.BaseSnackDownloaderBinding

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import java.io.File
import java.net.URLEncoder

/**
 * The Snack downloader (app id 0): its page talks to it through SnackJsBridge, and the pasted link
 * is downloaded through the video API at base_url.
 */
class SnackDownaloderActivity : Fragment() {
    /**
     * This map is replaced with a new empty one at the start of each fetchVideoInfo call.
     */
    var requestParams = HashMap<String, String>()

    lateinit var binding: BaseSnackDownloaderBinding
    lateinit var mContext: Context
    /**
     * Holds the last matching link read from the clipboard in onResume, so the same link is not
     * filled in and announced twice.
     */
    private var lastPastedUrl: String = ""

    /**
     * What the page's JavaScript reports through SnackJsBridge; SnackCallbacks handles it.
     */
    interface DownloadEvents {
        fun onStarted()
        fun onFinished(url: String?)
        fun onError(url: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_snack_downloader, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // run_count is read once, defaulting to 0, and later chooses which home page loads.
        val runCount = PrefsHelper.getInstance(mContext).prefs.getInt("run_count", 0)
        // INVISIBLE keeps the switch's space in the layout, whereas GONE would collapse it.
        binding.autoDownload.visibility = View.INVISIBLE

        // activity!! throws if the fragment is no longer attached when the button is tapped.
        binding.backButton.setOnClickListener { activity!!.supportFragmentManager.popBackStack() }
        binding.pasteCard.setOnClickListener {
            try {
                val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Only the clipboard's first item is read, and its text is converted to a string.
                binding.urlEdittext.setText(clipboardManager.primaryClip!!.getItemAt(0).text.toString())
                showDownloadReady()
            } catch (ex: Exception) {
                // Reached when the clipboard is empty or its first item has no text.
                Toast.makeText(mContext, "Nothing to paste! Please copy again!", Toast.LENGTH_SHORT).show()
            }
        }
        binding.downloadButton.setOnClickListener {
            val url: String = binding.urlEdittext.text.toString()
            // Links that look like YouTube are rejected with a dialog before any download begins.
            if (url.contains("watch?v") || url.contains("youtu.be") || url.contains("youtube")) {
                AlertDialog.Builder(activity)
                        .setTitle("Downloading Youtube videos are not allowed")
                        .setMessage("Downloading youtube videos is against the Play Store policy. We do not support youtube video downloading.")
                        .setPositiveButton("OK", DialogDismissNullCheckListener())
                        .show()
            } else {
                // The loading panel is shown before the request starts, and each outcome hides it
                // again: on playback, on a parse failure, on a network error, and when the
                // download completes or fails.
                binding.loadingVideo.visibility = View.VISIBLE
                fetchVideoInfo(url, true)
            }
        }

        // Passing true also clears cached files on disk, so the home page is fetched fresh.
        binding.webView.clearCache(true)
        binding.webView.settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13"
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = SnackWebViewClient(this)
        // The page's scripts reach the bridge under the name "Android". SnackCallbacks receives
        // what the bridge reports and passes it on to this fragment.
        binding.webView.addJavascriptInterface(SnackJsBridge(mContext, SnackCallbacks(this)), "Android")

        val userLocation = PrefsHelper.getInstance(mContext).prefs.getString("user_location", "")
        val userLocationCity = PrefsHelper.getInstance(mContext).prefs.getString("user_location_city", "")
        // The query carries the device's ANDROID_ID and the stored city and country, and it is
        // appended to whichever home page is loaded below.
        val query = "?devideId=${Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)}&city=$userLocationCity&country=$userLocation"
        // The home page is chosen as in the Moj downloader: after more than 4 runs it depends on
        // the premium flag, earlier runs get the basic page.
        if (runCount > 4) {
            // With more than 4 runs, the flag picks the page. For example, runCount 5 with
            // shouldSendAnalytics unset loads saveItHomeOld.html, and runCount 3 loads
            // saveItHome.html whatever the flag is.
            if (PrefsHelper.getInstance(mContext).prefs.getBoolean("shouldSendAnalytics", false)) {
                binding.webView.loadUrl("https://webhome.example/saveit/snack/saveItHomePremium.html$query")
            } else {
                binding.webView.loadUrl("https://webhome.example/saveit/snack/saveItHomeOld.html$query")
            }
        } else {
            binding.webView.loadUrl("https://webhome.example/saveit/snack/saveItHome.html$query")
        }
    }

    /**
     * Asks the video API at base_url for the link's video; download = true saves it, false plays
     * it in PlayerScreenNoti.
     */
    fun fetchVideoInfo(url: String, download: Boolean) {
        // Starts each fetch with an empty parameter map so values from an earlier request never
        // carry over.
        requestParams = HashMap()
        // The pasted link is URL-encoded and appended to this base, so "a b&c" is sent as
        // "a+b%26c".
        val baseUrl = PrefsHelper.getInstance(mContext).prefs.getString("base_url", "")
        // A new request queue is created for every fetch.
        Volley.newRequestQueue(mContext).add(VideoInfoRequest(this, baseUrl + URLEncoder.encode(url, "UTF-8"), null,
                Response.Listener<JSONObject> { response ->
                    try {
                        val photo = response.getJSONObject("photo")
                        // Only the first entry of main_mv_urls and of cover_first_frame_urls is
                        // used. An empty array makes get(0) throw, which the catch below turns
                        // into the error dialog.
                        val videoUrl = (photo.getJSONArray("main_mv_urls").get(0) as JSONObject).getString("url")
                        val thumb = (photo.getJSONArray("cover_first_frame_urls").get(0) as JSONObject).getString("url")
                        // The video is reported before either branch runs, so both downloads and
                        // playback are sent to base_url_2.
                        reportVideo(videoUrl, photo.getString("caption"), thumb)
                        if (download) {
                            // The file name is the current epoch milliseconds plus ".mp4", and
                            // downloadVideoFile then prefixes it with "saveit_".
                            downloadVideoFile(videoUrl, "${System.currentTimeMillis()}.mp4")
                        } else {
                            binding.loadingVideo.visibility = View.GONE
                            val intent = Intent(mContext, PlayerScreenNoti::class.java)
                            intent.putExtra("local", false)
                            intent.putExtra("topic", "prod")
                            intent.putExtra("share", false)
                            intent.putExtra("url", videoUrl)
                            startActivity(intent)
                        }
                    } catch (ex: Exception) {
                        binding.loadingVideo.visibility = View.GONE
                        // Any missing key or wrong type in the reply ends up here, so a malformed
                        // answer shows the same dialog as a network failure.
                        ErrorDialog(activity).show()
                    }
                },
                Response.ErrorListener {
                    // Volley calls this on transport or HTTP failures, and the user sees the same
                    // ErrorDialog as for a bad reply.
                    binding.loadingVideo.visibility = View.GONE
                    ErrorDialog(activity).show()
                }))
    }

    /**
     * Reports the video to the backend at base_url_2; its answer, the device's IP, drives one
     * location lookup.
     */
    private fun reportVideo(videoUrl: String, caption: String, thumb: String) {
        val prefs = PrefsHelper.getInstance(mContext).prefs
        // The map is wrapped in a Ref.ObjectRef, and HeaderMapRequest receives the wrapper rather
        // than the map.
        val params = Ref.ObjectRef<HashMap<String, String?>>()
        params.element = HashMap()
        params.element["aid"] = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        params.element["url"] = videoUrl
        params.element["caption"] = caption
        params.element["thumb"] = thumb
        params.element["city"] = prefs.getString("user_location_city", "")
        params.element["country"] = prefs.getString("user_location", "")
        // The POST goes to base_url_2. LocationFetchListener handles the answer and
        // GenericErrorIgnorer handles failures.
        Volley.newRequestQueue(mContext).add(HeaderMapRequest(this, params, Request.Method.POST, prefs.getString("base_url_2", "")!!, LocationFetchListener(this), GenericErrorIgnorer))
    }

    private fun downloadVideoFile(url: String?, fileName: String) {
        // PRDownloader is initialized before each download, with the fragment's context.
        PRDownloader.initialize(mContext)
        // Files go to the SaveIt folder at the root of external storage as "saveit_" plus the
        // given name.
        val request = PRDownloader.download(url, Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_$fileName").build()
        request.setOnStartOrResumeListener(EmptyDownloadCallback())
        request.setOnPauseListener(NoOpPauseListener)
        request.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(progress: Progress?) {
                // The percentage is computed in Long before the toInt. For example, currentBytes
                // 512 of totalBytes 2048 gives 512*100/2048 = 25, shown as "Downloading...\n25%".
                // Multiplying first keeps whole percents that dividing first would truncate to 0.
                binding.downloadStatus.text = "Downloading...\n" + (progress!!.currentBytes * 100 / progress.totalBytes).toInt().toString() + "%"
                binding.progress.visibility = View.VISIBLE
                binding.progress.progress = (progress.currentBytes * 100 / progress.totalBytes).toInt()
            }
        })
        request.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                binding.loadingVideo.visibility = View.GONE
                // The path is rebuilt from the same folder and "saveit_" prefix as the download,
                // so it names the file that was just written.
                val myFile = File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName)
                myFile.setLastModified(System.currentTimeMillis())
                // Asks the media scanner to index the new file so it appears in gallery apps.
                mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myFile)))
                binding.progress.visibility = View.GONE
                // Only receivers registered with LocalBroadcastManager in this process get
                // "DOWNLOAD_COMPLETE".
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("DOWNLOAD_COMPLETE"))
            }

            // A failure only shows a toast and hides the loading panel and progress bar. The
            // download is not retried.
            override fun onError(downloadError: Error?) {
                Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show()
                binding.loadingVideo.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        try {
            val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // primaryClip!! throws on an empty clipboard; the catch below swallows it.
            val copiedUrl = clipboardManager.primaryClip!!.getItemAt(0).text.toString()
            // Clips that fail the isSnackLink check are ignored and leave lastPastedUrl unchanged.
            if (isSnackLink(copiedUrl)) {
                // Only a clip not already seen fills the field and shows the prompt.
                if (lastPastedUrl != copiedUrl) {
                    binding.urlEdittext.setText(copiedUrl)
                    showDownloadReady()
                }
                // Example: copy link A and resume, and the prompt shows. Resume again, and nothing
                // happens. Copy unrelated text and resume, and nothing changes. Copy A again and
                // resume, and still nothing happens, because A is still stored.
                lastPastedUrl = copiedUrl
            }
        } catch (ex: Exception) {

        }
    }

    private fun showDownloadReady() {
        // The tooltip is anchored below the download button and shown over a transparent overlay.
        val downloadReadyBuilder = TooltipBuilder(activity)
        downloadReadyBuilder.anchorView = binding.downloadButton
        downloadReadyBuilder.setContentLayout(R.layout.download_ready)
        downloadReadyBuilder.gravity = Gravity.BOTTOM
        downloadReadyBuilder.backgroundColor = Color.parseColor("#1465bc")
        downloadReadyBuilder.textColor = resources.getColor(R.color.white)
        downloadReadyBuilder.animated = true
        downloadReadyBuilder.transparentOverlay = true
        downloadReadyBuilder.build().show()
    }

    /**
     * isSnackLink is a plain case-sensitive substring test, so "SnackVideo" with capitals does not
     * match.
     */
    companion object {
        /**
         * The links this downloader takes: its resume autofill and CopyListnerService use it.
         */
        fun isSnackLink(text: String) = text.contains("snackvideo") || text.contains("sck.io")
    }
}
