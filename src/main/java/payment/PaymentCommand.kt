/*
 * Enumerates two payment command kinds: PURCHASE and SUBSCRIBE.
 */
package payment

enum class PaymentCommand { PURCHASE, SUBSCRIBE }
