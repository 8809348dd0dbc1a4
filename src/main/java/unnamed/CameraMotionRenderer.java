/*
 * Reads camera-motion samples from the renderer's stream and passes each one, as three floats, to
 * an AdSampleListener set through handleMessage type 8. render pulls buffers until the stream
 * ends, a read yields no buffer, or the last sample time is 100 ms ahead of playback. Delivered
 * timestamps are shifted by the offset stored in onStreamChanged. A position reset or disabling
 * the renderer flushes the listener.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.nio.ByteBuffer;

/**
 * Renderer that reads camera motion samples and passes them to a listener.
 */
public final class CameraMotionRenderer extends BaseRenderer {

  private static final String TAG = "CameraMotionRenderer";

  // Samples are read up to this far ahead of the playback position.
  private static final int READ_AHEAD_US = 100_000;
  /**
   * Null until a type-8 message arrives, and samples are not delivered while it is null.
   */
  private @Nullable
  AdSampleListener listener;
  private long streamOffsetUs;
  /**
   * Set to Long.MIN_VALUE on a position reset, so the read-ahead check in render passes straight
   * away.
   */
  private long lastSampleTimeUs;
  private final DecoderInputBuffer inputBuffer;
  private final ParsableByteArray motionParser;

  public CameraMotionRenderer() {
    super(C.TRACK_TYPE_CAMERA_MOTION);
    this.inputBuffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    this.motionParser = new ParsableByteArray();
  }

  private void resetListener() {
    if (this.listener != null) {
      this.listener.onFlush();
    }

  }

  /**
   * Accepts only exactly 16 remaining bytes: it skips the first 4 and reads three little-endian
   * ints as float bits, taking bytes 4–7, 8–11 and 12–15. Any other size returns null, and render
   * then skips that sample.
   */
  private @Nullable
  float[] parseMotionSample(ByteBuffer buffer) {
    if (buffer.remaining() != 16) {
      return null;
    } else {
      this.motionParser.reset(buffer.array(), buffer.limit());
      this.motionParser.setPosition(buffer.arrayOffset() + 4);
      float[] motion = new float[3];

      for (int i = 0; i < 3; ++i) {
        motion[i] = Float.intBitsToFloat(this.motionParser.readLittleEndianInt());
      }

      return motion;
    }
  }

  @Override
  public int supportsFormat(AdFormat format) {
    return "application/x-camera-motion".equals(format.sampleMimeType) ? RendererCapabilities.create(C.FORMAT_HANDLED) : RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) {
    // Example: at positionUs 2,000,000, reading continues while lastSampleTimeUs is below
    // 2,100,000.
    while (!this.hasReadStreamToEnd() && this.lastSampleTimeUs < positionUs + READ_AHEAD_US) {
      this.inputBuffer.clear();
      if (this.readSource(this.getFormatHolder(), this.inputBuffer, 0) == C.RESULT_BUFFER_READ && !this.inputBuffer.isEndOfStream()) {
        this.lastSampleTimeUs = this.inputBuffer.timeUs;
        // Decode-only samples still advance lastSampleTimeUs but are not passed to the listener.
        if (this.listener != null && !this.inputBuffer.isDecodeOnly()) {
          this.inputBuffer.flip();
          float[] motion = this.parseMotionSample(Assertions2.checkNotNull(this.inputBuffer.data));
          if (motion == null) {
            continue;
          }

          // Listener time is the sample time minus the stream offset, so it is relative to the
          // current stream.
          Assertions2.checkNotNull(this.listener).onSamples(this.lastSampleTimeUs - this.streamOffsetUs, motion);
        }
        continue;
      }

      // Reached when a read yields no buffer or hits end of stream, which ends this render pass.
      return;
    }

  }

  @Override
  public boolean isEnded() {
    return this.hasReadStreamToEnd();
  }

  @Override
  public boolean isReady() {
    // Reports ready whether or not any samples are buffered.
    return true;
  }

  @Override
  public void onStreamChanged(AdFormat[] formats, long startPositionUs, long offsetUs) {
    this.streamOffsetUs = offsetUs;
  }

  @Override
  public void onDisabled() {
    this.resetListener();
  }

  @Override
  public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
    // Type 8 replaces the listener, and a null message clears it. A message of any other type
    // causes a ClassCastException; all other message types go to the base class.
    if (messageType == 8) {
      this.listener = (AdSampleListener) message;
    } else {
      super.handleMessage(messageType, message);
    }

  }

  @Override
  public void onPositionReset(long positionUs, boolean joining) {
    this.lastSampleTimeUs = Long.MIN_VALUE;
    this.resetListener();
  }

  @Override
  public String getName() {
    return "CameraMotionRenderer";
  }
}
