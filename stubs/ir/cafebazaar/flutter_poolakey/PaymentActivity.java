// Stand-in for the billing plugin's payment screen: it always answers unpaid.
package ir.cafebazaar.flutter_poolakey;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.plugin.common.MethodChannel;
import ir.cafebazaar.poolakey.Payment;
import payment.PaymentCommand;

public class PaymentActivity extends Activity {
    public static PaymentCommand c;
    public static String v;
    public static Payment w;
    public static MethodChannel.Result x;
    public static String y;
    public static String z;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MethodChannel.Result result = x;
        x = null;
        if (result != null) {
            result.error("UNPAID", c + " of " + v + " was not paid", null);
        }
        finish();
    }
}
