// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the purchases
// listener (PurchasesUpdatedListener).
package d.a.a.a;

import java.util.List;

public interface r {
    void c(int responseCode, List<q> purchases);
}
