package unnamed

/**
 * Feature switches by type, as the server's configuration sets them; a switch no one has set is "".
 */
object SwitchConfig {

    private val switches = mutableMapOf<Int, String>()

    fun getSwitch(type: Int): String = switches[type] ?: ""
}
