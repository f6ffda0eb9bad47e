/*
 * Shows download progress in the fragment as a whole percent, both in the status text and in the
 * progress bar.
 */
package app.download

import android.view.View
import com.downloader.OnProgressListener
import com.downloader.Progress

class DownloadProgressListener(private val dialog: DownloadFragment) : OnProgressListener {
    override fun onProgress(progress: Progress?) {
        dialog.binding.downloadStatus.text =
            "Downloading...\n${(100 * progress!!.currentBytes / progress.totalBytes).toInt()}%"
        dialog.binding.progress.visibility = View.VISIBLE
        dialog.binding.progress.progress = (100 * progress.currentBytes / progress.totalBytes).toInt()
    }
}
