/*
 * Declares no members of its own and only extends AdSpec.
 */
package unnamed;

public interface RewardVideoSlot extends AdSpec {

}
