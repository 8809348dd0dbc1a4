/*
 * Adds no members; it is AdEventListener under a splash-specific name.
 */
package unnamed;

public interface SplashAdSpec extends AdEventListener {
}
