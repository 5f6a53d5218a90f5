/*
 * Plays the music player's queue through a media session. The session's callbacks pick the track,
 * load it into the controller's MediaPlayer and ask the controller to play, pause or stop. The
 * controller reports each new state back through PlaybackCallback, which publishes it and moves
 * the service in and out of the foreground. The queue, the current index and the shuffle deck live
 * in SessionCallback, where a null currentMedia marks that the track at currentIndex must be
 * loaded before the next play.
 */
package it.Bratatix.egalfilemanager.musicplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import app.player.MediaCompletionListener;
import app.player.MusicPlaybackController;
import app.player.ServiceCallback;
import app.player.ShuffleDeck;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMusicPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The music player's playback service: a media session whose queue holds the files' paths (added by
 * the player screen through the custom action ACTION_ADD), played one at a time by MusicPlaybackController, with
 * next/previous, seek, shuffle and repeat. While playing it runs in the foreground with a media
 * notification; a pause keeps the notification, a stop removes it and ends the service.
 */
public class MusicService extends MediaBrowserServiceCompat {
    public static final int NOTIFICATION_ID = 7;
    /**
     * The session's custom action that adds files to the queue.
     */
    public static final String ACTION_ADD = "aggiungi_a_playlist";

    public MediaSessionCompat session;
    public SessionCallback sessionCallback;
    public MusicPlaybackController controller;
    /**
     * True from the first playing state until the next stop; it limits startForegroundService and
     * stopSelf to one call each per run.
     */
    public boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MusicService");
        sessionCallback = new SessionCallback();
        session.setCallback(sessionCallback);
        setSessionToken(session.getSessionToken());
        // Made last, once the session exists, because PlaybackCallback writes each state straight
        // into session.
        controller = new MusicPlaybackController(this, new PlaybackCallback(this));
    }

    @Override
    public void onDestroy() {
        controller.release();
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // parentId is not read: any parent lists the whole queue in order, with each item's media
        // id set to its path, which onPlayFromMediaId looks up.
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (String path : sessionCallback.playlist) {
            items.add(new MediaBrowserCompat.MediaItem(description(path), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    public static MediaDescriptionCompat description(String path) {
        // For /sdcard/Music/a.mp3 the title is a.mp3; using the path as the media id is what ties
        // browser items, queue items and metadata to playlist entries.
        return new MediaDescriptionCompat.Builder().setMediaId(path).setTitle(new File(path).getName()).build();
    }

    public Notification buildNotification(int state) {
        Intent open = new Intent(this, ActivityMusicPlayer.class);
        // Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on pending intents;
        // tapping the notification opens the player screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        // Read at build time, so the title follows the last loaded track, falling back to the
        // player's name before any load or after a stop.
        MediaMetadataCompat media = sessionCallback.currentMedia;
        return new NotificationCompat.Builder(this, "background_channel_id")
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(media != null ? media.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : getString(R.string.music_player))
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.getSessionToken()))
                .build();
    }

    /**
     * The session's commands: the queue (playlist of paths) and the track at currentIndex, loaded
     * into the controller's player when currentMedia is null.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {
        public final List<String> playlist = new ArrayList<>();
        public int currentIndex;
        /**
         * Null means the track at currentIndex is not loaded, so onPlay loads it; non-null means
         * onPlay just resumes.
         */
        public MediaMetadataCompat currentMedia;
        public boolean shuffle;
        public int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
        public final ShuffleDeck shuffler = new ShuffleDeck();

        /**
         * ACTION_ADD: the paths of "elementi_da_riprodurre" join the end of the queue, each once.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (!ACTION_ADD.equals(action)) return;
            for (String path : extras.getStringArrayList("elementi_da_riprodurre")) {
                // Paths already queued are skipped, so adding [b, c] to [a, b] gives [a, b, c].
                if (playlist.contains(path)) continue;
                playlist.add(path);
                // The deck's size follows the queue, and with shuffle on the new index joins the
                // tracks still to be drawn this round.
                shuffler.setCount(playlist.size());
                if (shuffle) shuffler.getRemaining().add(playlist.size() - 1);
            }
            List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
            for (int i = 0; i < playlist.size(); i++) {
                queue.add(new MediaSessionCompat.QueueItem(description(playlist.get(i)), i));
            }
            session.setQueue(queue);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            int index = playlist.indexOf(mediaId);
            // A path not in the queue is ignored; clearing currentMedia makes onPlay reload the
            // file even when it is already the current one.
            if (index < 0) return;
            currentIndex = index;
            currentMedia = null;
            onPlay();
        }

        @Override
        public void onPlay() {
            if (playlist.isEmpty()) return;
            // A failed load returns before the session is activated or play is requested.
            if (currentMedia == null && !load(playlist.get(currentIndex))) return;
            session.setActive(true);
            controller.play();
        }

        /**
         * Puts the file into the player, prepared, and makes it the session's metadata.
         */
        public boolean load(String path) {
            // One MediaPlayer is reused: reset brings it back to the idle state that setDataSource
            // needs.
            if (controller.player == null) {
                controller.player = new MediaPlayer();
            } else {
                controller.player.reset();
            }
            try {
                controller.player.setDataSource(path);
                // prepare is synchronous, so the calling thread waits until the file is ready; a
                // bad path or unsupported file throws and lands in the catch.
                controller.player.prepare();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                controller.release();
                return false;
            }
            // The listener, source path and metadata are set only after a successful prepare, so a
            // failed load leaves none of them pointing at the bad file.
            controller.player.setOnCompletionListener(new MediaCompletionListener(controller));
            controller.sourcePath = path;
            currentMedia = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, path)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, new File(path).getName())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, controller.player.getDuration())
                    .build();
            controller.metadata = currentMedia;
            session.setMetadata(currentMedia);
            return true;
        }

        @Override
        public void onPause() {
            controller.pause();
        }

        @Override
        public void onStop() {
            controller.release();
            // The player was released, so clearing this makes the next play load the track at
            // currentIndex again.
            currentMedia = null;
            session.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            if (playlist.isEmpty()) return;
            if (shuffle) {
                // Repeat mode is not consulted here: without shuffle the index wraps, so with 3
                // tracks index 2 goes to 0.
                currentIndex = shuffler.nextIndex(true);
            } else {
                currentIndex = (currentIndex + 1) % playlist.size();
            }
            currentMedia = null;
            onPlay();
        }

        @Override
        public void onSkipToPrevious() {
            if (playlist.isEmpty()) return;
            // Steps back in queue order even with shuffle on, wrapping around: index 0 of 3 tracks
            // goes to 2.
            currentIndex = currentIndex > 0 ? currentIndex - 1 : playlist.size() - 1;
            currentMedia = null;
            onPlay();
        }

        /**
         * A seek while not playing is reported as the position until playback starts again.
         */
        @Override
        public void onSeekTo(long pos) {
            if (controller.player == null) return;
            if (!controller.player.isPlaying()) controller.pendingPosition = (int) pos;
            controller.player.seekTo((int) pos);
            controller.updateState(controller.state);
        }

        /**
         * Turning shuffle on deals every track but the current one into the deck.
         */
        @Override
        public void onSetShuffleMode(int shuffleMode) {
            shuffle = shuffleMode != PlaybackStateCompat.SHUFFLE_MODE_NONE;
            // The deck is rebuilt even when shuffle is turned off; with 4 tracks and currentIndex
            // 1 the remaining draws are 0, 2 and 3, and setLast gets 1.
            shuffler.setCount(playlist.size());
            shuffler.getRemaining().clear();
            for (int i = 0; i < playlist.size(); i++) {
                if (i != currentIndex) shuffler.getRemaining().add(i);
            }
            shuffler.setLast(currentIndex);
            session.setShuffleMode(shuffleMode);
        }

        @Override
        public void onSetRepeatMode(int mode) {
            repeatMode = mode;
            session.setRepeatMode(mode);
        }
    }

    /**
     * Hands each playback state to the session, and keeps the service and its notification in
     * step: in the foreground while playing, a plain notification while paused, none once stopped.
     */
    public static class PlaybackCallback implements ServiceCallback {
        public final MusicService service;

        public PlaybackCallback(MusicService service) {
            this.service = service;
        }

        @Override
        public void onPlaybackChange(PlaybackStateCompat state) {
            service.session.setPlaybackState(state);
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    // startForegroundService runs once per run so the service keeps going after
                    // clients unbind; startForeground must follow it, and it is repeated on each
                    // play to refresh the notification.
                    if (!service.started) {
                        ContextCompat.startForegroundService(service, new Intent(service, MusicService.class));
                        service.started = true;
                    }
                    service.startForeground(NOTIFICATION_ID, service.buildNotification(state.getState()));
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // false keeps the notification, which is then replaced so it shows the current
                    // title without foreground status.
                    service.stopForeground(false);
                    NotificationManagerCompat.from(service).notify(NOTIFICATION_ID, service.buildNotification(state.getState()));
                    break;
                default:
                    // Any other state, stopped or error included, removes the notification;
                    // stopSelf runs only if a start was made, and resetting started lets the next
                    // play start the service again.
                    service.stopForeground(true);
                    if (service.started) {
                        service.started = false;
                        service.stopSelf();
                    }
            }
        }
    }
}
