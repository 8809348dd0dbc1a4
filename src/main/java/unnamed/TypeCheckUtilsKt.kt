/*
 * Reports whether a classifier type, once unwrapped, is an ErrorType.
 */
package unnamed

internal fun ClassifierType.isErrorType(): Boolean {
    val classifierDescriptor = unwrap()
    return classifierDescriptor is ErrorType
}
