/*
 * Holds no members; the private constructor blocks instantiation and the final modifier blocks
 * subclassing.
 */
package unnamed;

public final class UtilityHolder {
    private UtilityHolder() {
    }
}
