package unnamed

import kotlin.sequences.SequencesKt___SequencesKt

/**
 * Non-instantiable facade that exposes the sequence extension functions it inherits.
 */
class SequenceHelper private constructor() : SequencesKt___SequencesKt()
