/*
 * Plays one video or audio item full screen from the "url" extra, picking an ExoPlayer media
 * source from the URI's last path segment and from whether the item is local. onCreate builds the
 * player, attaches it to the binding's videoView, prepares the source and adds a
 * PlayerScreenListener. onPause and onResume toggle playWhenReady, and onDestroy releases the
 * player. The share button appears only for local items with sharing enabled, and shareVideo hands
 * the same "url" value to other apps as a FileProvider URI.
 */
package com.drasavik.reeldownload

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import app.home.PlayerScreenListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseLocalVpnBinding
import java.io.File

class PlayerScreen : AppCompatActivity() {
    lateinit var player: SimpleExoPlayer
    /**
     * Read from the "local" extra in onCreate; it picks the data source factory for mp3/mp4 items
     * and gates the share button.
     */
    var isLocal = false
    lateinit var binding: BaseLocalVpnBinding
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Back goes through the back dispatcher when ParentActivity is already running; otherwise
     * ParentActivity is started first so leaving the player does not exit the app.
     */
    override fun onBackPressed() {
        if (ParentActivity.isActive) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            startActivity(Intent(this, ParentActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView below, or Android throws, so
        // this call has to stay ahead of the binding setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_vpn)


        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);

        var bundle = Bundle();
        firebaseAnalytics.logEvent("VIDEO_PLAY", bundle);
        isLocal = intent.getBooleanExtra("local", false)
        // Defaults to true, so a local item opened without a "share" extra still shows the share
        // button.
        var shareEnabled = intent.getBooleanExtra("share", true)
        if (isLocal && shareEnabled) {
            binding.shareButton.visibility = View.VISIBLE
        }


        player = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(applicationContext), DefaultTrackSelector(), DefaultLoadControl())
        binding.videoView.player = player

        player.playWhenReady = true

        var url = intent.getStringExtra("url");


        val uri = Uri.parse(url);

        // Any last segment containing "mp3" or "mp4" gets a progressive ExtractorMediaSource, e.g.
        // "clip.mp4"; everything else, including local items, is treated as an HLS stream fetched
        // over HTTP.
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

        // The arguments reset the position but not the state, so playback starts from the media's
        // default position.
        player.prepare(mediaSource, true, false)

        player.addListener(PlayerScreenListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player holds no codecs or network resources and cannot be used again.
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
     * Treats the "url" extra as a file path and wraps it in a content URI with read permission for
     * the receiving app; getUriForFile throws if the path is outside the provider's configured
     * roots, which lands in the catch below.
     */
    fun shareVideo(view: View) {
        try {
            var share = Intent(Intent.ACTION_SEND)
            share.type = "*/*"

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser-less send is started from the application context, not an activity, so a
            // new task is required.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            share.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    KwaiApp.instance,
                    "josh.video.download.without.watermark.fileProvider",
                    File(intent.getStringExtra("url"))
                )
            )

            KwaiApp.instance.startActivity(share)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Routes through onBackPressed so closing from the layout follows the same ParentActivity
     * check as the back key.
     */
    fun finish(view: View) {
        onBackPressed()
    }


}
