package unnamed;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;

/**
 * Audio processor that trims a configurable number of frames from the start and the end of the
 * input. Input and output are 16-bit PCM.
 */
public final class SilenceSkippingAudioProcessor extends AudioProcessorBase {

  private long skippedFrameCount;
  private int trimStartFrames;
  private int trimEndFrames;

  // Holds the most recent input bytes; they are only output once more input shows that they are
  // not part of the trimmed end.
  private byte[] bufferedBytes;
  private int pendingBytes;

  // Number of bytes still to be dropped from the start of the input.
  private int skipRemainingFrames;
  private boolean pendingConfigure;

  public SilenceSkippingAudioProcessor() {
    bufferedBytes = ArrayUtils2.EMPTY_BYTES;
  }

  @Override
  public ByteBuffer getOutput() {
    if (super.isEnded() && pendingBytes > 0) {
      replaceOutputBuffer(pendingBytes).put(bufferedBytes, /* offset= */ 0, pendingBytes).flip();
      pendingBytes = 0;
    }
    return super.getOutput();
  }

  @Override
  public void flushInternal() {
    if (pendingConfigure) {
      pendingConfigure = false;
      int maximumBufferSize = trimEndFrames * inputAudioFormat.bytesPerFrame;
      bufferedBytes = new byte[maximumBufferSize];

      skipRemainingFrames = trimStartFrames * inputAudioFormat.bytesPerFrame;
    }
    pendingBytes = 0;
  }

  @Override
  public void resetBuffer() {
    bufferedBytes = ArrayUtils2.EMPTY_BYTES;
  }

  /** Resets the count returned by {@link #getSkippedFrameCount()} to zero. */
  public void resetSkippedFrames() {
    skippedFrameCount = 0;
  }

  /**
   * Returns the number of frames that have been trimmed from the input since calling
   * {@link #resetSkippedFrames()} (or instantiation).
   */
  public long getSkippedFrameCount() {
    return skippedFrameCount;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;
    if (remaining == 0) {
      return;
    }

    // Drop the bytes still pending from the start trim.
    int skipBytes = Math.min(remaining, skipRemainingFrames);
    skippedFrameCount += skipBytes / inputAudioFormat.bytesPerFrame;
    skipRemainingFrames -= skipBytes;
    inputBuffer.position(position + skipBytes);
    if (skipRemainingFrames > 0) {
      return;
    }

    int remainingBytesToOutput = remaining - skipBytes;
    // Everything beyond the capacity of the end buffer is output, buffered bytes first.
    int pendingBytesToOutput = pendingBytes + remainingBytesToOutput - bufferedBytes.length;
    ByteBuffer outputBuffer = replaceOutputBuffer(pendingBytesToOutput);

    int pendingBytesToOutputInOutputBuffer =
        ArrayUtils2.clamp(pendingBytesToOutput, 0, pendingBytes);
    outputBuffer.put(bufferedBytes, 0, pendingBytesToOutputInOutputBuffer);
    int inputBytesInOutputBuffer =
        ArrayUtils2.clamp(
            pendingBytesToOutput - pendingBytesToOutputInOutputBuffer, 0, remainingBytesToOutput);
    inputBuffer.limit(inputBuffer.position() + inputBytesInOutputBuffer);
    outputBuffer.put(inputBuffer);
    inputBuffer.limit(limit);

    // Keep the rest of the input in the end buffer, after the bytes not yet output.
    int inputBytesToBuffer = remainingBytesToOutput - inputBytesInOutputBuffer;
    pendingBytes -= pendingBytesToOutputInOutputBuffer;
    System.arraycopy(bufferedBytes, pendingBytesToOutputInOutputBuffer, bufferedBytes, 0, pendingBytes);
    inputBuffer.get(bufferedBytes, /* offset= */ pendingBytes, inputBytesToBuffer);
    pendingBytes += inputBytesToBuffer;

    outputBuffer.flip();
  }

  @Override
  public void queueEndOfStreamInternal() {
    if (pendingConfigure) {
      // The buffered end bytes are discarded and counted as trimmed.
      if (pendingBytes > 0) {
        skippedFrameCount += pendingBytes / inputAudioFormat.bytesPerFrame;
      }
      pendingBytes = 0;
    }
  }

  /**
   * Sets the number of frames to trim from the start and the end of the input. The values are
   * applied on the next flush after {@link #configure}.
   *
   * @param trimStartFrames The number of frames to trim from the start of the input.
   * @param trimEndFrames The number of frames to trim from the end of the input.
   */
  public void setTrimFrameCount(int trimStartFrames, int trimEndFrames) {
    this.trimStartFrames = trimStartFrames;
    this.trimEndFrames = trimEndFrames;
  }

  @Override
  public AudioProcessor.AudioFormat configure(AudioProcessor.AudioFormat inputAudioFormat)
      throws AudioProcessor.UnhandledAudioFormatException {
    if (inputAudioFormat.encoding != PCM_16BIT_ENCODING) {
      throw new AudioProcessor.UnhandledAudioFormatException(inputAudioFormat);
    }

    pendingConfigure = true;
    return (trimStartFrames != 0 || trimEndFrames != 0)
            ? inputAudioFormat
            : AudioProcessor.AudioFormat.NOT_SET;
  }

  @Override
  public boolean isEnded() {
    return super.isEnded() && pendingBytes == 0;
  }

  private static final int PCM_16BIT_ENCODING = 2;
}
