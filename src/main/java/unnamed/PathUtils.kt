/*
 * Joins a PathParts' segments with slashes, so ["a","b"] gives "a/b".
 */
package unnamed

fun PathParts.joinPath(): String {
  return getSegments().joinToString("/")
}
