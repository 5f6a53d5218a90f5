package app.player;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Receives every playback state MusicPlaybackController reports.
 */
public interface ServiceCallback {
    void onPlaybackChange(PlaybackStateCompat state);
}
