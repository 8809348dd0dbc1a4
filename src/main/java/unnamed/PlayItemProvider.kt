package unnamed

/** A list that plays the video of the item in view with one shared player. */
interface PlayItemProvider {
    /** What each laid-out position plays. */
    fun getPlayItems(): HashMap<Int, PlayItem>

    /** The position in view. */
    fun getCurrentPosition(): Int

    /** The video in view is up: its cover goes. */
    fun showCurrentCover()

    /** The items beside the one in view show their covers again. */
    fun showNeighborCovers()

    /** Before the player moves to the item in view. */
    fun beforePlayCurrent() {
        showNeighborCovers()
    }
}
