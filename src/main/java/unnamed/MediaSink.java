/*
 * Callback contract for a media sink that receives each track's format, sample data, load progress
 * and time updates, all keyed by track id, together with a factory that builds one sink per
 * DataSource.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;

public interface MediaSink {

    void onFormat(TrackFormat format, int trackId);

    void onSample(SampleBuffer data, long offset, int trackId, boolean chunked) throws ParserException;

    void onProgress(long loaded, long total);

    void onTimeUpdate(long timeUs, int trackId);

    interface SinkFactory {

        MediaSink create(DataSource dataSource);
    }

}
