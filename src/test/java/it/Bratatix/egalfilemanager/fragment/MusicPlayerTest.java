/*
 * Drives the music player end to end under Robolectric. setUp writes three audio files that
 * ShadowMediaPlayer treats as 3000 ms long, indexes them in the MediaProvider, selects them in the
 * home screen's audio album and starts ActivityMusicPlayer from the intent that the menu item
 * sends. A MusicService built by hand is bound in place of a started one. ShadowTransportControls
 * routes the player's controller commands to that service's session callback, and playing() hands
 * the session's current metadata back to the player's controller, so each side of the session
 * hears the other. Tests press buttons, drag the time bar, run the main looper's clock past a
 * track's length and fire focus and noisy-audio events, then check the service controller's state,
 * the callback's index and queue, and the rows shown.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.providers.media.MediaProvider;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityAggiungiFileAPlaylist;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.activity.ActivityMusicPlayer;
import it.Bratatix.egalfilemanager.musicplayer.MusicService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The music player as an album's "aggiungi_a_playlist" opens it (the files in
 * "elementi_da_riprodurre"), on three 3-second audio files made here, with its playback service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPlayerTest.ShadowTransportControls.class)
public class MusicPlayerTest {
    /**
     * TemporaryFolder gives each test a fresh root, which setUp also makes the external storage,
     * so the media index only ever holds this test's files.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index i here is queue index i for the first three tracks; playing(i) compares the service's
     * source path against songs.get(i).
     */
    private final List<File> songs = new ArrayList<>();
    private MusicService service;
    /**
     * The service's own callback object, read directly for currentIndex, repeatMode, shuffle,
     * playlist and currentMedia.
     */
    private MusicService.SessionCallback session;
    private ActivityMusicPlayer player;
    /**
     * The last metadata object handed to the player by playing(); kept so the same object is not
     * handed on twice.
     */
    private MediaMetadataCompat shownMedia;

    @Before
    public void setUp() throws IOException {
        // The time bar's animation ends at once (it would run the clock to the track's end).
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // Granted before any activity is built, so the storage and media reads below are not
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = folders.newFolder("Music");
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"})
            songs.add(audio(new File(album, name)));
        // Robolectric starts no service: the player's browser binds to this one.
        service = Robolectric.buildService(MusicService.class).create().get();
        session = service.sessionCallback;
        // Two reflective reads reach the platform MediaSession.Callback behind the service's
        // compat session; the shadow's commands call it in place of the absent system service.
        ShadowTransportControls.session = ReflectionHelpers.getField(
                ReflectionHelpers.getField(service.session.getMediaSession(), "mCallback"), "mCallback");
        // Any bindService for this component now gets the binder that onBind returns, so the
        // player's media browser connects to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Home, Audio, the album, its three files selected, "aggiungi_a_playlist".
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The temporary root becomes external storage, so the three files under Music lie on the
        // volume the provider indexes.
        ShadowEnvironment.setExternalStorageDirectory(folders.getRoot().toPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Lets a .mp3 file's type be found from its extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        for (File song : songs)
            insert(song);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        FragmentMain.instance.getView().findViewById(R.id.layout_audio).performClick();
        idle();
        // Tapping the audio row replaced the fragment in anchor_point with the albums list.
        FragmentAlbums albums = (FragmentAlbums) main.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> albums.resultLayout.getVisibility() == View.VISIBLE);
        // Opens the first album row once the results are shown.
        albums.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        FragmentElementiAlbum musicAlbum = (FragmentElementiAlbum) main.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> musicAlbum.progressLayout.getVisibility() == View.GONE);
        // The long click starts selection on row 0; the plain clicks that follow add rows 1 and 2,
        // so all three files are selected.
        musicAlbum.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        for (int i = 1; i < songs.size(); i++)
            musicAlbum.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The menu is settled first so it reflects the selection before the item is looked up.
        idleMenu();
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.aggiungi_a_playlist, 0));
        // Robolectric records the started intent but launches nothing, so the player is built from
        // that intent by hand.
        player = Robolectric.buildActivity(ActivityMusicPlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Besides waiting for track 0, playing() hands its metadata to the player, which fills the
        // title checked in the tests.
        waitUntil(() -> playing(0));
    }

    @After
    public void tearDown() {
        // The duration scale is global to the JVM, so it is put back to normal for later test
        // classes.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    @Test
    public void theQueuePlaysWithTheButtonsTheTimeBarAndItsRows() {
        assertEquals(Arrays.asList("a", "b", "c"), rowNames());
        assertEquals("a.mp3", ((TextView) player.findViewById(R.id.titolo_brano)).getText().toString());
        // The notification posted when the service went to the foreground carries the track's file
        // name as its title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("a.mp3", notification.extras.getString(Notification.EXTRA_TITLE));

        click(R.id.play_pausa);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.controller.state);
        assertFalse(service.controller.player.isPlaying());
        // Pausing also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
        click(R.id.play_pausa);
        assertTrue(playing(0));
        click(R.id.successivo);
        assertTrue(playing(1));
        // The highlighted row follows the skip to index 1.
        assertEquals(1, player.adapter.selectedPosition);
        click(R.id.precedente);
        assertTrue(playing(0));

        // dragging the time bar to 2.5 s
        SeekBar bar = player.timeView.seekBar;
        // The listener is taken from the shadow so the drag can be replayed in the order a finger
        // makes it: start, move, stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(2500);
        listener.onStopTrackingTouch(bar);
        idle();
        // The new position is checked within 50 ms of the 2500 ms the bar was set to.
        assertEquals(2500, service.controller.player.getCurrentPosition(), 50);
        assertFalse(player.timeView.seeking);

        // the last row, then its end with no repeat: back to the first, paused
        row(2).performClick();
        idle();
        assertTrue(playing(2));
        assertEquals(2, player.adapter.selectedPosition);
        // 3100 ms is the 3000 ms track length plus a 100 ms margin; with no repeat, the end of the
        // last row goes back to index 0 and stays paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.controller.state);
        assertEquals(0, session.currentIndex);
    }

    @Test
    public void aTrackEndPlaysTheNextByRepeatAndShuffleAndFocusLossOrUnplugPauses() {
        // The first track ends after 3000 ms and, with the default mode, the queue moves on to
        // index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(playing(1));
        click(R.id.ripeti); // all
        click(R.id.ripeti); // one
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, session.repeatMode);
        // With repeat one, the end of track 1 starts track 1 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(playing(1));
        click(R.id.ripeti); // none
        click(R.id.shuffle);
        assertTrue(session.shuffle);
        // With shuffle on, the track that follows is still played, but it is not the one that just
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.controller.state);
        assertNotEquals(1, session.currentIndex);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last focus request is the service's, so focus changes can be fed to
        // it straight.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses; the gain below resumes the same player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.controller.state);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(service.controller.player.isPlaying());

        // The broadcast sent when audio output is unplugged pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.controller.state);
        assertFalse(service.controller.player.isPlaying());
    }

    @Test
    public void anAudioAlbumPickedFromTheMenuJoinsTheQueue() throws IOException {
        // A second folder gives a second album, so the picker below lists two.
        File other = audio(new File(folders.newFolder("Other"), "d.mp3"));
        insert(other);

        idle();
        assertTrue(shadowOf(player).getOptionsMenu().performIdentifierAction(R.id.aggiungi_a_playlist, 0));
        // This time the menu item starts the picker for a result; its intent is replayed into a
        // built picker.
        Intent add = shadowOf(player).getNextStartedActivityForResult().intent;
        ActivityAggiungiFileAPlaylist picker = Robolectric.buildActivity(ActivityAggiungiFileAPlaylist.class, add).setup().get();
        assertEquals(picker.getString(R.string.aggiungi_a_playlist), picker.getSupportActionBar().getTitle().toString());
        RecyclerView albums = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(R.id.frame_layout)).getChildAt(0);
        // Waits for both albums to be in the adapter and laid out as child views, so their text
        // can be searched.
        waitUntil(() -> albums.getAdapter().getItemCount() == 2 && albums.getChildCount() == 2);
        ArrayList<View> named = new ArrayList<>();
        // The row is found by its text, so the order of the two albums does not matter.
        albums.findViewsWithText(named, "Other", View.FIND_VIEWS_WITH_TEXT);
        albums.findContainingItemView(named.get(0)).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not pass results between activities, so the picker's result is
        // delivered to the player by hand.
        shadowOf(player).receiveResult(add, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(Arrays.asList("a", "b", "c", "d"), rowNames());
        assertEquals(4, session.playlist.size());
        row(3).performClick();
        idle();
        // Index 3 is beyond songs, so playing() takes the expected path from the session's queue.
        assertTrue(playing(3));
    }

    /**
     * The host's part. Robolectric's media sessions have no system service behind them: a
     * controller's commands and a session's metadata reach nobody. Commands go here to the
     * service session's callback, as the system hands them on; playing() hands on the metadata.
     */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        /**
         * Static because each TransportControls object gets its own shadow; setUp sets it before
         * any command is sent, and every method below forwards its arguments unchanged.
         */
        static MediaSession.Callback session;

        @Implementation
        protected void play() {
            session.onPlay();
        }

        @Implementation
        protected void pause() {
            session.onPause();
        }

        @Implementation
        protected void skipToNext() {
            session.onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            session.onSkipToPrevious();
        }

        @Implementation
        protected void seekTo(long position) {
            session.onSeekTo(position);
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            session.onPlayFromMediaId(mediaId, extras);
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            session.onCustomAction(action, args);
        }
    }

    private void insert(File file) {
        ContentValues row = new ContentValues();
        // Only the file's path is given to the provider.
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static File audio(File file) throws IOException {
        // 16 zero bytes put a real file on disk; MediaInfo(3000, 0) makes ShadowMediaPlayer report
        // a 3000 ms duration with no preparation delay.
        Files.write(file.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /** The file at this queue index is the one playing (its metadata handed to the player). */
    private boolean playing(int index) {
        // Pending work runs first, so the state read below is the latest.
        idle();
        // The reference comparison finds a newly chosen track; its metadata is handed to the
        // player's controller as the system would, and idled so the views update.
        if (session.currentMedia != null && session.currentMedia != shownMedia) {
            shownMedia = session.currentMedia;
            MediaController controller = (MediaController) player.sessionClient.controller.getMediaController();
            shadowOf(controller).executeOnMetadataChanged((android.media.MediaMetadata) shownMedia.getMediaMetadata());
            idle();
        }
        // For index 3, added by the album test, the path comes from the session's queue.
        String path = index < songs.size() ? songs.get(index).getAbsolutePath() : session.playlist.get(index);
        // True only when a player exists and is playing, its source is the expected file and the
        // session's index agrees.
        return service.controller.player != null && service.controller.player.isPlaying()
                && path.equals(service.controller.sourcePath) && session.currentIndex == index;
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle();
    }

    private android.view.View row(int position) {
        RecyclerView list = player.findViewById(R.id.recycler_view);
        // Only rows that are laid out have a view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < player.adapter.getItemCount(); i++)
            names.add(((TextView) row(i)).getText().toString());
        return names;
    }
}
