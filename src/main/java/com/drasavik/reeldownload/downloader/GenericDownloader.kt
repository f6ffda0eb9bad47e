/*
 * A screen that takes a video link, typed in or pasted from the clipboard, and downloads the video
 * into a SaveIt folder on external storage. onCreate reads the site name and two prefixes from the
 * arguments. onCreateView creates the binding, and onViewCreated attaches ButtonClickHandler
 * instances to the back, paste and download controls and loads a help page into the web view. The
 * download button runs startDownload, which hands the link to UrlScrapeTask on a new thread.
 * downloadFile saves a URL with PRDownloader, shows progress, and announces completion through
 * broadcasts. binding and firebaseAnalytics must be set before any click or download callback
 * runs.
 */
package com.drasavik.reeldownload.downloader

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.layout.BaseSnackDownloaderBinding
import app.download.DialogDismissListener
import app.download.ProgressChromeClient
import app.download.UrlScrapeTask
import app.home.ErrorDialog
import app.home.PrefsHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.downloader.PRDownloader
import com.downloader.OnDownloadListener
import com.downloader.Error
import com.downloader.OnStartOrResumeListener
import com.downloader.OnProgressListener
import com.downloader.OnPauseListener
import java.io.File
import josh.video.download.without.watermark.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import widget.tooltip.TooltipBuilder

class GenericDownloader : Fragment() {
    lateinit var mContext: Context
    private val firstCache = HashMap<String, String>()
    private val secondCache = HashMap<String, String>()
    /**
     * Last clipboard text that onResume acted on, so the same copied link is not prefilled and
     * announced again on every resume. It starts empty.
     */
    var lastPastedUrl: String = ""
    private val handler = Handler()
    /**
     * name and the prefixes are set only in onCreate, and only when arguments exist. onViewCreated
     * reads name, so the fragment needs arguments.
     */
    lateinit var name: String
    lateinit var firstPrefix: String
    lateinit var secondPrefix: String
    /**
     * Assigned in onCreateView. Every handler and download callback reads it, so none of them may
     * run before the view is created.
     */
    lateinit var binding: BaseSnackDownloaderBinding
    lateinit var firebaseAnalytics: FirebaseAnalytics


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.activity_snack_downloader,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for clipboard, preference, toast, broadcast and downloader calls.
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            try {
                // With the default, an argument key that is missing yields an empty string rather
                // than null.
                name = bundle.getString("name", "")
                firstPrefix = bundle.getString("prefix1", "")
                secondPrefix = bundle.getString("prefix2", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Single listener for the three buttons, chosen by action: 0 back, 1 paste, 2 download. Any
     * other action value does nothing.
     */
    private class ButtonClickHandler(private val action: Int, private val target: GenericDownloader) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when (action) {
                // Back pops the fragment back stack. activity!! throws if the fragment is
                // detached.
                0 -> target.activity!!
                    .supportFragmentManager
                    .popBackStack()
                1 -> try {
                    val bundle = Bundle()
                    target.firebaseAnalytics.logEvent("LINK_PASTED", bundle)

                    val systemService =
                        target.mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                    val clipboardManager = systemService as ClipboardManager
                    // An empty clipboard makes itemAt null, and !! then throws. The catch below
                    // turns that into the toast.
                    val itemAt = clipboardManager.primaryClip?.getItemAt(0)
                    val trim = itemAt!!.text.toString().trim()
                    val urlEditText = target.binding.urlEdittext
                    urlEditText.setText(trim)


                    // Anchors a tooltip below the download button after a successful paste.
                    val builder = TooltipBuilder(target.activity)
                    builder.anchorView = target.binding.downloadButton
                    builder.setContentLayout(R.layout.download_ready)
                    builder.gravity = Gravity.BOTTOM
                    builder.backgroundColor = Color.parseColor("#1465bc")
                    builder.textColor = target.resources.getColor(R.color.white)
                    builder.animated = true
                    builder.transparentOverlay = true
                    builder.build().show()
                } catch (e: Exception) {
                    Toast.makeText(
                        target.mContext,
                        "Nothing to paste! Please copy again!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                2 -> {
                    val url = target.binding.urlEdittext.text.toString()
                    if (url.contains("watch?v") || url.contains("youtu.be") || url.contains("youtube")) {
                        AlertDialog.Builder(target.activity)
                            .setTitle("Downloading Youtube videos are not allowed")
                            .setMessage("Downloading youtube videos is against the Play Store policy. We do not support youtube video downloading.")
                            .setPositiveButton("OK", DialogDismissListener())
                            .show()
                    } else {
                        target.startDownload()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, before the click handlers that log events through it can fire.
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        System.loadLibrary("native")
        binding.autoDownload.visibility = View.INVISIBLE
        val prefs = PrefsHelper.getInstance(mContext).prefs
        val runCount = prefs.getInt("run_count", 0)
        val baseUrl = PrefsHelper.getInstance(mContext).prefs.getString("base_url", "")
        binding.urlEdittext.hint = "Enter $name Video Link here";
        binding.backButton.setOnClickListener(ButtonClickHandler(0, this))
        binding.pasteCard.setOnClickListener(
            ButtonClickHandler(
                1,
                this
            )
        )
        binding.downloadButton.setOnClickListener(
            ButtonClickHandler(
                2,
                this
            )
        )
        // The cache is cleared so the page is fetched fresh. A fixed tablet user agent is set
        // before loading.
        binding.webView.clearCache(true)
        binding.webView.settings.userAgentString =
            "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13"
        binding.webView.settings.javaScriptEnabled = true
        val settings = binding.webView.settings
        settings.domStorageEnabled = true
        // The preference selects the premium page or the default page. Spaces are removed from
        // name, so "Snack Video" gives the path segment "SnackVideo".
        if (PrefsHelper.getInstance(mContext).prefs.getBoolean(
                "shouldSendAnalytics",
                false
            )
        ) {
            binding.webView.loadUrl(
                "https://media-portal.example/saveit/" + name.replace(
                    " ",
                    ""
                ) + "/saveItHomePremium.html"
            )
        } else {
            binding.webView.loadUrl(
                "https://media-portal.example/saveit/" + name.replace(
                    " ",
                    ""
                ) + "/saveItHome.html"
            )
        }


        binding.webView.webChromeClient = ProgressChromeClient()
    }

    override fun onResume() {
        super.onResume()
        try {
            val systemService =
                mContext.getSystemService(Context.CLIPBOARD_SERVICE)
            // The field is prefilled only when the first clip item's text contains the marker
            // string below. Other clipboard content is ignored.
            val primaryClip = (systemService as ClipboardManager).primaryClip
            if (primaryClip != null) {
                val itemAt = primaryClip.getItemAt(0)
                val charSequence = itemAt.text.toString()
                if (charSequence.contains("mxtakatak")) {
                    // The field gets the trimmed text, but lastPastedUrl stores the untrimmed text
                    // for the next comparison.
                    if (lastPastedUrl != charSequence) {
                        binding.urlEdittext.setText(charSequence.trim())
                        val builder = TooltipBuilder(activity)
                        builder.anchorView = binding.downloadButton
                        builder.setContentLayout(R.layout.download_ready)
                        builder.gravity = Gravity.BOTTOM
                        builder.backgroundColor = Color.parseColor("#1465bc")
                        builder.textColor = resources.getColor(R.color.white)
                        builder.animated = true
                        builder.transparentOverlay = true
                        builder.build().show()
                    }
                    lastPastedUrl = charSequence
                }
            }
        } catch (e: Exception) {
            // Clipboard missing or unreadable: nothing to prefill
        }
    }

    fun downloadFile(url: String?, fileName: String) {
        File("SaveIt").mkdir()
        // Runs on every call, before the request is built.
        PRDownloader.initialize(mContext)
        val directory =
            Environment.getExternalStorageDirectory().toString() + "/SaveIt"
        // The saved name is "saveit_" plus fileName. For example, "clip.mp4" becomes
        // SaveIt/saveit_clip.mp4. onDownloadComplete rebuilds this same path, so both places must
        // change together.
        val sb = StringBuilder()
        sb.append("saveit_")
        sb.append(fileName)
        val downloadOptions = PRDownloader.download(url, directory, sb.toString())
        val downloadRequest = downloadOptions.build()
        downloadRequest.setOnStartOrResumeListener(NoOpCallback)
        downloadRequest.setOnPauseListener(NoOpPauseListener)
        downloadRequest.setOnProgressListener(
            OnProgressListener { downloadProgress ->
                binding.downloadStatus.text =
                    "Downloading...\n" + (downloadProgress!!.currentBytes * 100 / downloadProgress.totalBytes).toInt() + "%"
                binding.progress.visibility = View.VISIBLE
                binding.progress.progress = (downloadProgress.currentBytes * 100 / downloadProgress.totalBytes).toInt()
            })
        downloadRequest.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                binding.loadingVideo.visibility =
                    View.GONE
                // Sets the saved file's modification time to the moment of completion.
                File(
                    Environment.getExternalStorageDirectory().toString() + "/SaveIt",
                    "saveit_" + fileName
                ).setLastModified(java.lang.System.currentTimeMillis())
                // Asks the media scanner to index the new file.
                val intent = Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(
                        File(
                            Environment.getExternalStorageDirectory().toString() + "/SaveIt",
                            "saveit_" + fileName
                        )
                    )
                )
                mContext.sendBroadcast(intent)
                val bundle = Bundle()
                firebaseAnalytics.logEvent("DOWNLOAD_COMLETE", bundle)
                binding.progress.visibility = View.GONE
                // Notifies receivers in this app through the local broadcast manager.
                val intent2 = Intent("DOWNLOAD_COMPLETE")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2)
            }

            // A toast is shown and the loading and progress views are hidden.
            override fun onError(downloadError: Error?) {
                Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show()
                binding.loadingVideo.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }
        })
    }

    fun startDownload() {
        // The loading view stays visible until downloadFile completes or fails, or until the catch
        // below hides it.
        binding.loadingVideo.visibility = View.VISIBLE
        val bundle = Bundle()
        firebaseAnalytics.logEvent("DOWNLOAD_CLICKED", bundle)
        try {
            // Scraping runs on a separate thread and receives this fragment. The catch only covers
            // failures in creating or starting the thread, not exceptions thrown later inside the
            // task.
            Thread(UrlScrapeTask(this, binding.urlEdittext.text.toString())).start()
        } catch (e: Exception) {
            ErrorDialog(activity).show()
            binding.loadingVideo.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restarts the download only for request code 12 with a "SUCCESS" MESSAGE extra. All other
        // results are ignored.
        if (requestCode == 12 && data != null && "SUCCESS" == data.getStringExtra("MESSAGE")) {
            startDownload()
        }
    }

    /**
     * Start and pause events are ignored. Completion is handled by the callback passed to
     * start().
     */
    private object NoOpCallback : OnStartOrResumeListener {
        override fun onStartOrResume() {

        }
    }

    private object NoOpPauseListener : OnPauseListener {
        override fun onPause() {

        }
    }


}
