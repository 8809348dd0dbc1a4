/*
 * Declares no members of its own and only extends AdEventListener.
 */
package unnamed;

public interface KuaishouBidSource extends AdEventListener {
}
