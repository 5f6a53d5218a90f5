// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the purchase flow's
// parameters (BillingFlowParams).
package d.a.a.a;

public class p {
    /** Product id. */
    public String a;
    /** Product type ("inapp", "subs"). */
    public String b;
    /** The product's details, when known. */
    public s c;
    /** The product this one replaces. */
    public String d;
    /** Account id. */
    public String e;
    /** VR purchase flow. */
    public boolean f;
    /** Proration mode. */
    public int g;
}
