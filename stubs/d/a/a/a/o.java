// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the connection
// listener (BillingClientStateListener), told the setup's response code.
package d.a.a.a;

public interface o {
    void a(int responseCode);
}
