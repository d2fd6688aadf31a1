// Stand-in for the billing library's connection handle; it holds no purchase state.
package ir.cafebazaar.poolakey;

import android.content.Context;

public class Payment {
    private final Context context;

    public Payment(Context context) {
        this.context = context.getApplicationContext();
    }
}
