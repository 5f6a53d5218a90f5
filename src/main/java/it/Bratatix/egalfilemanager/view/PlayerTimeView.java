/*
 * Shows playback time for a media session as a seek bar with elapsed and total time labels. A
 * registered PlaybackCallback receives session events. Metadata changes reset the position to zero
 * and set the maximum from the track duration. Playback state changes jump to the reported
 * position and, during play, run a linear ValueAnimator that advances the bar to the end. The
 * maxTime field is shared between setMax and the animation, so the duration must arrive before the
 * playback animation can target the right end. The seeking flag stops the animation while it is
 * true.
 */
package it.Bratatix.egalfilemanager.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.theme.listeners.SeekBarListener;

import it.Bratatix.egalfilemanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PlayerTimeView extends LinearLayout {
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;

    /**
     * Checked on every animation frame; while it is true, the running progress animation cancels
     * itself so animated updates stop overriding the seek bar.
     */
    public boolean seeking = false;

    public ValueAnimator progressAnimator;
    /**
     * Duration in milliseconds from the last metadata; it is also used as the animation's end
     * value.
     */
    public int maxTime;

    public MediaControllerCompat mediaController;
    public PlaybackCallback callback;

    public PlayerTimeView(Context context, AttributeSet aSet) {
        super(context, aSet);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.player_time_view, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(root);

        currentTimeView = root.findViewById(R.id.current_time_tv);
        totalTimeView = root.findViewById(R.id.total_time_tv);

        seekBar = root.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    public static void updateProgress(PlayerTimeView playerTimeView, int progress) {
        playerTimeView.setProgress(progress);
    }

    public static void updateMax(PlayerTimeView playerTimeView, int max) {
        playerTimeView.setMax(max);
    }

    private void setMax(int max) {
        seekBar.setMax(max);
        maxTime = max;
        totalTimeView.setText(formatTime(max));
    }

    private void setProgress(int progress) {
        currentTimeView.setText(formatTime(progress));
        seekBar.setProgress(progress);
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatTime(long timeMs) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat timeFormatter;
        if (timeMs < 10 * DateUtils.MINUTE_IN_MILLIS) {
            timeFormatter = new SimpleDateFormat("m:ss");
        } else if (timeMs >= 10 * DateUtils.MINUTE_IN_MILLIS && timeMs < DateUtils.HOUR_IN_MILLIS) {
            timeFormatter = new SimpleDateFormat("mm:ss");
        } else {
            timeFormatter = new SimpleDateFormat("HH:mm:ss");
        }
        timeFormatter.setTimeZone(timeZone);
        return timeFormatter.format(new Date(timeMs));
    }

    /**
     * A non-null controller gets a fresh callback registered on it; passing null unregisters the
     * callback from the previously set controller and drops it.
     */
    public void setMediaController(MediaControllerCompat mediaController) {
        if (mediaController != null) {
            callback = new PlaybackCallback();
            mediaController.registerCallback(callback);
        } else {
            if (this.mediaController != null) {
                this.mediaController.unregisterCallback(callback);
                this.callback = null;
            }
        }
        this.mediaController = mediaController;
    }

    public class PlaybackCallback extends MediaControllerCompat.Callback implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Drops any animation left from the previous state so that only one animator drives
            // the bar.
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            final int currentTime = state != null ? (int) state.getPosition() : 0;
            updateProgress(PlayerTimeView.this, currentTime);
            // While playing, animate the progress up to the end at the playback speed
            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                // Divides the remaining time by the speed: 120000 ms left at speed 2.0 gives 60000
                // ms of animation. A zero or negative result, such as at the end of the track,
                // starts no animation.
                int timeToEnd = (int) ((maxTime - currentTime) / state.getPlaybackSpeed());
                if (timeToEnd > 0) {
                    progressAnimator = ValueAnimator.ofInt(currentTime, maxTime).setDuration(timeToEnd);
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.addUpdateListener(this);
                    progressAnimator.start();
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            final int max = metadata != null ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
            // Progress is reset before the new maximum is applied; a missing metadata object
            // yields a maximum of 0.
            updateProgress(PlayerTimeView.this, 0);
            updateMax(PlayerTimeView.this, max);
        }

        @Override
        public void onSessionDestroyed() {
            /* NOP */
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Cancelling here ends the animation for good; it resumes only on the next playback
            // state change.
            if (seeking) {
                animation.cancel();
                return;
            }
            final int animatedIntValue = (int) animation.getAnimatedValue();
            updateProgress(PlayerTimeView.this, animatedIntValue);
        }
    }
}
