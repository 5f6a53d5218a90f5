/*
 * Starts playback of one file when a playlist row is clicked: the adapter's listener, read at
 * click time, is treated as the ActivityMusicPlayer, whose media session transport controls play
 * the file's absolute path as the media id, and an IllegalArgumentException is only printed.
 */
package app.filelist;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityMusicPlayer;

import java.io.File;

public final class PlayFileListener implements View.OnClickListener {

    public final PlaylistAdapter adapter;
    public final File file;

    @Override
    public final void onClick(View view) {
        PlaylistAdapter.PlaylistClickListener listener = adapter.listener;
        if(listener != null) {
            ActivityMusicPlayer activity = (ActivityMusicPlayer) listener;
            try {
                activity.sessionClient.getTransportControls().playFromMediaId(file.getAbsolutePath(), null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public PlayFileListener(PlaylistAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }
}
