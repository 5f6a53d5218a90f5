// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the purchases query
// (queryPurchases). It answers "not purchased": no purchases.
package d.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class j_2 implements Callable<q.a> {
    public j_2(f_2 client, String skuType) {
    }

    @Override
    public q.a call() {
        return new q.a(0, new ArrayList<q>());
    }
}
