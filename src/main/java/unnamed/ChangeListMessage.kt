package unnamed

data class ChangeListMessage(val changeList: List<String>) {
    override fun toString(): String {
        return "${StringDecoder.decode("")}$changeList)"
    }
}
