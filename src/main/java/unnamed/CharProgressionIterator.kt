package unnamed

/**
 * An iterator over a progression of values of type `Char`.
 * @property step the number by which the value is incremented on each step.
 */
class CharProgressionIterator(first: Char, last: Char, stepish: Int) : CharIterator() {
    val step: Int = stepish

    private val last = last.code
    private var next = if (this.step > 0) {
        if (first.compareTo(last) <= 0)
            first.code
        else
            last.code
    } else {
        if (first.compareTo(last) > 0)
            first.code
        else
            last.code
    }

    private var hasNext: Boolean =
            if (this.step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
