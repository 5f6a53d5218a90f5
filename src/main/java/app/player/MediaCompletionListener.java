/*
 * Decides what plays after a track ends, reading and updating the queue state held in the music
 * service's session callback, which it reaches through the controller's service callback. The next
 * index depends on shuffle and repeat mode. At the end of the queue it resets the index to 0 and
 * pauses; otherwise it calls onPlay.
 */
package app.player;

import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import it.Bratatix.egalfilemanager.musicplayer.MusicService;

public class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
  public final MusicPlaybackController playbackController;

  public MediaCompletionListener(MusicPlaybackController playbackController) {
    this.playbackController = playbackController;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    playbackController.updateState(PlaybackStateCompat.STATE_PLAYING);
    MusicService.SessionCallback queueNavigator =
        ((MusicService.PlaybackCallback) playbackController.serviceCallback).service.sessionCallback;
    queueNavigator.currentMedia = null;

    // An empty playlist rewinds to index 0 and pauses.
    if (queueNavigator.playlist.size() == 0) {
      queueNavigator.currentIndex = 0;
      queueNavigator.onPause();
    } else {
      if (queueNavigator.shuffle) {
        // With REPEAT_MODE_ONE the index is left as it is, so the same track plays again.
        if (queueNavigator.repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
          boolean loop = queueNavigator.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL;
          int new_pos = queueNavigator.shuffler.nextIndex(loop);

          // A negative index from the shuffler means no track is left while not looping, so
          // playback rewinds to 0 and pauses.
          if (new_pos < 0) {
            queueNavigator.currentIndex = 0;
            queueNavigator.onPause();

            return;
          }

          queueNavigator.currentIndex = new_pos;
        }
      } else {
        if (queueNavigator.repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE) {
          // For example, 3 tracks at index 2 with no repeat stop here and rewind to 0 for the next
          // start.
          if (queueNavigator.currentIndex >= queueNavigator.playlist.size() - 1) {
            queueNavigator.currentIndex = 0;
            queueNavigator.onPause();

            return;
          }

          queueNavigator.currentIndex++;
        } else if (queueNavigator.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
          if (queueNavigator.currentIndex < queueNavigator.playlist.size() - 1) {
            queueNavigator.currentIndex++;
          } else {
            queueNavigator.currentIndex = 0;
          }
        }
      }

      queueNavigator.onPlay();
    }
  }
}
