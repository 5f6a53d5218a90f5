// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the client's one
// implementation (BillingClientImpl). It never connects to a store: no store's billing service
// answers here, so it never becomes ready (a() stays false), and each store call it can run answers
// "not purchased": no purchases, no product details, no purchase flow.
package d.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class f_2 extends b {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_3;
    public final a c;
    /** The application context. */
    public final Context d_4;
    /** Child-directed and under-age-of-consent flags, sent with a purchase request. */
    public final int e;
    public final int f;
    /** The store's billing service; never set, as no store's service answers. */
    public IBinder g;
    public d_2 h;
    /** Subscriptions, subscription updates and extra purchase parameters supported. */
    public boolean i;
    public boolean j;
    public boolean k;
    public ExecutorService m;
    /** Receives the purchase screen's result: its code, with no purchase. */
    public final ResultReceiver n;

    private final r listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public f_2(Context context, int childDirected, int underAgeOfConsent, r listener) {
        this.d_4 = context.getApplicationContext();
        this.e = childDirected;
        this.f = underAgeOfConsent;
        this.listener = listener;
        this.c = new a(this.d_4);
        this.n = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                f_2.this.listener.c(resultCode, null);
            }
        };
    }

    @Override
    public boolean a() {
        return a_3 == 2 && g != null && h != null;
    }

    /** Reports a failed purchase request to the purchases listener. */
    public int d(int responseCode) {
        listener.c(responseCode, null);
        return responseCode;
    }

    /**
     * Runs a store call on the client's executor; when it has not finished within (95% of) the
     * timeout, it is cancelled and onTimeout runs.
     */
    public <T> Future<T> e(Callable<T> call, long timeout, final Runnable onTimeout) {
        if (m == null) {
            m = Executors.newFixedThreadPool(1);
        }
        final Future<T> future = m.submit(call);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    d.a.a.b.a.f("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }
        }, (long) (timeout * 0.95));
        return future;
    }

    /** Whether purchases of this item type are supported: no store, so billing is unavailable. */
    public int f(String itemType) {
        return 3;
    }

    /** Runs a listener call on the main thread, where the client reports its results. */
    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The connection to the store's billing service. */
    public class d_2 implements ServiceConnection {
        private final o stateListener;

        public d_2(o stateListener, Object unused) {
            this.stateListener = stateListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The stand-in speaks no store's billing protocol: the service is unavailable.
            d.a.a.b.a.f("BillingClient", "Billing service unavailable on device.");
            a_3 = 0;
            stateListener.a(3);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            d.a.a.b.a.f("BillingClient", "Billing service disconnected.");
            g = null;
            a_3 = 0;
        }
    }
}
