/*
 * Event holding a list of change keys; the share widget subscribes to it.
 */
package unnamed

data class ChangeListMessage(val changes: List<String>) {
    override fun toString(): String {
        return "${StringDecoder.decode("")}$changes)"
    }
}
