// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the buy intent
// request with extra parameters. No store sells anything here: BILLING_UNAVAILABLE (3), no intent.
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class g_2 implements Callable<Bundle> {
    public g_2(f_2 client, int apiVersion, String sku, String skuType, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 3);
        return reply;
    }
}
