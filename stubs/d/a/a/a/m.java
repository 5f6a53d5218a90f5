// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): the product details
// query's timeout, reported as SERVICE_TIMEOUT (-3).
package d.a.a.a;

public class m implements Runnable {
    private final t listener;

    public m(f_2 client, t listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.d(-3, null);
    }
}
