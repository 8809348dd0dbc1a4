/*
 * Mutable pair of a success flag (default true) and an integer type (default 0).
 */
package unnamed

data class ChangeResult(
      var isChangeSuccessful: Boolean = true,
      var type: Int = 0,
)
