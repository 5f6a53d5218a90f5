// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): a product's details
// (SkuDetails). The stand-in never makes one.
package d.a.a.a;

import org.json.JSONObject;

public class s {
    /** The details as the store sent them (productId, type, price, ...). */
    public JSONObject b;
}
