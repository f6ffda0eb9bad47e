/*
 * Lets the user paste a video page link and saves the video to external storage. The link can be
 * typed, pasted with the paste card, or filled in from the clipboard on resume;
 * ButtonClickListener sends button presses back into the fragment. extractVideoUrl reads the page
 * on a worker thread and cuts an id out of it. requestVideoInfo asks a feed endpoint for that id's
 * content_url, and saveVideo downloads that file with PRDownloader while it updates the progress
 * views. name, prefix1 and prefix2 come from the fragment arguments, and mContext from onAttach
 * backs every toast, clipboard and broadcast call.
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
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.databinding.layout.BaseSnackDownloaderBinding
import app.download.DialogCloseListener
import app.download.LinkWebViewClient
import app.home.ErrorDialog
import app.home.PrefsHelper

import com.android.volley.VolleyError
import com.google.firebase.analytics.FirebaseAnalytics

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnPauseListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader

import widget.tooltip.TooltipBuilder

import josh.video.download.without.watermark.R

import org.json.JSONObject
import org.jsoup.Jsoup

import java.io.File

class MXDownloaderFragment : Fragment() {

    /**
     * Set in onAttach, so every method that uses it needs the fragment to be attached.
     */
    lateinit var mContext: Context
    lateinit var binding : BaseSnackDownloaderBinding
    private val params: HashMap<String, String> = HashMap()
    var headers: HashMap<String, String> = HashMap()
    /**
     * Built with the looper of the thread that creates the fragment. The worker thread in
     * extractVideoUrl posts its error UI through this handler.
     */
    private val handler = Handler()

    private lateinit var name : String
    private lateinit var prefix1 : String
    private lateinit var prefix2 : String
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The last clipboard text that onResume acted on. Each distinct clipboard link fills the field
     * and shows the tooltip only once, not on every resume.
     */
    var lastPastedLink:String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_snack_downloader, container, false)
        return binding.root
    }

    /**
     * The arguments must carry name, prefix1 and prefix2. They are read in onViewCreated and
     * extractVideoUrl, and a missing key yields the default of an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = this.arguments
        arguments?.let {
            try {
                name = it.getString("name", "")
                prefix1 = it.getString("prefix1", "")
                prefix2 = it.getString("prefix2", "")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        // Loads the bundled library called native before any of the view setup.
        System.loadLibrary("native")
        binding.urlEdittext.hint = "Enter $name Video Link here"

        binding.backButton.setOnClickListener(ButtonClickListener(0,this@MXDownloaderFragment))

        binding.autoDownload.visibility = View.INVISIBLE
        binding.pasteCard.setOnClickListener(ButtonClickListener(1,this@MXDownloaderFragment))
        binding.downloadButton.setOnClickListener(ButtonClickListener(2,this@MXDownloaderFragment))

        binding.webView.clearCache(true)
        binding.webView.settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13";
        binding.webView.settings.javaScriptEnabled = true
        // The shouldSendAnalytics preference picks between two pages in a folder named after name
        // with its spaces removed, so "Some Name" becomes "SomeName".
        if (PrefsHelper.getInstance(mContext).prefs.getBoolean("shouldSendAnalytics", false)) {
            binding.webView.loadUrl("https://webpages.example/saveit/" + name.replace(" ", "") + "/saveItHomePremium.html")
        } else {
            binding.webView.loadUrl("https://webpages.example/saveit/" + name.replace(" ", "") + "/saveItHome.html")
        }
        binding.webView.webViewClient = LinkWebViewClient()
    }

    /**
     * Each instance handles one action: 0 pops the back stack, 1 pastes from the clipboard, and 2
     * checks the link and starts the download. Any other code throws a NullPointerException.
     */
    class ButtonClickListener(private val action:Int,private val owner:MXDownloaderFragment):View.OnClickListener{
        override fun onClick(v: View?) {
            when(action){
                0 -> {owner.activity!!.supportFragmentManager.popBackStack()
                    return
                }
                1 -> {
                    try{
                        val bundle = Bundle()
                        owner.firebaseAnalytics.logEvent("LINK_PASTED", bundle)

                        val cm = owner.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // When the clipboard is empty, primaryClip!! throws. The catch below turns
                        // this into the "Nothing to paste" toast.
                        val abc:String = cm.primaryClip!!.getItemAt(0).text.toString()
                        owner.binding.urlEdittext.setText(abc.trim())


                        // The tooltip hangs below the download button with the download_ready
                        // layout, pointing the user to the next step.
                        val dialogBuilder = TooltipBuilder(owner.activity)

                        dialogBuilder.anchorView = owner.binding.downloadButton
                        dialogBuilder.setContentLayout(R.layout.download_ready)
                        dialogBuilder.gravity = Gravity.BOTTOM
                        dialogBuilder.backgroundColor = Color.parseColor("#1465bc")
                        dialogBuilder.textColor = owner.resources.getColor(R.color.white)
                        dialogBuilder.animated = true
                        dialogBuilder.transparentOverlay = true
                        val dialog = dialogBuilder.build()
                        dialog.show()



                    }catch ( e:Exception ){
                        Toast.makeText(owner.mContext,"Nothing to paste! Please copy again!",Toast.LENGTH_SHORT).show()
                    }
                }
                2 -> {
                    // Any link containing watch?v, youtu.be or youtube shows a refusal dialog
                    // instead of starting a download.
                    if (owner.binding.urlEdittext.text.toString().contains("watch?v") || owner.binding.urlEdittext.text.toString().contains("youtu.be") || owner.binding.urlEdittext.text.toString().contains("youtube")) {
                        val builder1: AlertDialog.Builder = AlertDialog.Builder(owner.activity)
                        builder1.setTitle("Downloading Youtube videos are now allowed")
                        builder1.setMessage("Downloading youtube videos is against the Play Store policy. We do not support youtube video downloading.")
                        builder1.setPositiveButton("OK", DialogCloseListener())
                        builder1.show()
                    } else {
                        owner.startDownload()
                    }
                }
                else -> {throw NullPointerException()}
            }
        }
    }


    /**
     * The catch here covers only failures raised before the worker thread starts. Page and parsing
     * errors are handled inside the thread in extractVideoUrl.
     */
    fun startDownload() {
        binding.loadingVideo.visibility = View.VISIBLE
        val bundle = Bundle()
        firebaseAnalytics.logEvent("DOWNLOAD_CLICKED", bundle)
        try {
            val videoUrl: String = binding.urlEdittext.text.toString()
            extractVideoUrl(videoUrl)
        } catch (exception: Exception) {
            ErrorDialog(activity).show()
            binding.loadingVideo.visibility = View.GONE

        }
    }

    /**
     * Runs off the main thread because Jsoup's get() blocks on the network. The id it cuts out
     * goes straight into requestVideoInfo from this worker thread.
     */
    fun extractVideoUrl(url: String) {
        Thread {
            try {
                val userAgent = "Mozilla/5.0 (Linux; Android 9; ONEPLUS A5000) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.92 Mobile Safari/537.36"
                val doc = Jsoup.connect(url).userAgent(userAgent).get()
                val response = doc.toString()
                // The video id sits between the prefix1 and prefix2 markers of the page source; a
                // page without prefix1 has no id.
                if (!response.contains(prefix1)) throw IllegalArgumentException("no $prefix1 in $url")
                // For a page holding "...AB123CD..." with prefix1 "AB" and prefix2 "CD", index
                // points just past AB and index2 at CD, so json is "123".
                val index = response.indexOf(prefix1) + prefix1.length
                // This is the first prefix2 anywhere in the page. If prefix2 is missing (-1) or
                // appears before prefix1, substring throws and the catch below shows the error
                // dialog.
                val index2 = response.indexOf(prefix2)
                val json: String = response.substring(index, index2)
                var videoUrl = json.replace("\\u0026", "&")
                Log.d("VideoURL", "$videoUrl")
                requestVideoInfo(videoUrl)
                return@Thread
            } catch (exception: Exception) {
                // Back on the main thread: the error dialog, and the loading indicator hidden.
                handler.post {
                    ErrorDialog(activity).show()
                    binding.loadingVideo.visibility = View.GONE
                }
                return@Thread
            }
        }.start()
    }

    /**
     * The parameter holds the id taken from the page, not a playable URL. It goes into the feed
     * request's id query parameter.
     */
    fun requestVideoInfo(videoUrl: String?) {
        val bundle = Bundle()
        firebaseAnalytics.logEvent("DOWNLOAD_STARTING", bundle)
        val videoId: String? = videoUrl
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET,
                "https://mxshorts.mxplay.com/v1/feed?id=$videoId&content=r_shortv&cur_time=1597345923401",
                object : Response.Listener<String> {
                    // Volley delivers this callback on the main thread, so the views can be
                    // touched here directly.
                    override fun onResponse(response: String?) {
                        try {
                            val bundle = Bundle()
                            firebaseAnalytics.logEvent("URL_LOADED", bundle)
                            val jsonObject = JSONObject(response)
                            // A response with content_url starts the file download. Otherwise its
                            // link field is fed back through extractVideoUrl, which repeats the
                            // page, id and feed steps for that new address.
                            try {
                                val url: String = jsonObject.getString("content_url")
                                saveVideo(url, System.currentTimeMillis().toString() + ".mp4")
                            } catch (exception: Exception) {
                                val link: String = jsonObject.getString("link")
                                extractVideoUrl(link)
                            }
                        } catch (exception: Exception) {
                            // Unparseable JSON, or a response with neither content_url nor link,
                            // ends here with the error dialog and a toast.
                            ErrorDialog(activity).show()
                            binding.loadingVideo.visibility = View.GONE
                            Toast.makeText(mContext, "Invalid URL! Please enter valid Snack Video Url", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        // Failures are logged, then shown with the error dialog.
                        Log.d("RESPONSE1", error.toString())
                        ErrorDialog(activity).show()
                        binding.loadingVideo.visibility = View.GONE
                    }
                }) {
            override fun getParams(): Map<String, String> {
                // Every request's params are the current contents of headers, which starts empty.
                return headers
            }
        }
        // Each call builds a new request queue for its single request.
        Volley.newRequestQueue(activity).add(stringRequest)
    }

    /**
     * The file is saved as the SaveIt folder under external storage plus "saveit_" and fileName. A
     * fileName of "123456.mp4" ends up as SaveIt/saveit_123456.mp4.
     */
    fun saveVideo(videoUrl: String?, fileName: String) {
        val folder = File("SaveIt")
        folder.mkdir()
        // PRDownloader is initialized on every call, just before the download is built.
        PRDownloader.initialize(mContext)
        val downloadOptions = PRDownloader.download(videoUrl, Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName)
        val downloadRequest = downloadOptions.build()
        downloadRequest.setOnStartOrResumeListener(DownloadStartListener())
        downloadRequest.setOnPauseListener(PauseListener)
        // The percentage is currentBytes * 100 / totalBytes, truncated to an Int. For example,
        // 2,500,000 of 10,000,000 bytes shows 25%.
        downloadRequest.setOnProgressListener(OnProgressListener { progress ->
            binding.downloadStatus.text = "Downloading...\n" + (progress.currentBytes * 100 / progress.totalBytes).toInt() + "%"
            binding.progress.visibility = View.VISIBLE
            binding.progress.setProgress((progress.currentBytes * 100 / progress.totalBytes).toInt())
        })

        downloadRequest.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                binding.loadingVideo.visibility = View.GONE
                // The file's modified time is set to the moment the download finished.
                File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName).setLastModified(System.currentTimeMillis())
                // The media scanner broadcast for the saved file lets gallery apps list it.
                mContext.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(Environment.getExternalStorageDirectory().toString() + "/SaveIt", "saveit_" + fileName))))
                val bundle = Bundle()
                firebaseAnalytics.logEvent("DOWNLOAD_COMLETE", bundle)
                binding.progress.visibility = View.GONE
                // The in-app DOWNLOAD_COMPLETE broadcast tells local receivers that a file was
                // saved.
                val intent = Intent("DOWNLOAD_COMPLETE")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }

            // A failed download hides both the loading and progress views, so the user can try
            // again.
            override fun onError(error: Error?) {
                Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show()
                binding.loadingVideo.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }
        }
        )
    }

    // Prefills the link field when a copied MX TakaTak link is on the clipboard
    override fun onResume() {
        super.onResume()
        try {
            val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Any exception on this path, such as an empty clipboard, is swallowed by the empty
            // catch and leaves the field unchanged.
            val abc:String = cm.primaryClip!!.getItemAt(0).text.toString()
            // Only clipboard text containing mxtakatak is taken, and it is taken only when it
            // differs from lastPastedLink.
            if (abc.contains("mxtakatak")) {
                if (lastPastedLink != abc) {
                    binding.urlEdittext.setText(abc.trim())


                        val dialogBuilder = TooltipBuilder(activity)

                        dialogBuilder.anchorView = binding.downloadButton
                        dialogBuilder.setContentLayout(R.layout.download_ready)
                        dialogBuilder.gravity = Gravity.BOTTOM
                        dialogBuilder.backgroundColor = Color.parseColor("#1465bc")
                        dialogBuilder.textColor = resources.getColor(R.color.white)
                        dialogBuilder.animated = true
                        dialogBuilder.transparentOverlay = true
                        val dialog = dialogBuilder.build()
                        dialog.show()


                }
                // Recorded even when it matched already, so the same copied link is never pasted
                // twice.
                lastPastedLink = abc
            }
        } catch (e: Exception) {

        }
    }

    object PauseListener : OnPauseListener {
        override fun onPause() {}
    }

    class DownloadStartListener : OnStartOrResumeListener {
        override fun onStartOrResume() {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A result for request code 12 whose MESSAGE extra is "SUCCESS" reruns startDownload on the
     * current field text. A result with no data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12) {
            data ?: return
            val result = data.getStringExtra("MESSAGE")
            if (result == "SUCCESS") {
                startDownload()
            }
        }
    }

}
