// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the product details
// query (querySkuDetailsAsync). It returns no product details.
package d.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class l implements Callable<Void> {
    private final f_2 client;
    private final t listener;

    public l(f_2 client, String skuType, List<String> skus, t listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.d(0, new ArrayList<s>());
            }
        });
        return null;
    }
}
