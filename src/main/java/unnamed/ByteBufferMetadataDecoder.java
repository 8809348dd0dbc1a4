package unnamed;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

public abstract class ByteBufferMetadataDecoder implements MetadataDecoder {

  @Nullable
  @Override
  public final Metadata decode(MetadataInputBuffer input) {
    ByteBuffer data = Assertions.checkNotNull(input.data);
    Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);

    return input.isDecodeOnly() ? null : decodeBuffer(input, data);
  }

  /**
   * Decodes metadata from the data buffer of the given input.
   *
   * @param input The input whose data is decoded.
   * @param buffer The input's data buffer.
   * @return The decoded metadata, or null.
   */
  @Nullable
  public abstract Metadata decodeBuffer(MetadataInputBuffer input, ByteBuffer buffer);
}
