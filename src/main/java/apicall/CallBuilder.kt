/*
 * Builds an ApiCall from settable fields: set runner and optionally methodKey, then call build.
 */
package apicall

import calls.CallRunner

class CallBuilder private constructor() {
    var runner: CallRunner? = null
    var methodKey: Int = 0

    /**
     * Fails with IllegalArgumentException when runner was never set; methodKey stays 0 unless it
     * is assigned.
     */
    fun build(): ApiCall = ApiCall(requireNotNull(runner) { "runner must be set" }, methodKey)

    companion object {
        @JvmStatic
        fun create(): CallBuilder = CallBuilder()
    }
}
