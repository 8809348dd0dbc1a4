package unnamed

/** The login state line of the mine page: signed in, or a guest. */
object LoginStrings {
    fun loggedInText(): String = StringDecoder.decode("")

    fun guestText(): String = StringDecoder.decode("")
}
