// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the purchase history
// query (queryPurchaseHistoryAsync). It answers "not purchased": an empty history.
package d.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.billing.PurchaseQueryListener;

public class d_2 implements Callable<Void> {
    private final f_2 client;
    private final PurchaseQueryListener listener;

    public d_2(f_2 client, String skuType, PurchaseQueryListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesQueried(0, new ArrayList<q>());
            }
        });
        return null;
    }
}
