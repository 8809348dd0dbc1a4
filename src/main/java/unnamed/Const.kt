package unnamed

/** Addresses of the app's fixed H5 pages. */
object Const {
    /** The auto-renewal terms shown before an auto-renewal purchase. */
    val AutoRenewalTipUrl: String = StringDecoder.decode("")
}
