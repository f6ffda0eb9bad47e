/*
 * Plays a video opened from a notification and reports how far it has been watched. onCreate sends
 * a zero-progress report, schedules progressTicker on the handler, reads the local, share, topic
 * and url extras, then builds and prepares the player using the same path-segment rules as the
 * plain player. Each tick turns position into a percentage, subscribes to the messaging topic and
 * may request an in-app review once past a remotely configured share, and posts a report when
 * progress rose by at least 5 points. A successful report's response body goes to lookupLocation,
 * which asks for location data only while no country is stored.
 */
package com.drasavik.reeldownload

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.home.LocationErrorIgnorer
import app.home.NotiLocationResponseListener
import app.home.NotiPlayerListener
import app.home.NotificationRequest
import app.home.PrefsHelper
import app.home.RemoteConfigHelper
import app.home.ReviewCompleteListener
import com.android.volley.VolleyError
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.toolbox.Volley
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseVideoPlayerBinding
import java.util.HashMap

class PlayerScreenNoti : AppCompatActivity() {
    lateinit var player: SimpleExoPlayer
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var isLocal = false
    lateinit var binding: BaseVideoPlayerBinding
    lateinit var reviewManager: ReviewManager
    /**
     * Replaced by the "topic" extra in onCreate before the first tick can use it.
     */
    var topic = "prod"



    override fun onBackPressed() {
        if (ParentActivity.isActive) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            startActivity(Intent(this, ParentActivity::class.java))
            finish()
        }
    }

    var shareEnabled = true
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        reviewManager = ReviewManagerFactory.create(applicationContext)


        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_vpn_2)


        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
        var bundle = Bundle();

        firebaseAnalytics.logEvent("VIDEO_PLAY", bundle);


        // The first report always carries 0, matching the initial lastReportedPercent, so the next
        // report waits for 5 percent.
        uploadWatchTime(0)


        // The ticker is posted before player is assigned, which works because the handler runs it
        // on this same main thread only after onCreate has returned.
        handler.postDelayed(progressTicker, 1000)
        isLocal = intent.getBooleanExtra("local", false)
        shareEnabled = intent.getBooleanExtra("share", true)
        topic = intent.getStringExtra("topic")
        // Either a local item or share=false hides the button; only share=false logs the extra
        // notification play event.
        if (isLocal) {
            binding.shareButton.visibility = View.GONE
        }
        if (shareEnabled == false) {
            binding.shareButton.visibility = View.GONE
            firebaseAnalytics.logEvent("VIDEO_PLAY_NOTI", bundle);


        }


        player = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(applicationContext), DefaultTrackSelector(), DefaultLoadControl())
        binding.videoView.player = player

        player.playWhenReady = true

        var url = intent.getStringExtra("url");


        val uri = Uri.parse(url);

        // Same source choice as the plain player: mp3/mp4 in the last segment means a progressive
        // source, anything else HLS over HTTP.
        var mediaSource = when {
            (uri.lastPathSegment!!.contains("mp3")) -> {
                if (isLocal) {
                    ExtractorMediaSource.Factory(DefaultDataSourceFactory(KwaiApp.instance, "exoplayer-codelab"))
                        .createMediaSource(uri)
                } else {
                    ExtractorMediaSource.Factory(DefaultHttpDataSourceFactory("exoplayer-codelab"))
                        .createMediaSource(uri)
                }

            }
            (uri.lastPathSegment!!.contains("mp4")) -> {
                if (isLocal) {
                    ExtractorMediaSource.Factory(DefaultDataSourceFactory(KwaiApp.instance, "exoplayer-codelab"))
                        .createMediaSource(uri)
                } else {
                    ExtractorMediaSource.Factory(DefaultHttpDataSourceFactory("exoplayer-codelab"))
                        .createMediaSource(uri)
                }
            }
            else -> {
                HlsMediaSource.Factory(DefaultHttpDataSourceFactory("exoplayer-codelab"))
                    .createMediaSource(uri)
            }
        }

        player.prepare(mediaSource, true, false)

        player.addListener(NotiPlayerListener(this))
    }

    /**
     * Percentage sent in the most recent report; compared against each tick to throttle reports.
     */
    var lastReportedPercent : Long = 0
    /**
     * Created on the main thread, so it posts to the main looper and runnables can touch the
     * player and views.
     */
    var handler = Handler()
    // Runs every second: subscribes to the topic past the configured watch share
    // and reports progress whenever it grew by at least 5 percent.
    var progressTicker : Runnable = object : Runnable {
        override fun run() {
            // Integer Long math truncates, e.g. position 45,500 ms of 60,000 ms gives 4,550,000 /
            // 60,000 = 75.
            var percentage = (player.currentPosition * 100) / player.duration

            // Strictly greater than the threshold; once past it, subscribeToTopic is called again
            // on every tick.
            if (percentage > RemoteConfigHelper.getIntResource(R.string.minimumPerForSubscribe)){
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                // reviewPrompted limits the review request to one per activity instance, and it
                // also needs the remote flag on and no stored "rating_complete".
                if (!reviewPrompted && RemoteConfigHelper.hasBooleanResource(R.string.inAppReviewV2)){
                    reviewPrompted = true
                    if (PrefsHelper.getInstance(applicationContext).prefs.getBoolean("rating_complete", false) == false)
                        // The review flow request is asynchronous; its result is handled by
                        // ReviewCompleteListener.
                        reviewManager.requestReviewFlow().addOnCompleteListener(ReviewCompleteListener(this@PlayerScreenNoti))
                }
            }

            // Example: last report 0, now 7, so 7 is sent and the next report needs 12 or more;
            // after a seek backwards the difference is negative and nothing is sent until progress
            // passes the old value by 5.
            if (percentage - lastReportedPercent>=5){
                Log.d("API_HIT","MAKE HIT"+percentage)
                lastReportedPercent = percentage
                uploadWatchTime(percentage)
            }else{
                Log.d("NO_API_HIT","MAKE HIT"+percentage)
            }


            // The runnable reschedules itself, so it keeps ticking once a second until onDestroy.
            handler.postDelayed(this, 1000)
        }

    }
    /**
     * Set on the first review attempt and never cleared, so later ticks skip the review branch.
     */
    var reviewPrompted = false


    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick first stops the self-rescheduling loop, so no tick runs
        // against the released player.
        handler.removeCallbacks(progressTicker)
        player.release()
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            player.setPlayWhenReady(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (player != null) {
            player.setPlayWhenReady(true)
        }
    }

    /**
     * Builds a link by appending the "link" extra to a fixed prefix, puts it on the clipboard as
     * both label and text, tells the user, then closes the screen.
     */
    fun shareVideo(view: View) {

        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        var clip: ClipData = ClipData.newPlainText("http://sck.io/p/" + intent.getStringExtra("link"), "http://sck.io/p/" + intent.getStringExtra("link"))
        cm.setPrimaryClip(clip)
        Toast.makeText(applicationContext, "Video Ready to Download! Click Download Button", Toast.LENGTH_SHORT).show()


        // Calls finish directly rather than onBackPressed, so ParentActivity is not started here.
        finish()
    }

    fun finish(view: View) {
        onBackPressed()
    }


    /**
     * Sends a form POST with the device's ANDROID_ID, the "url" extra as uid, the percentage, and
     * the stored city and country (empty when unset); each call creates its own request queue.
     */
    fun uploadWatchTime(wt:Long) {
        var mAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        var userCountryLoc = PrefsHelper.getInstance(applicationContext).prefs.getString("user_location","")
        var city = PrefsHelper.getInstance(applicationContext).prefs.getString("user_location_city","")

        var josnmap = HashMap<String, String>()
        josnmap.put("aid",mAndroidId)
        josnmap.put("uid",intent.getStringExtra("url"))
        josnmap.put("p",wt.toString())
        josnmap.put("city",city)
        josnmap.put("country",userCountryLoc)
        // On success the raw response text is passed to lookupLocation; failures go to
        // NoOpErrorListener and are dropped.
        Volley.newRequestQueue(this).add(object : StringRequest(Request.Method.POST, "https://backend.example/api/updateWatchTime",
            Response.Listener<String> { response ->
                lookupLocation(
                    this@PlayerScreenNoti, response)
            },
            NoOpErrorListener()) {

            // Volley form-encodes this map as the POST body.
            override fun getParams(): Map<String, String> {
                return josnmap
            }
        })
    }



    companion object{
         /**
          * Uses the given text, here the watch-time response, as a path segment of the lookup URL
          * and sends the request only when no "user_location" is stored yet, so the lookup stops
          * once a country has been saved.
          */
         fun lookupLocation(playerScreenNoti: PlayerScreenNoti, ip: String){
             val userCountryLoc = PrefsHelper.getInstance(playerScreenNoti.applicationContext).prefs.getString("user_location","")
                val lookupUrl = "http://demo.ip-api.com/json/" + ip + "?fields=16510975&lang=en"
             if (userCountryLoc.isEmpty()){
                 Volley.newRequestQueue(playerScreenNoti.applicationContext).add(NotificationRequest(playerScreenNoti,ip, lookupUrl, null,
                     NotiLocationResponseListener(playerScreenNoti),  LocationErrorIgnorer))
             }




        }
    }

    /**
     * Ignores every error, and since lastReportedPercent is updated before sending, a failed
     * percentage is not resent; the next report comes at the next 5-point step.
     */
    class NoOpErrorListener : Response.ErrorListener {
       override fun onErrorResponse(error: VolleyError?) {

        }
    }
}
