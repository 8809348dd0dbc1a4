/*
 * Contract for a source that feeds media chunks to a chunked loader. It adjusts seek positions,
 * chooses a queue size, hands out the next chunk, may cancel an in-flight load, hears of completed
 * and failed loads, and is finally released.
 */
package unnamed;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.SeekParameters;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.List;

public interface ChunkSource {

  long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

  void maybeThrowError() throws IOException;

  int getPreferredQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);

  /**
   * The next chunk is written into the supplied holder rather than returned.
   */
  void getNextChunk(
      long playbackPositionUs,
      long loadPositionUs,
      List<? extends MediaChunk> queue,
      ChunkHolder out);

  boolean shouldCancelChunkLoad(
      long playbackPositionUs,
      Chunk loadingChunk,
      List<? extends MediaChunk> queue);

  void onChunkLoadCompleted(Chunk chunk);

  boolean onChunkLoadError(Chunk chunk,
                                  boolean cancelable, LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo,
                                  LoadErrorHandlingPolicy loadErrorHandlingPolicy);

  void release();
}
