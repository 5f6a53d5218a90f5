// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): a purchase (Purchase)
// and the result of a purchases query (Purchase.PurchasesResult). The stand-in never makes one
// with a purchase in it.
package d.a.a.a;

import java.util.List;

public class q {
    /** The purchase's JSON as the store signed it. */
    public String a_3;
    /** The store's signature of a_3, Base64. */
    public String b;

    public static class a {
        public final int b;
        public final List<q> a;

        public a(int responseCode, List<q> purchases) {
            this.b = responseCode;
            this.a = purchases;
        }
    }
}
