/*
 * Codec adapter factory that picks an asynchronous or synchronous adapter on each call from a mode
 * field and Assertions2.SDK_INT. forceAsync and forceSync change the mode, while setSynchronous
 * and setAsyncEnabled set flags that only the asynchronous factory receives. The fields are read
 * when createAdapter runs, so configure the factory before creating adapters.
 */
package unnamed;

import com.google.android.exoplayer2.util.Log;

import java.io.IOException;

public final class DefaultFactory implements CodecAdapter.Factory {
    private static final String TAG = "DMCodecAdapterFactory";
    /**
     * The default mode is MODE_ASYNC_API31, which is asynchronous only from SDK 31, so SDK 30 gets
     * a synchronous adapter.
     */
    private static final int MODE_ASYNC_API31 = 0;
    private static final int MODE_FORCE_SYNC = 1;
    private static final int MODE_FORCE_ASYNC = 2;
    private int mode = MODE_ASYNC_API31;

    /**
     * This flag and synchronous are passed only to AsyncCodecAdapterFactory; the synchronous path
     * ignores both.
     */
    private boolean asyncEnabled = true;

    private boolean synchronous;

    /**
     * 通过模式和系统版本，决定创建异步还是同步的CodecAdapter
     */
    @Override
    public CodecAdapter createAdapter(CodecAdapter.Configuration configuration) throws IOException {
        CodecAdapter codecAdapter;
        // 1. 通过配置模式和系统版本，决定创建异步还是同步的CodecAdapter
        if ((mode == MODE_FORCE_ASYNC && Assertions2.SDK_INT >= 23)
                || (mode == MODE_ASYNC_API31 && Assertions2.SDK_INT >= 31)) {
            // Asynchronous mode: forced on API 23 or above, or the default mode on API 31 or above.
            int trackType = MimeUtils.getTrackType(configuration.format.sampleMimeType);
            int finalTrackType = trackType;
            Log.i(TAG, new StringBuilder(String.valueOf(Assertions2.getTrackTypeString(finalTrackType)).length() + 62).append("Creating an asynchronous MediaCodec adapter for track type ").append(Assertions2.getTrackTypeString(finalTrackType)).toString());
            codecAdapter = new AsyncCodecAdapter.AsyncCodecAdapterFactory(trackType, synchronous, asyncEnabled).createAdapter(configuration);
        } else {
            // 2. 使用外部传入的configuration创建同步的CodecAdapter
            // Synchronous mode in all other cases.
            codecAdapter = new SynchronousCodecAdapter.SynchronousCodecAdapterFactory().createAdapter(configuration);
        }
        return codecAdapter;
    }

    /**
     * This only takes effect from SDK 23; below that, createAdapter still falls into the
     * synchronous branch.
     */
    public DefaultFactory forceAsync() {
        this.mode = MODE_FORCE_ASYNC;
        return this;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void setAsyncEnabled(boolean enabled) {
        this.asyncEnabled = enabled;
    }

    /**
     * No branch tests MODE_FORCE_SYNC; it yields a synchronous adapter because it matches neither
     * asynchronous condition.
     */
    public DefaultFactory forceSync() {
        this.mode = MODE_FORCE_SYNC;
        return this;
    }
}
