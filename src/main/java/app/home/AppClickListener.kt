/*
 * Handles a tap on an app tile in the home grid. Each tap is first logged to Firebase Analytics,
 * and then the tapped AppInfo decides the outcome. A minimum above the threshold shows a
 * non-cancellable update dialog. A non-empty message shows a non-cancellable notice. Only an entry
 * with neither opens a downloader screen, chosen by id, which replaces the host activity's
 * root_view content on the back stack and gets its name and prefix markers as fragment arguments.
 */
package app.home

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.download.DownloadFragment
import com.drasavik.reeldownload.MojDownaloderActivity
import com.drasavik.reeldownload.SnackDownaloderActivity
import com.drasavik.reeldownload.downloader.GenericDownloader
import com.drasavik.reeldownload.downloader.MXDownloaderFragment
import com.drasavik.reeldownload.models.AppInfo
import josh.video.download.without.watermark.R

class AppClickListener(val homeFragment: HomeFragment) : AppListAdapter.AppClickListener {
    override fun onAppSelected(appInfo: AppInfo) {
        // Spaces are stripped so the event name is a single token, e.g. an app named "Moj Lite" is
        // logged as APP_CLICKED_MojLite.
        homeFragment.firebaseAnalytics.logEvent("APP_CLICKED_" + appInfo.name.replace(" ", ""), Bundle())
        // Apps that need a newer version of this app ask for an update first
        if (appInfo.minimum > 44) {
            val title = "To download " + appInfo.name + " videos update this app"
            val msg = appInfo.message
            // With setCancelable(false), Back and outside touches do not close the dialog, so the
            // Update button, handled by MarketOpenClickListener, is the only way out.
            val builder = AlertDialog.Builder(homeFragment.activity)
                    .setTitle(title).setMessage(msg).setPositiveButton("Update", MarketOpenClickListener(homeFragment))
            try {
                builder.setCancelable(false)
                builder.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning here means an entry that needs an update never reaches its downloader,
            // even when it also carries a message.
            return
        }
        // An empty message falls through to navigation. Any non-empty one stops here, because the
        // dialog only offers OK through DialogDismissListener and the method then returns.
        if (appInfo.message.length > 0) {
            val msg = appInfo.message
            val builder = AlertDialog.Builder(homeFragment.activity).setMessage(msg).setPositiveButton("OK", DialogDismissListener)
            try {
                builder.setCancelable(false)
                builder.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return

        }
        // Ids 0, 1, 7 and 9 have their own screens, and every other id uses GenericDownloader with
        // the entry's own name and markers. Each branch adds its transaction to the back stack, so
        // Back pops the new screen.
        when (appInfo.id) {
            // activity!! throws if the fragment is no longer attached when the tap is handled.
            0 -> homeFragment.activity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.root_view, SnackDownaloderActivity())
                    .addToBackStack(null)
                    .commit()
            1 -> {
                val fragment: Fragment = MXDownloaderFragment()
                val bundle = Bundle()
                bundle.putString("name", appInfo.name)
                bundle.putString("prefix1", appInfo.prefix1)
                bundle.putString("prefix2", appInfo.prefix2)
                fragment.arguments = bundle
                homeFragment.activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.root_view, fragment).addToBackStack(null).commit()
            }
            7 -> homeFragment.activity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.root_view, MojDownaloderActivity())
                    .addToBackStack(null)
                    .commit()
            9 -> {
                val fragment1 = DownloadFragment()
                val bundle1 = Bundle()
                bundle1.putString("name", "Zili")

                // For id 9 the name and markers are fixed values, not the ones from appInfo.
                bundle1.putString("prefix1", "class=\"video-player__video\" src=\"")
                bundle1.putString("prefix2", "\"></video>")
                fragment1.arguments = bundle1
                homeFragment.activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.root_view, fragment1).addToBackStack(null).commit()
            }
            else -> {
                val fragment1 = GenericDownloader()
                val bundle1 = Bundle()
                bundle1.putString("name", "Zili")
                bundle1.putString("name", appInfo.name)
                bundle1.putString("prefix1", appInfo.prefix1)
                bundle1.putString("prefix2", appInfo.prefix2)
                fragment1.arguments = bundle1
                homeFragment.activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.root_view, fragment1).addToBackStack(null).commit()
            }
        }
    }
}
