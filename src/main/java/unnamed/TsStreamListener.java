/*
 * Callback contract for a transport-stream consumer, which receives timestamps, packet payloads
 * with a track id generator, discontinuities, sections and flushes.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

public interface TsStreamListener {

    void onTimestamp(long tsTime, int dataType);

    void consume(TsPacketData tsBuffer, TsPayloadReader.TrackIdGenerator reader);

    void onDiscontinuity();

    void onSection(ParsableByteArray bytes) throws ParserException;

    void flush();
}
