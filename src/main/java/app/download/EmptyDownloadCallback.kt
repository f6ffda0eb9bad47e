/*
 * Start-or-resume listener for downloads that ignores the event entirely.
 */
package app.download

import com.downloader.OnStartOrResumeListener

class EmptyDownloadCallback : OnStartOrResumeListener {
    override fun onStartOrResume() {
    }
}
