/*
 * Hosts the two-tab Home and Downloads screen in a ViewPager and reacts to app-wide events sent
 * through LocalBroadcastManager. Broadcasts named "DOWNLOAD_COMPLETE", "GO_HOME" and "BUY_PREMIUM"
 * switch tabs or start a premium purchase; their receivers are registered in onCreate and
 * unregistered in onDestroy. onCreate also counts launches in shared preferences and uses the
 * count to decide whether to load an interstitial ad and whether to show the one-time rating
 * dialog. Billing callbacks store a premium flag in preferences, and the delete button empties the
 * SaveIt folder and rebuilds the pager.
 */
package com.drasavik.reeldownload

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.home.HomeFragment
import app.home.InterstitialAdShowListener
import app.home.PrefsHelper
import app.home.RateCancelClickListener
import app.home.RatingChangeListener
import app.home.RemoteConfigHelper
import app.home.VideoListFragment
import app.dialog.LanguageDialogFragment
import com.facebook.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import josh.video.download.without.watermark.R
import app.databinding.layout.BaseViewPagerBinding

class ParentActivity : AppCompatActivity(),
    BillingProcessor.IBillingHandler {
    /**
     * Holds the launch count after onCreate increments it; the -1 only lasts until onCreate runs.
     */
    private var runCount = -1
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Assigned only when runCount > 1, that is from the third launch on; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialAd: InterstitialAd
    lateinit var billingProcessor: BillingProcessor
    private lateinit var binding: BaseViewPagerBinding

    /**
     * Page 1 is Downloads because of the order used in setupViewPager; a finished download scrolls
     * there smoothly.
     */
    private val downloadCompleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            binding.viewpager.setCurrentItem(1, true)
        }
    }

    /**
     * Page 0 is the Home tab, so this receiver scrolls back to it.
     */
    private val goHomeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            binding.viewpager.setCurrentItem(0, true)
        }
    }

    /**
     * Each broadcast builds a new billing object that replaces the previous one.
     * onBillingInitialized() then uses whichever is current.
     */
    private val buyPremiumReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = Bundle()
            firebaseAnalytics.logEvent("REMOVE_ADS", bundle)
            billingProcessor = BillingProcessor(
                this@ParentActivity,
                "YOUR_PLAY_LICENSE_KEY", this@ParentActivity)
            billingProcessor.initialize()
        }
    }

    override fun onProductPurchased(productId: String, purchaseInfo: TransactionDetails?) {
        // The premium branch needs both a non-null order ID and the remote allowedRestore flag. In
        // every other case "shouldSendAnalytics" is stored as false, so a later callback can
        // overwrite an earlier true.
        if (purchaseInfo!!.purchaseInfo.purchaseData.orderId != null && RemoteConfigHelper.hasBooleanResource(R.string.allowedRestore)) {
            val editor =
                PrefsHelper.getInstance(applicationContext).prefs.edit()
            editor.putBoolean("shouldSendAnalytics", true)
            // commit() writes synchronously, so the flag is stored before the toast appears.
            editor.commit()
            Toast.makeText(applicationContext, "Thanks for supporting us! You are now a premium member! We wont show you ads.",
                Toast.LENGTH_SHORT).show()
        } else {
            val editor =
                PrefsHelper.getInstance(applicationContext).prefs.edit()
            editor.putBoolean("shouldSendAnalytics", false)
            editor.commit()
        }
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onBillingInitialized() {
        // A processor built in buyPremiumReceiver names this activity as its handler; once its
        // initialize() finishes, this starts the purchase of the fixed product on this activity.
        billingProcessor.purchase(this, "4636033351034260901")
    }

    override fun onPurchaseHistoryRestored() {

    }

    /**
     * Back first returns to the Home tab. The back dispatcher runs only when Home is already showing.
     */
    override fun onBackPressed() {
        if (binding.viewpager.currentItem != 0) {
            binding.viewpager.currentItem = 0
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before any content view is set, so the title and
        // fullscreen settings are applied ahead of DataBindingUtil.setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        FirebaseMessaging.getInstance().subscribeToTopic("prod")
        FirebaseMessaging.getInstance().subscribeToTopic("prodNew")
        // Set true here and false in onDestroy, so it shows whether an instance is between those
        // two calls.
        isActive = true

        binding = DataBindingUtil.setContentView(this, R.layout.activity_viewpager)

        // Read, increment and store: the first launch reads 0 and saves 1, the second saves 2, and
        // runCount keeps the new value for the checks below.
        runCount = PrefsHelper.getInstance(applicationContext).prefs.getInt("run_count", 0)
        val editor = PrefsHelper.getInstance(applicationContext).prefs.edit()
        editor.putInt("run_count", ++runCount)
        editor.commit()

        val downloadCompleteIntentFilter = IntentFilter("DOWNLOAD_COMPLETE")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            downloadCompleteReceiver, downloadCompleteIntentFilter
        )

        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

        // Before API 23 no runtime check is made. On later versions, while storage permission is
        // missing, a non-cancelable dialog tagged "Disclaimer" is shown, and
        // onRequestPermissionsResult shows it again if the permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                val languageDialogFragment = LanguageDialogFragment()
                languageDialogFragment.setCancelable(false)
                languageDialogFragment.show(supportFragmentManager,
                    "Disclaimer")
            }
        }
        // The ad loads only from the third launch on, since runCount is 1 on the first launch and
        // 2 on the second.
        if (runCount > 1) {
            interstitialAd = InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID")
            interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(
                    InterstitialAdShowListener(this)
                ).build()
            )
        }
        // The dialog is shown at most once, on a launch whose count is 3, 6, 9 and so on while the
        // seen flag is false. The flag is saved before show(), so a failed show still counts as
        // seen. If launch 3 shows the dialog, launch 6 skips it.
        if (runCount % 3 == 0 && !PrefsHelper.getInstance(applicationContext).prefs.getBoolean(
                "seen_rating_dialog",
                false
            )
        ) {
            val editor1 = PrefsHelper.getInstance(applicationContext).prefs.edit()
            editor1.putBoolean("seen_rating_dialog", true)
            editor1.commit()
            firebaseAnalytics.logEvent("RATE_US_POPUP", Bundle())
            val reviewDialog = Dialog(this, R.style.Dialog22)
            reviewDialog.setCancelable(true)
            reviewDialog.setContentView(R.layout.series_feedback)
            reviewDialog.findViewById<ImageView>(R.id.close_button)
                .setOnClickListener(RateCancelClickListener(this, reviewDialog))
            reviewDialog.findViewById<RatingBar>(R.id.indicator_ratingbar)
                .onRatingBarChangeListener =
                RatingChangeListener(this, reviewDialog)
            // Any exception from show() is swallowed, so a failure only skips the dialog and
            // onCreate carries on.
            try {
                reviewDialog.show()
            } catch (ignored: Exception) {
            }
        }

        val goHomeIntentFilter = IntentFilter("GO_HOME")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            goHomeReceiver, goHomeIntentFilter
        )

        val buyPremiumIntentFilter = IntentFilter("BUY_PREMIUM")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            buyPremiumReceiver, buyPremiumIntentFilter
        )

        // The tabs are linked before the adapter exists; TabLayout fills its tabs from
        // getPageTitle once setupViewPager sets the adapter.
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        setupViewPager()

        // Create the directory
        val dir =
            File(Environment.getExternalStorageDirectory().toString() + "/SaveIt")
        // mkdir() returns false when the folder already exists or cannot be created; the result is
        // not checked, so onCreate continues either way.
        dir.mkdir()
        binding.deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Asks for confirmation first; only Yes runs deleteAllVideos, and No just closes
                // the dialog.
                val builder = AlertDialog.Builder(this@ParentActivity)
                    .setTitle("Delete All")
                    .setMessage("Are you sure you want to delete all downloaded videos? Deleted videos cannot be recovered")
                    .setPositiveButton("Yes",
                        DialogInterface.OnClickListener { di, i ->
                            deleteAllVideos(this@ParentActivity)
                            di.dismiss()
                        })
                    .setNegativeButton("No",
                        DismissClickListener()
                    )
                builder.show()
            }

        })
    }

    /**
     * Unregisters, one for one, the three receivers registered in onCreate, then clears isActive
     * before the superclass teardown.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            downloadCompleteReceiver
        )
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            goHomeReceiver
        )

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            buyPremiumReceiver
        )
        isActive = false
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The requestCode is ignored and the current permission state is checked. While the
        // permission is still missing, the toast and the same non-cancelable "Disclaimer" dialog
        // are shown again, so the user keeps being prompted.
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(
                applicationContext, "This app won't work without storage permission.\n" +
                        "Please give storage permission to use this app.", Toast.LENGTH_SHORT
            ).show()
            val languageDialogFragment = LanguageDialogFragment()
            languageDialogFragment.setCancelable(false)
            languageDialogFragment.show(supportFragmentManager,
                "Disclaimer")

        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call builds a new adapter and new fragments, and deleteAllVideos calls it again after
     * deleting. The add order fixes the page indices the receivers rely on: Home is 0 and
     * Downloads is 1.
     */
    private fun setupViewPager() {
        val adapter = FragmentTabAdapter(supportFragmentManager)
        val homeFragment = HomeFragment()
        val downloadsFragment = VideoListFragment()
        adapter.addFragment(homeFragment, "Home")
        adapter.addFragment(downloadsFragment, "Downloads")
        binding.viewpager.adapter = adapter
        binding.viewpager.addOnPageChangeListener(
            PageChangeListener()
        )
    }


    /**
     * Fragments and titles live in two parallel lists filled by addFragment; a position indexes
     * both, so each fragment must be added together with its title.
     */
    internal inner class FragmentTabAdapter(supportFragmentManager: FragmentManager) :
        FragmentPagerAdapter(
            supportFragmentManager
        ) {
        val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()
        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * Restoring saved pager state can throw; the exception is logged under "TAG" instead of
         * propagating out of the adapter.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            try {
                super.restoreState(state, loader)
            } catch (e: Exception) {
                Log.e("TAG", "Error Restore State of Fragment : " + e.message, e)
            }
        }
    }


    internal class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    internal class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    companion object {
        @JvmField var isActive = false

        /**
         * Removes each direct entry of SaveIt. File.delete() leaves non-empty subdirectories in
         * place. Content-resolver errors are ignored per file. If the folder is absent or cannot be
         * listed, nothing happens, not even the toast.
         */
        fun deleteAllVideos(activity: ParentActivity) {
            val customFolder =
                File(Environment.getExternalStorageDirectory().toString() + "/SaveIt")
            if (customFolder.exists()) {
                val children = customFolder.list() ?: return
                for (i in children.indices) {
                    File(customFolder, children[i]).delete()
                    try {
                        activity.contentResolver.delete(
                            Uri.fromFile(File(customFolder, children[i])),
                            null,
                            null
                        )
                    } catch (ignored: Exception) {
                    }
                }
                Toast.makeText(
                    activity.applicationContext, "All Videos Deleted!",
                    Toast.LENGTH_SHORT
                ).show()
                // Rebuilds the adapter and its fragments after the deletion.
                activity.setupViewPager()
            }
        }
    }
}
