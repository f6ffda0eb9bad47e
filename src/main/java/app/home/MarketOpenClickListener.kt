/*
 * Dialog button handler that opens the store listing for the package id stored under
 * package_config, pinned to the com.android.vending app; if that app is missing, startActivity
 * throws ActivityNotFoundException.
 */
package app.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

internal class MarketOpenClickListener(private val owner: HomeFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(
            "market://details?id=" + PrefsHelper.getInstance(owner.getHostContext()).prefs.getString("package_config", ""))
        intent.setPackage("com.android.vending")
        owner.startActivity(intent)
    }
}
