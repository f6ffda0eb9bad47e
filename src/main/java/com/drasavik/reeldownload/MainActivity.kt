package com.drasavik.reeldownload

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import d.c.a.a.a.c
import d.c.a.a.a.g_2
import f.b.k.h_2
import f.g.e.a
import f.j.e_2
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseReelDownloaderBinding

class MainActivity : h_2(), c.c_2 {

    /**
     * Assigned only by the remove-ads click (index 0). f() reads it, so it must be set before f()
     * runs.
     */
    lateinit var billingProcessor: c
    private lateinit var binding: BaseReelDownloaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = e_2.d(this, R.layout.activity_reel_downloader)

        binding.removeAdsView.setOnClickListener(
            MainActivity.ButtonClickListener(
                0,
                this
            )
        )
        binding.pasteButton.setOnClickListener(
            MainActivity.ButtonClickListener(
                1,
                this
            )
        )
        binding.downloadButton.setOnClickListener(
            MainActivity.ButtonClickListener(
                2,
                this
            )
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 101 matches the request code used by the download button. Any other code, or a
        // still-denied permission, shows the toast.
        if (requestCode == 101 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        } else {
            Toast.makeText(applicationContext, "Enable permission to download!",
                Toast.LENGTH_SHORT).show()
        }
    }

    override fun h(productId: String, purchaseInfo: g_2?) {

    }

    override fun e(errorCode: Int, error: Throwable?) {

    }

    override fun f() {
        billingProcessor.k(this, "4636033351034260901")
    }


    override fun c() {

    }

    /**
     * index selects the action: 0 builds billing for remove-ads, 1 pastes, 2 checks storage
     * permission. Any other value throws.
     */
    class ButtonClickListener(private val index: Int, private val activity: MainActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    activity.billingProcessor = c(
                        activity,
                        "YOUR_PLAY_LICENSE_KEY",
                        activity
                    )
                    activity.billingProcessor.f()
                }
                1 -> {
                    val clip =
                        activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                    val abc = clip!!.primaryClip?.getItemAt(0)?.text?.toString() ?: return
                    activity.binding.urlEditText.setText(abc)
                }
                // Below API M, or once permission is granted, this does nothing further.
                2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    a.m(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        101
                    )
                }
                else -> throw NullPointerException()
            }
        }
    }
}
