package unnamed

/** Whether each of the search page's two result lists found something: -1 not yet known, 0 no, 1 yes. */
class SearchResultState {
    var firstListResult = -1
    var secondListResult = -1

    fun reset() {
        firstListResult = -1
        secondListResult = -1
    }
}
