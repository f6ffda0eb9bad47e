/*
 * An interstitial ad listener that shows the activity's interstitial as soon as it finishes
 * loading, while every other callback, including errors, does nothing.
 */
package app.home

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.drasavik.reeldownload.ParentActivity

internal class InterstitialAdShowListener(private val activity: ParentActivity) : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad) {
    }

    override fun onInterstitialDismissed(ad: Ad) {

    }

    override fun onError(ad: Ad, adError: AdError) {

    }

    override fun onAdLoaded(ad: Ad) {
        // Throws NullPointerException if the activity's interstitialAd is null when loading
        // finishes.
        activity.interstitialAd!!.show()
    }

    override fun onAdClicked(ad: Ad) {

    }

    override fun onLoggingImpression(ad: Ad) {

    }

}
