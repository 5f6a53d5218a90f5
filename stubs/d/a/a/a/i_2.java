// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the buy intent
// request. No store sells anything here: BILLING_UNAVAILABLE (3), no intent.
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class i_2 implements Callable<Bundle> {
    public i_2(f_2 client, String sku, String skuType) {
    }

    @Override
    public Bundle call() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 3);
        return reply;
    }
}
