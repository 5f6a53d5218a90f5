// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the purchase history
// query's timeout, reported as SERVICE_TIMEOUT (-3).
package d.a.a.a;

import app.billing.PurchaseQueryListener;

public class e_2 implements Runnable {
    private final PurchaseQueryListener listener;

    public e_2(f_2 client, PurchaseQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchasesQueried(-3, null);
    }
}
