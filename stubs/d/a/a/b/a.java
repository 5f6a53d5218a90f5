// Stand-in for the Google Play Billing client 1.2.2 (obfuscated as d.a.a.*): its log and bundle
// helper (BillingHelper). Log lines go to android.util.Log.
package d.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a {
    private a() {
    }

    /** The response code of a store reply; a reply without one is an error (6). */
    public static int c(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected bundle response type.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            e(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        f(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static void e(String tag, String message) {
        Log.v(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
