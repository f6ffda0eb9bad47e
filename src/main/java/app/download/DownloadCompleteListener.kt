/*
 * Download callback bound to a DownloadFragment. On success it hides the fragment's loading and
 * progress views, stamps the file's modified time, and asks the media scanner to index the file.
 * It then logs an analytics event and sends a local "DOWNLOAD_COMPLETE" broadcast. On failure it
 * shows a toast.
 */
package app.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.downloader.Error
import com.downloader.OnDownloadListener
import java.io.File

class DownloadCompleteListener(private val dialog: DownloadFragment, val fileName: String) :    OnDownloadListener {
    override fun onDownloadComplete() {
        dialog.binding.loadingVideo.visibility = View.GONE
        // The same folder and "saveit_" prefix are rebuilt for the scanner broadcast below, so
        // both must stay in step.
        val file = File(Environment.getExternalStorageDirectory().toString() + "/SaveIt",
            "saveit_" + fileName)
        file.setLastModified(System.currentTimeMillis())
        dialog.appContext.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
            Uri.fromFile(File(Environment.getExternalStorageDirectory().toString() + "/SaveIt",
                "saveit_" + fileName))))
        val bundle = Bundle()
        dialog.analytics.logEvent("DOWNLOAD_COMLETE", bundle)
        dialog.binding.progress.visibility = View.GONE
        val intent = Intent("DOWNLOAD_COMPLETE")
        // A local broadcast reaches only receivers registered in this app process.
        LocalBroadcastManager.getInstance(dialog.appContext).sendBroadcast(intent)
    }

    /**
     * Errors show a toast and hide the loading and progress views.
     */
    override fun onError(error: Error?) {
        Toast.makeText(dialog.appContext, "Something went wrong!", Toast.LENGTH_SHORT).show()
        dialog.binding.loadingVideo.visibility = View.GONE
        dialog.binding.progress.visibility = View.GONE
    }

}
