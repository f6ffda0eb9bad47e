/*
 * When a PWA entry is chosen, logs an analytics event and opens the entry's url in CustomWebView
 * with an empty title.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import com.drasavik.reeldownload.activities.CustomWebView
import com.drasavik.reeldownload.models.AppInfo

internal class PwaClickListener(private val owner: HomeFragment) : PwaListAdapter.PwaClickListener {
    override fun onPwaSelected(info: AppInfo) {
        val bundle = Bundle()
        // Spaces are removed from the name, so "My App" logs PWA_CLICKED_MyApp.
        owner.firebaseAnalytics.logEvent("PWA_CLICKED_" + info.name.replace(" ", ""), bundle)
        val intent = Intent(owner.getHostContext(), CustomWebView::class.java)
        intent.putExtra("title", "")
        intent.putExtra("url", info.url)
        owner.startActivity(intent)
    }

}
