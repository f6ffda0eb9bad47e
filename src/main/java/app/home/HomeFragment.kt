/*
 * Hosts the home screen: a three-column grid of apps, a four-column grid of web apps, a horizontal
 * strip of downloaded videos, and share and menu buttons. onAttach must run first, since every
 * later step reads mContext. onViewCreated builds both adapters over the shared apps and pwaApps
 * lists, and fetchConfig then fills those lists from a remote JSON config through one Volley
 * queue, falling back to a second URL. loadDownloadedVideos runs after view creation and on each
 * resume, renaming downloaded files to .mp4 and listing at most five. Menu actions go through
 * companion functions that take the fragment as an argument.
 */
package app.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.layout.JsoupDownloaderBinding
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.drasavik.reeldownload.activities.CustomWebView
import com.drasavik.reeldownload.models.AppInfo
import josh.video.download.without.watermark.R
import org.json.JSONObject
import widget.tooltip.TooltipBuilder
import java.io.File
import java.util.Arrays

class HomeFragment : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: JsoupDownloaderBinding
    lateinit var rcAdapter: AppListAdapter
    lateinit var rcAdapterPwa: PwaListAdapter
    /**
     * Created in onViewCreated and used by AppClickListener to log each tap.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var manager: ReviewManager
    lateinit var requestQueue: RequestQueue

    /**
     * These same list objects are given to the adapters, and fetchConfig refills them in place
     * before notifying.
     */
    var apps = ArrayList<AppInfo>()
    var pwaApps = ArrayList<AppInfo>()
    /**
     * Captured in onAttach and never cleared; getHostContext returns it unchanged.
     */
    lateinit var mContext: Context
    fun getHostContext(): Context {
        return mContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.jsoup_downloader, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On first display this is the second scan, after the one at the end of onViewCreated;
        // later resumes pick up files added meanwhile.
        loadDownloadedVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        manager = ReviewManagerFactory.create(mContext)
        // The share text ends with the stored share_link preference, or with an empty string if
        // none was saved.
        binding.shareButton.setOnClickListener {
            try {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Download SaveIt - The All in one Downloader App \nLink: " + PrefsHelper.getInstance(
                        getHostContext()
                    ).prefs!!.getString("share_link", "")
                )
                startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
                // No app can handle the share intent
            }
        }

        // A new popup is built on every tap, and the listener returns true for any item, handled
        // or not.
        binding.menuButton.setOnClickListener { view ->
            val popup = PopupMenu(getHostContext(), binding.menuButton)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.home, popup.menu)
            popup.show()
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.purchase -> openPurchase(this@HomeFragment)
                    R.id.help -> openFaq(this@HomeFragment)
                    R.id.rate -> openRateUsPrompt(this@HomeFragment)
                    R.id.contributors -> openContributors(this@HomeFragment)
                    R.id.privacy -> openPrivacyPolicy(this@HomeFragment)
                }
                true
            }
        }
        // The adapter is given the same apps list that fetchConfig later appends to, emptied first
        // as a re-attached page (after Delete All) keeps its lists.
        apps.clear()
        pwaApps.clear()
        rcAdapter = AppListAdapter(mContext, apps, AppClickListener(this))

        val gridLayoutManager = GridLayoutManager(mContext, 3)
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL)

        binding.appsRecycler.setLayoutManager(gridLayoutManager)
        binding.appsRecycler.setAdapter(rcAdapter)
        // A missing run_count reads as 0. Any count other than exactly 2 skips the tooltip.
        val runCount = PrefsHelper.getInstance(mContext).prefs!!.getInt("run_count", 0)
        if (runCount == 2) {
            // Tooltip over the share button when run_count is 2
            val tooltipBuilder = TooltipBuilder(activity)
            tooltipBuilder.anchorView = binding.shareButton
            tooltipBuilder.setContentLayout(R.layout.share_frriends)
            tooltipBuilder.gravity = Gravity.BOTTOM
            tooltipBuilder.backgroundColor = Color.parseColor("#1465bc")
            tooltipBuilder.textColor = resources.getColor(R.color.white)
            tooltipBuilder.animated = true
            tooltipBuilder.transparentOverlay = true
            tooltipBuilder.build().show()
        }
        rcAdapterPwa = PwaListAdapter(
            mContext,
            pwaApps,
            PwaClickListener(this)
        )
        val gridLayoutManager1 = GridLayoutManager(mContext, 4)
        gridLayoutManager1.setOrientation(RecyclerView.VERTICAL)
        binding.pwaRecycler.setLayoutManager(gridLayoutManager1)
        binding.pwaRecycler.setAdapter(rcAdapterPwa)

        // The config is fetched each time the view is created, and its entries fill apps and
        // pwaApps. Its requests share one queue, stopped with the view.
        requestQueue = Volley.newRequestQueue(mContext)
        // Starts with the primary URL; fetchConfig switches to its backup on failure.
        fetchConfig("https://s3.ap-south-1.amazonaws.com/config-host.example/config.json")

        loadDownloadedVideos()
    }

    /**
     * On API 23 and above it returns before touching any view when WRITE_EXTERNAL_STORAGE is not
     * granted, so the downloads row keeps whatever visibility it already had.
     */
    private fun loadDownloadedVideos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        val pics = ArrayList<String>()
        val HOME =
            Environment.getExternalStorageDirectory().toString() + "/" + "SaveIt"
        val dir = File(HOME)
        Log.d("URL_DIR1", dir.path)
        if (dir.isDirectory) {
            val listFile = dir.list()
            if (listFile.size > 1) {
                // Sorting newest first means the capped list below holds the most recently
                // modified matches.
                Arrays.sort(listFile, FileDateComparator(HOME))
            }

            for (i in listFile.indices) {
                // Files with the remote-configured extension are renamed to <index>.mp4
                if (listFile[i].endsWith(RemoteConfigHelper.getStringResource(R.string.ext))) {
                    Log.d("VIDEOS_FOUND", listFile[i])
                    // A number another video already has is passed over, so none is overwritten.
                    var index = i
                    // E.g. the file at i = 2, when 2.mp4 and 3.mp4 already exist, becomes 4.mp4.
                    while (File(HOME, index.toString() + ".mp4").exists()) index++
                    val f = File(HOME, index.toString() + ".mp4")
                    val data = File(HOME, listFile[i])
                    // A failed rename leaves the file out of the list rather than showing it under
                    // its old name.
                    if (data.renameTo(f)) pics.add(f.path)
                } else if (listFile[i].endsWith(".mp4")) {
                    // Files already ending in .mp4 are listed by full path without renaming.
                    pics.add("$HOME/${listFile[i]}")
                }
                // Stops after five paths. Files later in the sorted order are then neither listed
                // nor renamed during this scan.
                if (pics.size > 4) break
            }
        }
        // The strip and its heading show or hide together. A new adapter and layout manager
        // replace the old ones on every call.
        if (pics.size > 0) {
            binding.recyclerViewDownloads.visibility = View.VISIBLE
            binding.downloads.visibility = View.VISIBLE
        } else {
            binding.downloads.visibility = View.GONE
            binding.recyclerViewDownloads.visibility = View.GONE
        }
        val downloadsAdapter =
            MixedListAdapter(mContext, pics)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        binding.recyclerViewDownloads.layoutManager = layoutManager
        binding.recyclerViewDownloads.adapter = downloadsAdapter
    }

    /**
     * Parses the config's "apps" array and then its "pwa" array into AppInfo objects with Gson,
     * refilling each list and notifying its adapter. The apps grid is updated before "pwa" is
     * read, so a config lacking "pwa" still shows its apps before the backup is tried.
     */
    fun fetchConfig(sourceUrl: String) {
        // Any parse or network error retries with the backup config URL, once: a failing backup
        // is not fetched again.
        val backupUrl = "https://config-host.example/config.json"
        val configRequest: StringRequest =
            object : StringRequest(Request.Method.GET, sourceUrl,
                Response.Listener<String?> { response ->
                    val strResp = response.toString()
                    // The outer catch handles a body that is not a JSON object; the inner one
                    // handles a missing array or an element Gson cannot map. Both retry the same
                    // way.
                    try {
                        val obj = JSONObject(strResp)
                        try {
                            val appsArray = obj.getJSONArray("apps")
                            // Emptied first, so a retry after a bad "pwa" does not add the apps twice.
                            apps.clear()
                            var i = 0
                            val cnt = appsArray.length()
                            while (i < cnt) {
                                // Each element is turned back into a string and mapped onto
                                // AppInfo, using a new Gson per element.
                                val gson = Gson()
                                apps.add(
                                    gson.fromJson(
                                        appsArray[i].toString(),
                                        AppInfo::class.java
                                    )
                                )
                                i++
                            }
                            rcAdapter.apps = apps
                            // notifyDataSetChanged redraws the whole grid, since no finer change
                            // is reported.
                            rcAdapter.notifyDataSetChanged()
                            val pwaArray = obj.getJSONArray("pwa")
                            pwaApps.clear()
                            var i2 = 0
                            val cnt2 = pwaArray.length()
                            while (i2 < cnt2) {
                                val gson2 = Gson()
                                pwaApps.add(
                                    gson2.fromJson(
                                        pwaArray[i2].toString(),
                                        AppInfo::class.java
                                    )
                                )
                                i2++
                            }
                            rcAdapterPwa.apps = pwaApps
                            rcAdapterPwa.notifyDataSetChanged()
                        } catch (e: Exception) {
                            // Once sourceUrl is the backup, a failure leaves the lists as the last
                            // successful parse left them.
                            if (sourceUrl != backupUrl) fetchConfig(backupUrl)
                        }
                    } catch (e: Exception) {
                        if (sourceUrl != backupUrl) fetchConfig(backupUrl)
                    }
                }, Response.ErrorListener { error: VolleyError? ->
                    if (sourceUrl != backupUrl) fetchConfig(backupUrl)
                }
            ) {
                // Returns an empty map, so no form parameters are attached.
                override fun getParams(): kotlin.collections.MutableMap<String?, String?>? {
                    return HashMap()
                }
            }
        // Volley delivers the listener on the main thread, where the lists and adapters are
        // changed.
        requestQueue.add(configRequest)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each onViewCreated makes a new queue, so the one from this view is stopped here along
        // with its dispatcher threads.
        requestQueue.stop()
    }

    /**
     * Casts each element to String and compares the lastModified times of dir/name, right against
     * left, so larger times sort first. A file that no longer exists reports 0 and goes to the
     * end. Any element that is not a String throws ClassCastException.
     */
    class FileDateComparator<T>(private val dir: String) : java.util.Comparator<T> {
        // Newest first
        override fun compare(lhs: T, rhs: T): Int {
            val left = File(dir, lhs as String).lastModified()
            val right = File(dir, rhs as String).lastModified()
            return right.compareTo(left)
        }

    }

    /**
     * Each function works through the fragment it is given, using its mContext or, for the review
     * prompt, its manager. The web pages open in CustomWebView with "title" and "url" extras.
     */
    companion object {
        @JvmStatic
        fun openFaq(homeFragment: HomeFragment) {
            homeFragment.startActivity(
                Intent(
                    homeFragment.mContext,
                    CustomWebView::class.java
                )
                    .putExtra("title", "FAQ").putExtra("url", "https://config-host.example/saveit/faq.html")
            )
        }

        @JvmStatic
        fun openRateUsPrompt(homeFragment: HomeFragment) {

            // The review flow is only requested here. What happens when it completes is left to
            // ReviewFlowListener.
            val request = homeFragment.manager.requestReviewFlow()
            // Only the request is made here; what follows when it completes is left to
            // ReviewFlowListener.
            request.addOnCompleteListener(ReviewFlowListener(homeFragment))

        }

        @JvmStatic
        fun openContributors(homeFragment: HomeFragment) {
            homeFragment.startActivity(
                Intent(
                    homeFragment.mContext,
                    CustomWebView::class.java
                )
                    .putExtra("title", "Contributor").putExtra("url", "https://config-host.example/saveit/contributors.html")
            )

        }

        @JvmStatic
        fun openPrivacyPolicy(homeFragment: HomeFragment) {
            homeFragment.startActivity(
                Intent(
                    homeFragment.mContext,
                    CustomWebView::class.java
                )
                    .putExtra("title", "Privacy Policy")
                    .putExtra("url", "https://sites.google.com/view/sample-app/home")
            )
        }

        @JvmStatic
        fun openPurchase(homeFragment: HomeFragment) {
            // Sends a local BUY_PREMIUM broadcast instead of starting a screen. Without a receiver
            // registered for that action in this process, nothing happens.
            val intent = Intent("BUY_PREMIUM")

            LocalBroadcastManager.getInstance(homeFragment.mContext).sendBroadcast(intent)
        }
    }
}
