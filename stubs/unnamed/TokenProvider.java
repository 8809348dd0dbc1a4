// Stand-in for the device-token provider that the maker's SDK asks before it applies a config answer. No
// token service is behind it: it answers at once that there is no token (null).
package unnamed;

import android.content.Context;

public class TokenProvider {
    private static final TokenProvider INSTANCE = new TokenProvider();

    public static TokenProvider getInstance() {
        return INSTANCE;
    }

    public void requestToken(Context context, Callback2<String> callback) {
        callback.call(null);
    }
}
