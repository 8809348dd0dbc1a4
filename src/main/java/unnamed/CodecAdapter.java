/*
 * Wraps a media codec behind an interface whose methods mirror android.media.MediaCodec: queueing
 * and dequeueing buffers, rendering output, surfaces, parameters and metrics. Callers build a
 * Configuration through one of its two static factories and pass it to a Factory, where DEFAULT
 * uses MediaCodecAdapterFactory. They then drive the returned adapter by the buffer indices that
 * the dequeue methods return. The RequiresApi annotations mark methods that may only be called on
 * at least that Android API level.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface CodecAdapter {
    public static final class Configuration {

        public final CodecInfo codecInfo;

        @Nullable
        public final MediaCrypto crypto;

        /**
         * Always 0 for configurations built by the two factories; the constructor is private, so
         * no other value can be set from outside this class.
         */
        public final int flags;

        public final MediaFormat mediaFormat;

        @Nullable
        public final Surface surface;

        private Configuration(CodecInfo codecInfo, MediaFormat mediaFormat, AdFormat format, @Nullable Surface surface, @Nullable MediaCrypto crypto, int flags) {
            this.codecInfo = codecInfo;
            this.mediaFormat = mediaFormat;
            this.format = format;
            this.surface = surface;
            this.crypto = crypto;
            this.flags = flags;
        }

        public static Configuration createForAudioDecoding(CodecInfo codecInfo, MediaFormat mediaFormat, AdFormat format, @Nullable MediaCrypto crypto) {
            // Audio decoding has no output surface, so surface is fixed to null.
            return new Configuration(codecInfo, mediaFormat, format, null, crypto, 0);
        }

        public static Configuration createForVideoDecoding(CodecInfo codecInfo, MediaFormat mediaFormat, AdFormat format, @Nullable Surface surface, @Nullable MediaCrypto crypto) {
            // Passes the caller's Surface through, which may be null.
            return new Configuration(codecInfo, mediaFormat, format, surface, crypto, 0);
        }

        public final AdFormat format;
    }

    public interface Factory {
        /**
         * Shared default factory, created once when the interface is initialised.
         */
        public static final Factory DEFAULT = new MediaCodecAdapterFactory();

        CodecAdapter createAdapter(Configuration configuration) throws IOException;
    }

    public interface OnFrameRenderedListener {
        /**
         * presentationTimeUs identifies the rendered frame and nanoTime gives its render time, in
         * the same way as MediaCodec's own frame-rendered listener.
         */
        void onFrameRendered(CodecAdapter codecAdapter, long presentationTimeUs, long nanoTime);
    }

    @RequiresApi(21)
    void setPresentationTimeUs(int index, long timeUs);

    void flush();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    void queueSecureInputBuffer(int index, int offset, CryptoInfo cryptoInfo, long presentationTimeUs, int flags);

    void release();

    void releaseOutputBuffer(int index);

    @RequiresApi(23)
    void setOnFrameRenderedListener(OnFrameRenderedListener listener, Handler handler);

    @RequiresApi(19)
    void setParameters(Bundle bundle);

    void setOutputBufferRenderFlag(int index, boolean render);

    @Nullable
    ByteBuffer getInputBuffer(int index);

    @Nullable
    ByteBuffer getOutputBuffer(int index);

    @RequiresApi(23)
    void setOutputSurface(Surface surface);

    @RequiresApi(26)
    PersistableBundle getMetrics();

    boolean isRunning();

    int dequeueInputBuffer();

    int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo);

    MediaFormat getOutputFormat();
}
