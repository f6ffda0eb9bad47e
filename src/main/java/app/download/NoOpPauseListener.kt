package app.download

import com.downloader.OnPauseListener

/**
 * Shared stateless listener for downloads that need no reaction to pausing.
 */
object NoOpPauseListener : OnPauseListener {
    override fun onPause() {
        //needs no on-pause operation
    }

}
