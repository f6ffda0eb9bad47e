/*
 * A fragment that takes a pasted video link, pulls the post id out of it and posts a fixed JSON
 * body through Volley, using MojRequest together with MojResponseListener and
 * MojErrorToastListener, each of which is given this fragment. The downloadVideoFile method saves
 * a file with PRDownloader into a "SaveIt" folder on external storage, reporting progress in the
 * layout and broadcasting when the file is saved. The onAttach callback sets mContext and
 * onCreateView sets binding, and onViewCreated and every click handler rely on both. The three
 * buttons share ButtonClickListener, which dispatches on an action code back into the fragment. A
 * preference flag stored under "shouldSendAnalytics" is set by the billing callback and chooses
 * which home page the web view loads.
 */
package com.drasavik.reeldownload

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.drasavik.reeldownload.services.CopyListnerService

import app.home.PrefsHelper
import app.home.DialogDismissNullCheckListener
import app.home.ErrorDialog
import app.home.MojErrorToastListener
import app.home.MojRequest
import app.home.MojResponseListener
import app.home.MojWebViewClient
import app.home.RemoteConfigHelper

import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnPauseListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress

import widget.tooltip.TooltipBuilder

import josh.video.download.without.watermark.R
import app.databinding.layout.BaseSnackDownloaderBinding

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import java.io.File

class MojDownaloderActivity : Fragment(), BillingProcessor.IBillingHandler {
    private var handler = Handler()
    /**
     * Replaced with a fresh empty map on every fetchVideoFeed call, so no parameters carry over
     * from an earlier request.
     */
    var requestParams = HashMap<String, String>()
    /**
     * Stays -1 until onViewCreated reads "run_count" from preferences, where a missing key gives
     * 0; only values above 4 switch the web view to one of the two alternative home pages.
     */
    var runCount = -1

    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var binding: BaseSnackDownloaderBinding
    lateinit var mContext: Context
    /**
     * Holds the last clipboard text that onResume put into the URL field. Because it starts empty,
     * the first clipboard text containing "video" is always filled in; returning later with the
     * same clipboard neither refills the field nor shows the tooltip again.
     */
    var lastPastedUrl: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mContext is already set because onAttach runs before onViewCreated in the fragment
        // lifecycle.
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        // The JVM ignores a repeated load of the same library in the same class loader, so
        // creating the view again does not fail here.
        System.loadLibrary("native")
        runCount = PrefsHelper.getInstance(mContext).prefs.getInt("run_count", 0)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.autoDownload.visibility = View.INVISIBLE
        } else {
            binding.autoDownload.visibility = View.INVISIBLE
        }

        binding.backButton.setOnClickListener(ButtonClickListener(ACTION_EXIT, this))
        // The switch is set from the service's static running flag before its listener is
        // attached, so restoring the state does not open the confirmation dialog.
        binding.autoDownload.isChecked = CopyListnerService.running

        // Turning the switch on asks for confirmation before starting the service, while turning
        // it off stops the service at once.
        binding.autoDownload.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val dialog = AlertDialog.Builder(activity)
                        .setTitle("Auto Download Snack Videos")
                        .setMessage("Videos will auto download when you copy video link.\nThis feature is in BETA.")
                        .setPositiveButton("Enable", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // The service is stopped and started again one second later, so it
                                // begins as a new instance instead of getting a second start
                                // command while it is already running.
                                mContext.stopService(Intent(mContext, CopyListnerService::class.java))
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        mContext.startService(Intent(mContext, CopyListnerService::class.java))
                                        Toast.makeText(mContext, "Auto Downloader Enabled! Open Snack Video", Toast.LENGTH_SHORT).show()
                                        dialog!!.dismiss()
                                    }
                                }, 1000)
                            }
                        })
                        .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                // Unchecking the switch here calls the listener again with false,
                                // which also calls stopService on the service.
                                binding.autoDownload.isChecked = false
                            }
                        })
                dialog.show()
            } else {
                mContext.stopService(Intent(mContext, CopyListnerService::class.java))
            }
        }

        binding.urlEdittext.hint = "Paster Moj Url here"

        binding.pasteCard.setOnClickListener(ButtonClickListener(ACTION_PASTE, this))

        binding.downloadButton.setOnClickListener(ButtonClickListener(ACTION_DOWNLOAD, this))

        binding.webView.clearCache(true)

        binding.webView.settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13"
        binding.webView.settings.javaScriptEnabled = true

        // Both values default to an empty string, so a user with no stored location still gets the
        // city and country parameters, just with no value.
        val userLocation = PrefsHelper.getInstance(mContext).prefs.getString("user_location", "")
        val userLocationCity = PrefsHelper.getInstance(mContext).prefs.getString("user_location_city", "")
        // For example, run_count 5 picks the premium or the older page depending on the purchase
        // flag, while 0 to 4 always load the first-run page.
        if (runCount > 4) {
            if (PrefsHelper.getInstance(mContext).prefs.getBoolean("shouldSendAnalytics", false)) {
                binding.webView.loadUrl("https://webhome.example/saveit/moj/saveItHomePremium.html?devideId=${Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)}&city=$userLocationCity&country=$userLocation")
            } else {
                binding.webView.loadUrl("https://webhome.example/saveit/moj/saveItHomeOld.html?devideId=${Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)}&city=$userLocationCity&country=$userLocation")
            }
        } else {
            binding.webView.loadUrl("https://webhome.example/saveit/moj/saveItHome.html?devideId=${Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)}&city=$userLocationCity&country=$userLocation")
        }

        // The client is given this fragment, so page navigation can call back into it.
        binding.webView.webViewClient = MojWebViewClient(this)
    }

    /**
     * The video name is everything after the first "video/", so a link ending in ".../video/12345"
     * gives "12345", and any trailing query text stays in the name. If "video/" is missing,
     * indexOf returns -1 and the name starts at index 5. Only text shorter than five characters
     * throws, which shows the error dialog and hides the spinner.
     */
    fun downloadPastedVideo() {

        binding.loadingVideo.visibility = View.VISIBLE
        var bundle = Bundle()
        firebaseAnalytics.logEvent("DOWNLOAD_CLICKED", bundle)
        try {
            val url: String = binding.urlEdittext.text.toString()
            var videoName = url.substring(url.indexOf("video/") + 6, url.length)

            // This call only queues the request, so the loading view stays visible until the
            // download completes or fails.
            fetchVideoFeed(videoName)
        } catch (ex: Exception) {
            ErrorDialog(activity).show()
            binding.loadingVideo.visibility = View.GONE
        }

    }

    /**
     * Stores the file as "saveit_" plus fileName under the SaveIt folder. The download runs
     * asynchronously, and its callbacks update the progress views, hide the loading view and send
     * the completion broadcasts.
     */
    fun downloadVideoFile(url: String?, fileName: String) {
        // Initialised again on every call, before any request is built from PRDownloader.
        PRDownloader.initialize(mContext)
        val filePath = Environment.getExternalStorageDirectory().toString() + "/SaveIt"
        val saveFileName = "saveit_$fileName"
        val options = PRDownloader.download(url, filePath, saveFileName)
        val request = options.build()
        request.setOnStartOrResumeListener(DownloadCallback())
        request.setOnPauseListener(NoOpPauseListener)
        request.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(progress: Progress?) {
                // The percentage uses Long arithmetic before toInt, so 512000 of 2048000 bytes
                // gives 512000*100/2048000 = 25, shown as "Downloading...\n25%".
                binding.downloadStatus.text = "Downloading...\n" + (progress!!.currentBytes * 100 / progress.totalBytes).toInt().toString() + "%"
                binding.progress.visibility = View.VISIBLE
                binding.progress.progress = (progress.currentBytes * 100 / progress.totalBytes).toInt()
            }
        })

        request.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                binding.loadingVideo.visibility = View.GONE
                val myFile = File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName)
                myFile.setLastModified(System.currentTimeMillis())

                // The media scanner broadcast asks the system to index the new file so that
                // gallery and media apps can list it.
                mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName))))

                val bundle = Bundle()
                firebaseAnalytics.logEvent("DOWNLOAD_COMLETE", bundle)
                binding.progress.visibility = View.GONE

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "*/*"
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "josh.video.download.without.watermark.fileProvider", File("${Environment.getExternalStorageDirectory().path}/SaveIt/$fileName")))

                val inte = Intent("DOWNLOAD_COMPLETE")
                // Notifies receivers of the "DOWNLOAD_COMPLETE" action through LocalBroadcastManager
                // once the file is saved.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(inte)
            }

            // A failed download shows a toast and hides both the spinner and the progress bar, so
            // the screen is ready for another attempt.
            override fun onError(downloadError: Error?) {
                Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show()
                binding.loadingVideo.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }
        })
    }

    /**
     * Each call creates a new Volley queue. The request body is a fixed JSON string that does not
     * depend on the video, and the post id is sent only in the query string of the POST URL.
     */
    fun fetchVideoFeed(videoName: String) {

        var bundle = Bundle()
        firebaseAnalytics.logEvent("DOWNLOAD_STARTING", bundle)
        requestParams = HashMap()
        val requestQueue = Volley.newRequestQueue(activity)
        // The string is wrapped in a Ref.ObjectRef holder so that MojRequest receives the same
        // holder as well as the JSONObject parsed from it.
        val content = Ref.ObjectRef<String>()
        content.element = "{\"appVersion\":69,\"bn\":\"broker1\",\"client\":\"android\",\"deviceId\":\"\",\"message\":{\"adData\":{\"adsShown\":0,\"firstFeed\":false},\"deviceInfoKey\":\"\",\"deviceInfoPayload\":\"\",\"lang\":\"Hindi\",\"playEvents\":[{\"authorId\":\"1000000002\",\"networkBitrate\":198663,\"initialBufferPercentage\":100.0,\"isRepost\":false,\"sg\":true,\"md\":\"Stream\",\"percentage\":38.728813,\"p\":\"43509859\",\"radio\":\"wifi\",\"r\":\"ProfileGallery_feedProfileFeedPost_suggested\",\"repeatCount\":0,\"timeSpent\":41024,\"duration\":23,\"videoStartTime\":2148,\"t\":1600985806719,\"clientType\":\"Android\",\"i\":79,\"appV\":69,\"sessionId\":\"\"},{\"authorId\":\"1000000002\",\"networkBitrate\":1900000,\"initialBufferPercentage\":25.203493,\"isRepost\":false,\"sg\":true,\"meta\":\"realTimeLabel_sc{Like:1Share:1VideoWatch:0TimeSpent:0Percentile70:1}\",\"md\":\"Stream\",\"percentage\":9.3606825,\"p\":\"40493210\",\"radio\":\"wifi\",\"r\":\"deeplink_VideoPlayer_suggested\",\"repeatCount\":0,\"timeSpent\":543567,\"duration\":14,\"videoStartTime\":190,\"t\":1600985806688,\"clientType\":\"Android\",\"i\":79,\"appV\":69,\"sessionId\":\"\"},{\"authorId\":\"1000000003\",\"initialBufferPercentage\":0.05321363,\"isRepost\":false,\"sg\":true,\"meta\":\"realTimeLabel_sc{Like:1Share:1VideoWatch:0TimeSpent:0Percentile70:1}\",\"md\":\"Stream\",\"percentage\":0.0,\"p\":\"38932100\",\"radio\":\"wifi\",\"r\":\"launcher-icon_homeNav_suggested\",\"repeatCount\":0,\"timeSpent\":10406,\"duration\":53,\"videoStartTime\":1027,\"t\":1600985153982,\"clientType\":\"Android\",\"i\":79,\"appV\":69,\"sessionId\":\"\"},{\"authorId\":\"1000000004\",\"networkBitrate\":7216149,\"initialBufferPercentage\":100.0,\"isRepost\":false,\"sg\":true,\"meta\":\"realTimeLabel_sc_top_Hindi{Like:1Share:1VideoWatch:0TimeSpent:0Percentile70:1}\",\"md\":\"Stream\",\"percentage\":43.016594,\"p\":\"39036600\",\"radio\":\"wifi\",\"r\":\"launcher-icon_homeNav_suggested\",\"repeatCount\":0,\"timeSpent\":2831,\"duration\":20,\"videoStartTime\":1,\"t\":1600454244691,\"clientType\":\"Android\",\"i\":79,\"appV\":60,\"sessionId\":\"\"}],\"r\":\"VideoFeed\"},\"passCode\":\"PASS_CODE_PLACEHOLDER\",\"resTopic\":\"response/user_1000000001_PASS_CODE_PLACEHOLDER\",\"userId\":\"1000000001\"}"

        // The response and error handling belong to the two listeners, both of which are given
        // this fragment.
        val feedRequest = MojRequest(this, videoName, content, Request.Method.POST, "https://moj-apis.sharechat.com/videoFeed?postId=$videoName&firstFetch=true", JSONObject(content.element), MojResponseListener(this), MojErrorToastListener(this))

        requestQueue.add(feedRequest)
    }

    /**
     * The premium flag becomes true only when the purchase has a non-null order id and the remote
     * config boolean is set. Every other purchase writes false. A null details argument throws at
     * the "!!" check.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        if (details!!.purchaseInfo.purchaseData.orderId != null && RemoteConfigHelper.hasBooleanResource(R.string.allowedRestore)) {
            val editor = PrefsHelper.getInstance(context).prefs.edit()
            editor.putBoolean("shouldSendAnalytics", true)
            // The commit call writes to disk synchronously, so the next onViewCreated or download
            // click reads the new flag.
            editor.commit()
            Toast.makeText(context, "Thanks for supporting us! You are now a premium member! We wont show you ads.", Toast.LENGTH_SHORT).show()
        } else {
            val editor = PrefsHelper.getInstance(context).prefs.edit()
            editor.putBoolean("shouldSendAnalytics", false)
            editor.commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 12 with a "SUCCESS" message extra starts a download of whatever text is
        // in the URL field. A null intent is ignored.
        if (requestCode == 12) {
            if (data == null) {
                return
            }
            if ("SUCCESS" == data.getStringExtra("MESSAGE")) {
                downloadPastedVideo()
            }
        }
    }

    /**
     * The URL field is filled from the first clipboard item. Any failure, such as an empty
     * clipboard, is caught and ignored, so resuming never fails.
     */
    override fun onResume() {
        super.onResume()
        try {
            val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipboardItem = clipboardManager.primaryClip!!.getItemAt(0)
            val copiedUrl = clipboardItem.text.toString()

            // The link is filled in only if the text contains "video" and differs from the last
            // link pasted. lastPastedUrl is still updated when the text is unchanged.
            if (copiedUrl.contains("video")) {
                if (lastPastedUrl != copiedUrl) {
                    binding.urlEdittext.setText(copiedUrl)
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

                lastPastedUrl = copiedUrl
            }
        } catch (ex: Exception) {

        }


    }

    override fun onBillingInitialized() {
        // No billing processor is ever set up in this fragment.
        throw UninitializedPropertyAccessException("lateinit property bp has not been initialized")
    }

    /**
     * No action is taken when purchase history is restored.
     */
    override fun onPurchaseHistoryRestored() {

    }

    /**
     * Billing errors are ignored, so they leave the stored premium flag unchanged.
     */
    override fun onBillingError(code: Int, error: Throwable?) {

    }
    /**
     * The download starts or resumes with no change to the UI.
     */
    internal class DownloadCallback : OnStartOrResumeListener {
        override fun onStartOrResume() {
        }
    }


    /**
     * The shared singleton gives pause events no handling.
     */
    internal object NoOpPauseListener : OnPauseListener {
        override fun onPause() {}
    }
    /**
     * The binding is assigned here, and that must happen before onViewCreated and the listeners
     * touch any of its views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_snack_downloader, container, false)
        return binding.root
    }

    /**
     * This keeps the attach context for the service, preference, toast and download calls made
     * later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A single listener class serves all three buttons. The action code is fixed at construction,
     * and it reaches the fragment through target, using its binding, context and analytics.
     */
    internal class ButtonClickListener(private val action: Int, private val target: MojDownaloderActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                ACTION_EXIT -> {
                    // Leaving the screen pops the host activity's back stack, and activity!!
                    // throws if the fragment is no longer attached.
                    val fm: FragmentManager = target.activity!!.supportFragmentManager
                    fm.popBackStack()
                }
                ACTION_PASTE -> {
                    try {
                        val bundle = Bundle()
                        target.firebaseAnalytics.logEvent("LINK_PASTED", bundle)
                        val clipboardManager = target.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // A missing clip or item throws, and the catch below turns that into the
                        // "Nothing to paste" toast.
                        val clipboardItem = clipboardManager.primaryClip!!.getItemAt(0)
                        val copiedUrl = clipboardItem.text.toString()
                        target.binding.urlEdittext.setText(copiedUrl)
                        val downloadReadyBuilder = TooltipBuilder(target.activity)
                        downloadReadyBuilder.anchorView = target.binding.downloadButton
                        downloadReadyBuilder.setContentLayout(R.layout.download_ready)
                        downloadReadyBuilder.gravity = Gravity.BOTTOM
                        downloadReadyBuilder.backgroundColor = Color.parseColor("#1465bc")
                        downloadReadyBuilder.textColor = target.resources.getColor(R.color.white)
                        downloadReadyBuilder.animated = true
                        downloadReadyBuilder.transparentOverlay = true
                        downloadReadyBuilder.build().show()
                    } catch (ex: Exception) {
                        Toast.makeText(target.mContext, "Nothing to paste! Please copy again!", Toast.LENGTH_SHORT).show()
                    }
                }
                ACTION_DOWNLOAD -> {
                    val isPremiumUser = PrefsHelper.getInstance(target.mContext).prefs.getBoolean("shouldSendAnalytics", false)
                    val url: String = target.binding.urlEdittext.text.toString()
                    // A link containing any of the three checked substrings shows a dialog instead
                    // of a download, and every other text goes to downloadPastedVideo.
                    if (url.contains("watch?v") || url.contains("youtu.be") || url.contains("youtube")) {
                        AlertDialog.Builder(target.activity)
                                .setTitle("Downloading Youtube videos are not allowed")
                                .setMessage("Downloading youtube videos is against the Play Store policy. We do not support youtube video downloading.")
                                .setPositiveButton("OK", DialogDismissNullCheckListener())
                                .show()
                    } else {
                        target.downloadPastedVideo()
                    }
                }
            }
        }
    }

    /**
     * These codes are private but still reachable from the nested ButtonClickListener, and each
     * button is given one of them in onViewCreated.
     */
    companion object {
        private const val ACTION_EXIT = 0
        private const val ACTION_PASTE = 1
        private const val ACTION_DOWNLOAD = 2
    }


}
