/*
 * Wraps a MediaPlayer with audio focus and noisy-output handling, and publishes each state change
 * as a PlaybackStateCompat to a ServiceCallback. play requests focus and, only when it is granted,
 * registers the noisy receiver and starts the player. pause and release undo this, and the focus
 * listener calls both when focus changes. pausedByFocus links the two: a pause caused by transient
 * focus loss keeps the focus request, so a later gain can resume playback. The player is not
 * assigned in this class, and every method checks it for null.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;

public class MusicPlaybackController {
  public static final String TAG = "d";

  public final Context context;
  public final AudioManager audioManager;
  public final AudioFocusListener focusListener;
  public static final IntentFilter NOISY_FILTER = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
  public boolean receiverRegistered = false;
  /**
   * Pauses playback when audio output is about to become noisy, such as when a headset is
   * unplugged. It is registered only after focus has been granted in play.
   */
  public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
        if (isPlaying(MusicPlaybackController.this)) {
          pause();
        }
      }
    }
  };
  /**
   * True while paused because of a transient focus loss. pause then keeps focus, so that
   * AUDIOFOCUS_GAIN can resume.
   */
  public boolean pausedByFocus = false;
  /**
   * Position in milliseconds to report instead of the player's position; -1 means there is none.
   */
  public int pendingPosition = -1;

  public ServiceCallback serviceCallback;
  public MediaPlayer player;
  public String sourcePath;
  public int state;
  /**
   * Set on the first STOPPED update and not cleared in this class.
   */
  public boolean wasStopped;

  public MediaMetadataCompat metadata;

  public MusicPlaybackController(Context applicationContext, ServiceCallback callback) {
    // Keeps the application context, so the controller does not hold an activity or service
    // context while the receiver is registered with it.
    context = applicationContext.getApplicationContext();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    focusListener = new AudioFocusListener();
    serviceCallback = callback;
  }

  public static boolean isPlaying(MusicPlaybackController controller) {
    return controller.player != null && controller.player.isPlaying();
  }

  public final void pause() {
    // After a transient loss, focus is kept so the system can return it with AUDIOFOCUS_GAIN.
    if (!pausedByFocus) {
      audioManager.abandonAudioFocus(focusListener);
    }

    // Unregistering a receiver that is not registered throws IllegalArgumentException, so the flag
    // guards both unregister calls.
    if (receiverRegistered) {
      context.unregisterReceiver(noisyReceiver);
      receiverRegistered = false;
    }

    if (player != null && player.isPlaying()) {
      player.pause();
    }

    // PAUSED is reported even if nothing was playing.
    updateState(PlaybackStateCompat.STATE_PAUSED);
  }

  public final void play() {
    boolean success = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusListener,
        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    // Without focus nothing starts and no state is reported.
    if (success) {
      if (!receiverRegistered) {
        context.registerReceiver(noisyReceiver, NOISY_FILTER);
        receiverRegistered = true;
      }

      // A null player, or one already playing, leaves the reported state unchanged.
      if (player != null && !player.isPlaying()) {
        player.start();
        updateState(PlaybackStateCompat.STATE_PLAYING);
      }
    }
  }

  public final void updateState(int state) {
    this.state = state;

    if (this.state == PlaybackStateCompat.STATE_STOPPED) {
      wasStopped = true;
    }

    // A pending seek position takes precedence over the player's position
    final long position = pendingPosition >= 0 ? pendingPosition :
        (player != null ? player.getCurrentPosition(): 0);

    // The pending position is reported until playback starts and is then dropped. For example,
    // pendingPosition 5000 while PAUSED keeps reporting 5000; the first PLAYING update reports
    // 5000 and resets it to -1.
    if (pendingPosition >= 0 && state == PlaybackStateCompat.STATE_PLAYING) {
      pendingPosition = -1;
    }

    // Media-id, search and skip actions are offered in every state; the switch adds the transport
    // actions that fit the state, for example pause, stop and seek while PLAYING.
    long playbackActions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    switch (state) {
      case PlaybackStateCompat.STATE_STOPPED:
        playbackActions |= PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE;
        break;
      case PlaybackStateCompat.STATE_PLAYING:
        playbackActions |= PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_STOP |
            PlaybackStateCompat.ACTION_SEEK_TO;
        break;
      case PlaybackStateCompat.STATE_PAUSED:
        playbackActions |= PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_STOP;
        break;
      default:
        playbackActions |= PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_STOP;
    }

    // Buffering, speed and queue item ids are not tracked, so fixed values are reported. A speed
    // of 1.0 lets clients extrapolate the position from updateTime.
    final long bufferedPosition = 0;
    final float playbackSpeed = 1.0f;
    final long activeQueueItemId = -1;
    final ArrayList<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
    final long updateTime = SystemClock.elapsedRealtime();
    final PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
        .setState(this.state, position, playbackSpeed, updateTime).setBufferedPosition(bufferedPosition)
        .setActions(playbackActions).setActiveQueueItemId(activeQueueItemId).build();

    serviceCallback.onPlaybackChange(playbackState);
  }

  public final void release() {
    audioManager.abandonAudioFocus(focusListener);

    if (receiverRegistered) {
      context.unregisterReceiver(noisyReceiver);
      receiverRegistered = false;
    }

    // STOPPED is reported before the player is released and nulled, so the position is still read
    // from the live player.
    updateState(PlaybackStateCompat.STATE_STOPPED);

    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Reacts to focus changes. A gain resumes a pause caused by focus, or restores full volume after
   * ducking. Ducking drops the volume to 20%, a transient loss pauses, and a permanent loss
   * releases the player.
   */
  public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
      switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
          if (pausedByFocus && !isPlaying(MusicPlaybackController.this)) {
            play();
          } else if (isPlaying(MusicPlaybackController.this) && player != null) {
            player.setVolume(1, 1);
          }

          // Cleared after any gain, so a later user pause abandons focus again.
          pausedByFocus = false;
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
          if (player != null) {
            player.setVolume(.2f, .2f);
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
          if (isPlaying(MusicPlaybackController.this)) {
            pausedByFocus = true;
            pause();
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS:
          // After a permanent loss, focus will not return, so the request is dropped and the
          // player freed. release also unregisters the noisy receiver and reports STOPPED.
          audioManager.abandonAudioFocus(this);
          pausedByFocus = false;
          release();
          break;
      }
    }
  }
}
