/*
 * Callbacks for a chunk's start, error, cancel and finish events.
 */
package unnamed;

public interface ChunkListener {
    void onStart();

    void onError();

    void onCancel();

    void onFinish();
}
