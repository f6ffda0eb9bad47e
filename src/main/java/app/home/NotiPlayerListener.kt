/*
 * Drives the loading indicator of the notification player screen from ExoPlayer events, and
 * reports watch time once playback is ready. The player calls these methods itself. Only state and
 * loading changes act on them, toggling the loader view on the screen's binding. Every other event
 * is ignored.
 */
package app.home

import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.drasavik.reeldownload.PlayerScreenNoti

class NotiPlayerListener(val noti: PlayerScreenNoti): Player.EventListener {
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

    }

    override fun onSeekProcessed() {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

    }

    /**
     * Fires on each playback state or play-when-ready change, so STATE_READY and the upload can
     * recur within one video, for example after a pause and resume.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            Player.STATE_READY->{
                noti.binding.loader.visibility = View.GONE
                noti.uploadWatchTime(1L)
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException?) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {
        if(isLoading){
            noti.binding.loader.visibility = View.VISIBLE
        }else{
            noti.binding.loader.visibility = View.GONE
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

    }

}
