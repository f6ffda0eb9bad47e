package com.drasavik.reeldownload

import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessaging
import f.b.k.h_2
import f.j.e_2
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseBottomDownloaderBinding

class BottomActivity : h_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so the "prod" topic subscription is sent again whenever this
        // activity is recreated.
        FirebaseMessaging.getInstance().subscribeToTopic("prod")
        val binding: BaseBottomDownloaderBinding = e_2.d(this, R.layout.activity_bottom_downloader)
    }
}
