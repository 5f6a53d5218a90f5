/*
 * Connects to a media browser service and relays the session's metadata and playback changes to a
 * list of MediaControllerCompat callbacks. When BrowserConnection reports a connection it builds
 * the controller from the browser's session token, registers ControllerCallback, sends the current
 * state at once, and subscribes to the browser root. ControllerCallback fans each event out to the
 * callbacks list, skipping null entries. The browser field is not set in this class and must be
 * assigned before a connection is reported.
 */
package app.player;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

public class MediaSessionClient {
    public final Context context;
    public MediaBrowserCompat browser;
    public MediaControllerCompat controller;
    public final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Iterated on every event, so adding or removing entries from inside a callback throws
     * ConcurrentModificationException.
     */
    public final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    public final BrowserConnection connectionCallback;
    public final ControllerCallback controllerCallback;
    public final BrowserSubscription subscriptionCallback;

    public MediaSessionClient(Context context, Class<? extends MediaBrowserServiceCompat> mediaServiceClass) {
        this.context = context;
        this.serviceClass = mediaServiceClass;
        this.connectionCallback = new BrowserConnection();
        this.controllerCallback = new ControllerCallback();
        this.subscriptionCallback = new BrowserSubscription();
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        // The controller exists only after onConnected, so calling this earlier throws.
        if (controller == null) {
            throw new IllegalStateException("MediaController is null!");
        }
        return controller.getTransportControls();
    }

    /**
     * Static entry used by ControllerCallback; it only forwards to forEachCallback.
     */
    public static void dispatchCallbacks(MediaSessionClient client, CallbackAction action) {
        client.forEachCallback(action);
    }

    public final void forEachCallback(CallbackAction action) {
        for (MediaControllerCompat.Callback cb : callbacks) {
            if (cb == null) continue;
            action.perform(cb);
        }
    }

    public final void notifyPlaybackStateChanged() {
        for (MediaControllerCompat.Callback cb : callbacks) {
            if (cb == null) continue;
            cb.onPlaybackStateChanged(null);
        }
    }

    public void onControllerReady(MediaControllerCompat ctrl) {
        throw null;
    }

    // --- Interface helpers ---
    public interface CallbackAction {
        void perform(MediaControllerCompat.Callback cb);
    }

    // --- Inner classes ---
    public class BrowserConnection extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // Uses the browser field, which must already hold the connected MediaBrowserCompat or
            // this throws NullPointerException.
            controller = new MediaControllerCompat(context, browser.getSessionToken());
            controller.registerCallback(controllerCallback);
            // Pushes the current metadata and playback state to listeners right away instead of
            // waiting for the next change.
            controllerCallback.onMetadataChanged(controller.getMetadata());
            controllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
            onControllerReady(controller);
            String parentId = browser.getRoot();
            MediaBrowserCompat.SubscriptionCallback callback = subscriptionCallback;
            // An empty root id from the browser throws IllegalArgumentException, after the
            // controller has already been set up and registered.
            if (TextUtils.isEmpty(parentId)) {
                throw new IllegalArgumentException("parentId is empty");
            }
            if (callback == null) {
                throw new IllegalArgumentException("callback is null");
            }
            browser.subscribe(parentId, callback);
        }
    }

    public class BrowserSubscription extends MediaBrowserCompat.SubscriptionCallback {
        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            // Loaded children are not used
        }
    }

    public class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaControllerCompat.Callback cb : callbacks) {
                if (cb == null) continue;
                cb.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            // Goes through the static helper and forEachCallback, which skip null entries like the
            // metadata loop.
            dispatchCallbacks(MediaSessionClient.this, new CallbackAction() {
                @Override
                public void perform(MediaControllerCompat.Callback cb) {
                    cb.onPlaybackStateChanged(state);
                }
            });
        }

        @Override
        public void onSessionDestroyed() {
            // Each listener gets onPlaybackStateChanged(null) twice here: once directly and once
            // through the dispatch below.
            notifyPlaybackStateChanged();
            onPlaybackStateChanged(null);
        }
    }
}
