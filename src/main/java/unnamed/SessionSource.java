/*
 * Exposes a timestamp and gets or sets a Session.
 */
package unnamed;

public interface SessionSource {

    long getTimestamp();

    void setSession(Session session);

    Session getSession();
}
