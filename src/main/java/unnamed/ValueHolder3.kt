/*
 * Data holder for one nullable, mutable ExecInfo value, null by default.
 */
package unnamed

data class ValueHolder3(
      var value: ExecInfo? = null,
)
