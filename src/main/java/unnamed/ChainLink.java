/*
 * Links of a handler chain, each testing whether it accepts a URL.
 */
package unnamed;

import android.content.Context;

public interface ChainLink {
    boolean accepts(Context context, String url);

    ChainLink getNext();

    void setNext(ChainLink link);
}
