package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/**
 * A Volley request that posts a text body and hands the server's text answer to its listener; the
 * subclass parses the network answer.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class NetRequest extends Request {
    private final String body;
    private final Response.Listener<String> listener;

    public NetRequest(int method, String url, String body, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public void deliverResponse(Object response) {
        if (listener != null) {
            listener.onResponse((String) response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
