/*
 * Runs a single screen whose three views share one click-listener class, told apart by an index: 0
 * starts a billing purchase, 1 copies clipboard text into the URL field, and 2 asks for
 * write-storage permission. The remove-ads path builds a BillingProcessor with this activity as
 * its handler. When that processor reports it is initialized, onBillingInitialized() starts the
 * purchase. The storage request uses code 101, and onRequestPermissionsResult() checks for that
 * code.
 */
package com.drasavik.reeldownload

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseReelDownloaderBinding

class MainActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {

    /**
     * Assigned only by the remove-ads click (index 0). onBillingInitialized() reads it, so it must
     * be set before onBillingInitialized() runs.
     */
    lateinit var billingProcessor: BillingProcessor
    private lateinit var binding: BaseReelDownloaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reel_downloader)

        // The index given to each listener picks its branch in ButtonClickListener.onClick, so
        // these numbers must stay in step with that when block.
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
        // The toast appears unless the result is for request 101 and the permission is now held,
        // so a result for any other request code also shows it.
        if (requestCode == 101 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        } else {
            Toast.makeText(applicationContext, "Enable permission to download!",
                Toast.LENGTH_SHORT).show()
        }
    }

    override fun onProductPurchased(productId: String, purchaseInfo: TransactionDetails?) {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    /**
     * The billing library calls this after initialize() from the index-0 click, and it starts the
     * purchase of the fixed product ID on this activity.
     */
    override fun onBillingInitialized() {
        billingProcessor.purchase(this, "4636033351034260901")
    }


    override fun onPurchaseHistoryRestored() {

    }

    /**
     * Keeps a reference to the activity so this nested class can reach its binding and billing
     * field; index selects which action a click performs.
     */
    class ButtonClickListener(private val index: Int, private val activity: MainActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    activity.billingProcessor = BillingProcessor(
                        activity,
                        "YOUR_PLAY_LICENSE_KEY",
                        activity
                    )
                    activity.billingProcessor.initialize()
                }
                1 -> {
                    val clip =
                        activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                    val abc = clip!!.primaryClip?.getItemAt(0)?.text?.toString() ?: return
                    activity.binding.urlEditText.setText(abc)
                }
                // Below API 23 nothing happens here, because storage permission is granted at
                // install there. On later versions it asks only when the permission is not yet
                // held, and the answer comes back to onRequestPermissionsResult with code 101.
                2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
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
