/*
 * Screen where the user pastes a video link and starts a download. The download button, through
 * ClickHandler, loads the link in a web view with JavaScript on, and the page's console output is
 * watched. When a message mentions an "insecure video", the address quoted in it is cut out and
 * fetched with PRDownloader into a SaveIt folder on external storage, with progress and completion
 * sent to listener objects that hold this fragment. appContext is set in onAttach and analytics in
 * onViewCreated, so both must exist before loadPage or any click handler runs.
 */
package app.download

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.layout.ZilliDownloaderBinding
import app.home.ErrorDialog
import app.home.PrefsHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.downloader.PRDownloader
import widget.tooltip.TooltipBuilder
import java.io.File
import josh.video.download.without.watermark.R

class DownloadFragment : Fragment() {

    /**
     * Set in onCreateView; the click handler and the download listeners reach the views through
     * it.
     */
    lateinit var binding: ZilliDownloaderBinding

    /**
     * Last clipboard text containing "mxtakatak" seen by onResume, so the same copied link fills
     * the field and shows the tooltip only once.
     */
    internal var lastClipboardText = ""

    internal lateinit var appContext: Context
    /**
     * Filled from the "name" argument in onCreate and used for the link field's hint in
     * onViewCreated.
     */
    private lateinit var videoName: String
    internal lateinit var analytics:FirebaseAnalytics


    @SuppressLint("SetJavaScriptEnabled")
    fun loadPage(downloadFetchLink: String) {
        // Passing true clears the disk cache as well, so the page is fetched fresh.
        binding.webView.clearCache(true)
        // The user agent is set before loadUrl so the first request already carries it.
        binding.webView.settings.userAgentString =
            "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13"
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        val downloaderEnabled = PrefsHelper.getInstance(appContext).prefs.getBoolean("shouldSendAnalytics", false)
        binding.webView.loadUrl(downloadFetchLink)

        binding.webView.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

            }

            override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                Log.d("CONSOLE_MSG", "" + message)
                // The page reports the blocked video's address in an "insecure video" console message
                if (message!!.message().contains("insecure video")) {
                    val renderedUrl = (message.message().substring(message.message().indexOf("video '") + 7, message.message().indexOf("'. This")))
                    Log.d("RENDERRED_URL", "HERE:" + renderedUrl)
                    // Millisecond timestamp name, such as 1700000000000.mp4; the saved file gets a
                    // "saveit_" prefix.
                    val mFileName = "" + System.currentTimeMillis() + ".mp4"

                    val folder = File("SaveIt")
                    folder.mkdir()
                    // Initialisation is repeated on every matching console message, before each
                    // download is built.
                    PRDownloader.initialize(appContext)
                    // Target directory is the external storage root plus /SaveIt.
                    val request = PRDownloader.download(renderedUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveIt", "saveit_" + mFileName).build()
                    request.setOnStartOrResumeListener(EmptyDownloadCallback())
                    request.setOnPauseListener(NoOpPauseListener)
                    request.setOnProgressListener(DownloadProgressListener(this@DownloadFragment))
                    // The completion listener gets the same file name, without the "saveit_"
                    // prefix.
                    request.start(DownloadCompleteListener(this@DownloadFragment, mFileName))
                }
                return super.onConsoleMessage(message)
            }
        })




    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for later use by loadPage, onResume and ClickHandler, which run after attachment.
        appContext = context

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Failures reading the argument are only printed, leaving videoName unset.
            try {
                videoName = args.getString("name", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_zilli_downloader, container, false)

        return binding.root
    }


    override fun onResume() {
        super.onResume()
        try {
            val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // An empty clipboard makes primaryClip!! throw; the catch below ignores it silently.
            val abc = clipboard.primaryClip!!.getItemAt(0).text.toString()

            if(abc.contains("mxtakatak")) {
                // Only new text is written into the field and announced with the tooltip; the
                // stored text is updated either way.
                if (lastClipboardText != abc){
                    binding.urlEdittext.setText(abc.trim())

                    val tooltipBuilder = TooltipBuilder(activity)
                    tooltipBuilder.anchorView = binding.downloadButton
                    tooltipBuilder.setContentLayout(R.layout.download_ready)
                    tooltipBuilder.gravity = Gravity.BOTTOM
                    tooltipBuilder.backgroundColor = Color.parseColor("#1465bc")
                    tooltipBuilder.textColor = resources.getColor(R.color.white)
                    tooltipBuilder.animated = true
                    tooltipBuilder.transparentOverlay = true
                    tooltipBuilder.build().show()
                }
                lastClipboardText = abc
            }
        } catch (e: Exception) {

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics = FirebaseAnalytics.getInstance(appContext)
        System.loadLibrary("native")
        binding.autoDownload.visibility = View.INVISIBLE

        binding.urlEdittext.hint = "Enter " + videoName + " Video Link here"
        // Action codes: 0 goes back, 1 pastes from the clipboard, 2 starts the download.
        binding.backButton.setOnClickListener(ClickHandler(0,this))
        binding.pasteButton.setOnClickListener(ClickHandler(1,this))
        binding.downloadButton.setOnClickListener(ClickHandler(2,this))

    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Codes other than 0, 1 and 2 do nothing.
     */
    class ClickHandler(val action: Int, val fragment: DownloadFragment): View.OnClickListener {

        /**
         * Chooses the behaviour by the action code given at construction.
         */
        override fun onClick(v: View?) {
            if (action == 0){
                // Removes this fragment from the activity's back stack.
                fragment.activity!!.supportFragmentManager.popBackStack()
            }else if (action == 1){
                try {
                    val firebaseAnalyticsBundle = Bundle()
                    // The paste event is logged before reading the clipboard, so it is recorded
                    // even when nothing can be pasted.
                    fragment.analytics.logEvent("LINK_PASTED", firebaseAnalyticsBundle)
                    val clipboard = fragment.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // A missing clip throws here, and the catch shows the "Nothing to paste"
                    // toast.
                    val abc = clipboard.primaryClip!!.getItemAt(0).text.toString()

                    fragment.binding.urlEdittext.setText(abc.trim())

                    val tooltipBuilder = TooltipBuilder(fragment.activity)
                    tooltipBuilder.anchorView = fragment.binding.downloadButton
                    tooltipBuilder.setContentLayout(R.layout.download_ready)
                    tooltipBuilder.gravity = Gravity.BOTTOM
                    tooltipBuilder.backgroundColor = Color.parseColor("#1465bc")
                    tooltipBuilder.textColor = fragment.resources.getColor(R.color.white)
                    tooltipBuilder.animated = true
                    tooltipBuilder.transparentOverlay = true
                    tooltipBuilder.build().show()

                } catch (e: Exception) {
                    Toast.makeText(fragment.appContext, "Nothing to paste! Please copy again!", Toast.LENGTH_SHORT).show()
                }
            }else if (action == 2){
                // Any of the three substrings in the field blocks the download and shows an
                // explanation dialog instead.
                if (fragment.binding.urlEdittext.text.toString().contains("watch?v") || fragment.binding.urlEdittext.text.toString().contains("youtu.be")
                        || fragment.binding.urlEdittext.text.toString().contains("youtube")) {

                    var mAlertDialog = AlertDialog.Builder(fragment.activity)
                            .setTitle("Downloading Youtube videos are now allowed")
                            .setMessage("Downloading youtube videos is against the Play Store policy. We do not support youtube video downloading.")
                            .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog!!.dismiss()
                                }

                            })
                    mAlertDialog.show()
                } else {
                    // The text is passed on untrimmed.
                    var link = fragment.binding.urlEdittext.text.toString()

                    // Shown before loading; the catch below hides it again when loadPage throws.
                    fragment.binding.loadingVideo.visibility = View.VISIBLE

                    val firebaseAnalyticsBundle = Bundle()
                    fragment.analytics.logEvent("DOWNLOAD_CLICKED", firebaseAnalyticsBundle)

                    // Only exceptions thrown while setting up the page are caught; later failures
                    // in the console hook are not.
                    try {
                        fragment.loadPage(link)

                    } catch (e: Exception) {
                        ErrorDialog(fragment.activity).show()
                        fragment.binding.loadingVideo.visibility = View.GONE
                    }
                }
            }
        }
    }



}// Required empty public constructor
