// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the product details
// listener (SkuDetailsResponseListener).
package d.a.a.a;

import java.util.List;

public interface t {
    void d(int responseCode, List<s> skuDetailsList);
}
