// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the client
// (BillingClient). The one implementation, f_2, never connects to a store.
package d.a.a.a;

public abstract class b {
    /** Whether the client is connected to the store's billing service. */
    public abstract boolean a();
}
