package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderException;

/** A decoder that takes input buffers passed to {@link #queueInputBuffer} and yields output buffers. */
public interface Decoder2<I, O, E extends DecoderException> {
    /**
     * @return The name of the decoder.
     */
    String getName();

    /**
     * Dequeues the next input buffer to be filled by the caller, if any.
     *
     * @return The next input buffer to be filled, or {@code null} if none is available.
     * @throws E If a decoder error has occurred.
     */
    @Nullable
    I dequeueInputBuffer() throws E;

    /**
     * Enqueues an input buffer to be decoded.
     *
     * @param inputBuffer The input buffer to decode.
     * @throws E If a decoder error has occurred.
     */
    void queueInputBuffer(I inputBuffer) throws E;

    /**
     * Dequeues the next decoded output buffer, if any.
     *
     * @return The next decoded output buffer, or {@code null} if none is available.
     * @throws E If a decoder error has occurred.
     */
    @Nullable
    O dequeueOutputBuffer() throws E;

    /** Flushes the decoder. */
    void flush();

    /** Releases the decoder and its resources. */
    void release();
}
