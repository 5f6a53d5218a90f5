// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the receiver of the
// store's PURCHASES_UPDATED broadcasts (BillingBroadcastManager). No store sends one here, and the
// stand-in reads no purchase from any broadcast.
package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a {
    public final Context a_3;
    public final b b;

    public a(Context context) {
        this.a_3 = context;
        this.b = new b(this);
    }

    /** Unregisters the receiver if it was registered. */
    public void a() {
        if (b.b) {
            a_3.unregisterReceiver(b);
            b.b = false;
        }
    }

    public static class b extends BroadcastReceiver {
        public final a this$0;
        /** Whether the receiver is registered. */
        public boolean b;

        b(a manager) {
            this.this$0 = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // No purchase comes from a broadcast: the stand-in knows no store.
        }
    }
}
