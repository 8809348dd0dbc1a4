/*
 * Holds a mutable ratio, width and height, each zero until assigned.
 */
package unnamed

class Dimensions {
    var ratio = 0f
    var width = 0
    var height = 0
}
