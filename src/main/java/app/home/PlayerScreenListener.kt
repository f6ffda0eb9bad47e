/*
 * Keeps the loading indicator of the player screen in step with ExoPlayer. The player invokes
 * these callbacks itself. Loading changes show or hide the loader, and reaching the ready state
 * hides it. All other events are ignored, and no watch time is reported here, unlike the
 * notification screen's listener.
 */
package app.home

import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.drasavik.reeldownload.PlayerScreen

class PlayerScreenListener(val screen: PlayerScreen): Player.EventListener {
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

    }

    override fun onSeekProcessed() {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            Player.STATE_READY->{
                screen.binding.loader.visibility = View.GONE
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException?) {

    }

    /**
     * Loading means the player is fetching media. The loader follows it both ways, so it can
     * reappear mid-playback when more data is buffered.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if(isLoading){
            screen.binding.loader.visibility = View.VISIBLE
        }else{
            screen.binding.loader.visibility = View.GONE
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

    }

}
