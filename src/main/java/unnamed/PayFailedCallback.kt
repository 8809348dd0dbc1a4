package unnamed

/**
 * The answer of the pay-failed detain dialog as one state: 1 = pay now ([onPay]), 0 = leave it failed
 * ([close]).
 */
fun interface PayFailedCallback {
    fun call(state: Int)

    fun onPay() = call(1)

    fun close() = call(0)
}
