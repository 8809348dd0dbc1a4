/*
 * Declares exactly four singleton serial kinds; the private constructor keeps the hierarchy closed
 * to these objects.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
sealed class SealedState private constructor() : SerialKind() {

    object StateOne : SealedState()

    object StateTwo : SealedState()

    object StateThree : SealedState()

    object StateFour : SealedState()

}
