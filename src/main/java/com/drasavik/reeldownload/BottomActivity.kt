package com.drasavik.reeldownload

import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessaging
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseBottomDownloaderBinding

class BottomActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so the "prod" topic subscription is sent again whenever this
        // activity is recreated.
        FirebaseMessaging.getInstance().subscribeToTopic("prod")
        val binding: BaseBottomDownloaderBinding = DataBindingUtil.setContentView(this, R.layout.activity_bottom_downloader)
    }
}
