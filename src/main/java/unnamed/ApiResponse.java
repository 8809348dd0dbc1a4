package unnamed;

/**
 * The answer and failure listeners of an analytics upload.
 */
public class ApiResponse {

    /** Receives the server's answer to the upload. */
    public interface ResponseListener<T> extends Callbacks.ResponseListener<T> {
    }

    /** Receives the failure of the upload. */
    public interface ErrorCallback extends Callbacks.ErrorCallback {
    }
}
