package unnamed;

import android.content.Context;

/** A plain JSON request on the app's queue, its answer a string (the notice and report calls). */
public class RequestChain {

    public static JsonRequest.Builder<String> create(Context context) {
        return JsonRequest.newBuilder(context);
    }

    public static JsonRequest.Builder<String> newBuilder(Context context) {
        return create(context);
    }
}
