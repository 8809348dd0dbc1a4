/*
 * Wraps a platform MediaCodec in synchronous mode behind the CodecAdapter interface. The nested
 * factory creates the codec by name, configures it and starts it, and releases it if any of those
 * steps throws. Most calls forward to the codec, except buffer access below SDK 21, which uses
 * arrays cached at construction and refreshed when the output buffers change. Dequeue calls use a
 * zero timeout and return at once.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A {@link CodecAdapter} that operates the underlying {@link MediaCodec} in synchronous mode. */
public final class SynchronousCodecAdapter implements CodecAdapter {

  /** A factory for {@link SynchronousCodecAdapter} instances. */
  public static class SynchronousCodecAdapterFactory implements CodecAdapter.Factory {

    @Override
    public CodecAdapter createAdapter(CodecAdapter.Configuration configuration) throws IOException {
      @Nullable MediaCodec codec = null;
      // codec stays null until creation succeeds, so the catch releases only a codec that exists
      // and then rethrows the original exception.
      try {
        codec = createCodec(configuration);
        TraceCompat.beginSection("configureCodec");
        codec.configure(
            configuration.mediaFormat,
            configuration.surface,
            configuration.crypto,
            configuration.flags);
        TraceCompat.endSection();
        TraceCompat.beginSection("startCodec");
        codec.start();
        TraceCompat.endSection();
        return new SynchronousCodecAdapter(codec);
      } catch (IOException | RuntimeException e) {
        if (codec != null) {
          codec.release();
        }
        throw e;
      }
    }

    public MediaCodec createCodec(CodecAdapter.Configuration configuration) throws IOException {
      // codecInfo must be set; its name selects one exact codec rather than a lookup by MIME type.
      Assertions.checkNotNull(configuration.codecInfo);
      String codecName = configuration.codecInfo.name;
      TraceCompat.beginSection("createCodec:" + codecName);
      MediaCodec mediaCodec = MediaCodec.createByCodecName(codecName);
      TraceCompat.endSection();
      return mediaCodec;
    }
  }

  private final MediaCodec codec;
  /**
   * Cached buffer arrays are filled only below SDK 21, where index-based getters are missing;
   * otherwise they stay null.
   */
  @Nullable private ByteBuffer[] inputBuffers;
  @Nullable private ByteBuffer[] outputBuffers;

  private void notifyFrameRendered(
          CodecAdapter.OnFrameRenderedListener listener, MediaCodec codec, long presentationTimeUs, long nanoTime) {
    // The listener receives this adapter as the source rather than the raw MediaCodec.
    listener.onFrameRendered(this, presentationTimeUs, nanoTime);
  }

  private SynchronousCodecAdapter(MediaCodec codec) {
    this.codec = codec;
    if (ArrayUtils2.SDK_INT < 21) {
      inputBuffers = codec.getInputBuffers();
      outputBuffers = codec.getOutputBuffers();
    }
  }

  @Override
  public boolean isRunning() {
    return false;
  }

  @Override
  public void flush() {
    codec.flush();
  }

  @Override
  public void release() {
    // The cached arrays are dropped before release so no buffer references outlive the codec.
    inputBuffers = null;
    outputBuffers = null;
    codec.release();
  }

  @Override
  @RequiresApi(26)
  public PersistableBundle getMetrics() {
    return codec.getMetrics();
  }

  @Override
  @Nullable
  public ByteBuffer getInputBuffer(int index) {
    // On SDK 21 and later the codec returns the buffer by index; older versions index the cached
    // array, which castNonNull expects to be present.
    return ArrayUtils2.SDK_INT >= 21
        ? codec.getInputBuffer(index)
        : ArrayUtils2.castNonNull(inputBuffers)[index];
  }

  @Override
  @Nullable
  public ByteBuffer getOutputBuffer(int index) {
    return ArrayUtils2.SDK_INT >= 21
        ? codec.getOutputBuffer(index)
        : ArrayUtils2.castNonNull(outputBuffers)[index];
  }

  @Override
  public void queueInputBuffer(
      int index, int offset, int size, long presentationTimeUs, int flags) {
    codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
  }

  @Override
  public void queueSecureInputBuffer(
      int index, int offset, CryptoInfo info, long presentationTimeUs, int flags) {
    codec.queueSecureInputBuffer(
        index, offset, info.getFrameworkCryptoInfo(), presentationTimeUs, flags);
  }

  @Override
  public int dequeueInputBuffer() {
    // With a zero timeout, a negative result means no input buffer is free at this moment.
    return codec.dequeueInputBuffer(0);
  }

  @Override
  public int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo) {
    int index;
    // Loops past INFO_OUTPUT_BUFFERS_CHANGED so callers never see it, refreshing the cached output
    // array below SDK 21 first; other negative codes are returned unchanged.
    do {
      index = codec.dequeueOutputBuffer(bufferInfo, 0);
      if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED && ArrayUtils2.SDK_INT < 21) {
        outputBuffers = codec.getOutputBuffers();
      }
    } while (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED);
    return index;
  }

  @Override
  public MediaFormat getOutputFormat() {
    return codec.getOutputFormat();
  }

  @Override
  @RequiresApi(23)
  public void setOutputSurface(Surface surface) {
    codec.setOutputSurface(surface);
  }

  @Override
  public void setOutputBufferRenderFlag(int index, boolean render) {
    // Releasing the buffer either renders it to the surface or drops it, depending on render.
    codec.releaseOutputBuffer(index, render);
  }

  @Override
  @RequiresApi(23)
  public void setOnFrameRenderedListener(
      CodecAdapter.OnFrameRenderedListener listener, Handler handler) {
    codec.setOnFrameRenderedListener(
        (codec, presentationTimeUs, nanoTime) ->
            notifyFrameRendered(listener, codec, presentationTimeUs, nanoTime),
        handler);
  }

  @Override
  @RequiresApi(21)
  public void setPresentationTimeUs(int index, long presentationTimeNs) {
    // The two-argument release renders the buffer and uses the given timestamp as its render time.
    codec.releaseOutputBuffer(index, presentationTimeNs);
  }

  @Override
  @RequiresApi(19)
  public void setParameters(Bundle params) {
    codec.setParameters(params);
  }

  @Override
  public void setVideoScalingMode(int scalingMode) {
    codec.setVideoScalingMode(scalingMode);
  }
}
