/*
 * Adds no members and is simply an AdEventListener under another type name.
 */
package unnamed;

public interface AdCallback4 extends AdEventListener {

}
