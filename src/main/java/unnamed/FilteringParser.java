package unnamed;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A wrapper class for {@link ParsingLoadable.Parser} that calls {@link FilterableManifest#copy(List)} with
 * stream keys provided by the constructor.
 */
public final class FilteringParser<T extends FilterableManifest<T>> implements ParsingLoadable.Parser<T> {

  private final ParsingLoadable.Parser<? extends T> upstreamParser;
  @Nullable
  private final List<StreamKey> streamKeys;

  /**
   * @param upstreamParser Parser to wrap.
   * @param streamKeys     Stream keys to pass to {@link FilterableManifest#copy(List)}. If
   *                       null, there is no filtering and this class is a pass-through.
   */
  public FilteringParser(ParsingLoadable.Parser<? extends T> upstreamParser, @Nullable List<StreamKey> streamKeys) {
    this.upstreamParser = upstreamParser;
    this.streamKeys = streamKeys;
  }

  @Override
  public T parse(Uri uri, InputStream inputStream) throws IOException {
    T manifest = upstreamParser.parse(uri, inputStream);
    return streamKeys == null || streamKeys.isEmpty()
            ? manifest
            : manifest.copy(streamKeys);
  }
}
