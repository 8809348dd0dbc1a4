/*
 * Mutable data holder for a single file name string.
 */
package unnamed

data class FileName(
    var fileName: String,
)
