package unnamed

/**
 * No-operation helper.
 */
fun doNothing() {
}
