package unnamed;

import android.content.Context;

/** The ad loaders' win/loss notice requests: a JSON request whose answer is read as text ({@link JsonRequest#newBuilder}). */
public final class RequestChain {
    private RequestChain() {
    }

    public static JsonRequest.Builder<String> create(Context context) {
        return JsonRequest.newBuilder(context);
    }

    public static JsonRequest.Builder<String> newBuilder(Context context) {
        return create(context);
    }
}
