/*
 * Declares no members; it only re-exposes AdEventListener under another type name.
 */
package unnamed;

public interface AdEvents extends AdEventListener {}
