package unnamed

/** A view that sends the user's wallpaper request ("can't find it?") and hears that it went through. */
interface HomeSuggestView : BaseCallback {

    fun onSubmitSuccess() {}
}
