/*
 * Starts the payment activity for one purchase, handing it the command, product id, payment
 * client, Flutter result callback, purchase type and account id.
 */
package payment

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import ir.cafebazaar.flutter_poolakey.PaymentActivity
import ir.cafebazaar.poolakey.Payment

object PaymentLauncher {
    @JvmStatic
    fun launch(
            activity: Activity,
            command: PaymentCommand,
            productId: String,
            payment: Payment,
            result: MethodChannel.Result,
            purchaseType: String?,
            obfuscatedAccountId: String?
    ) {
        val intent = Intent(activity, PaymentActivity::class.java)
        // The activity reads its launch arguments from these static fields.
        PaymentActivity.c = command
        PaymentActivity.v = productId
        PaymentActivity.w = payment
        PaymentActivity.x = result
        PaymentActivity.y = purchaseType
        PaymentActivity.z = obfuscatedAccountId
        // The intent has no extras, so the activity gets all its inputs from the fields set above;
        // each launch replaces the previous values.
        activity.startActivity(intent)
    }
}
