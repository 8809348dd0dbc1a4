/*
 * Data class around one string, giving value equality, hashing and copy.
 */
package unnamed

data class EffectName(val effectName: String) {

}
