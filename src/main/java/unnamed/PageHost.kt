package unnamed

/** A pay page: closes itself once the purchase is done ([code] 0 = paid). */
interface PageHost {
    fun dismissAndFinish(code: Int)
}
