// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: it plays nothing. After prepare it tells its
// listeners, on the main thread, that it is loading and then that it is ready; its position runs
// with the clock while it is ready and playWhenReady is set; its duration is what
// MediaMetadataRetriever reads from the source, else C.TIME_UNSET.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private MediaSource source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    /** The clock reading from which the position runs, or -1 while it stands. */
    private long runningSinceMs = -1;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        source = mediaSource;
        playbackState = STATE_BUFFERING;
        updateClock();
        durationMs = C.TIME_UNSET;
        if (resetPosition) {
            positionMs = 0;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mediaSource) {
                    return;
                }
                for (Player.EventListener listener : listeners) {
                    listener.onLoadingChanged(true);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long readDurationMs = mediaSource.readDurationMs();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source != mediaSource) {
                            return;
                        }
                        durationMs = readDurationMs;
                        playbackState = STATE_READY;
                        updateClock();
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer-prepare").start();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (runningSinceMs >= 0) {
            position += SystemClock.elapsedRealtime() - runningSinceMs;
        }
        if (durationMs != C.TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    public long getDuration() {
        return durationMs;
    }

    public void release() {
        source = null;
        playbackState = STATE_IDLE;
        updateClock();
        listeners.clear();
    }

    /**
     * Called after the state or playWhenReady changed: keeps the position reached so far and lets
     * it run on only while the player is ready and playWhenReady is set.
     */
    private void updateClock() {
        if (runningSinceMs >= 0) {
            positionMs = getCurrentPosition();
            runningSinceMs = -1;
        }
        if (playbackState == STATE_READY && playWhenReady) {
            runningSinceMs = SystemClock.elapsedRealtime();
        }
    }
}
