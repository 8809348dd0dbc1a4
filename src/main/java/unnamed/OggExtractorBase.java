/*
 * Runs a state machine over a paged Ogg stream. Header packets go to the subclass's
 * readHeaderPacket until it reports setup done; then the format is written once, a Seeker is
 * chosen and payload packets are written to the track one at a time, timed from a running sample
 * count. init must come before read; read returns 0 to go on, 1 when seekPosition holds a byte
 * offset to jump to, and -1 at the end. seek either restarts or asks the seeker to find a granule.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.IOException;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;
import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public abstract class OggExtractorBase {

    /**
     * read dispatches on these; SKIP_TO_PAGE jumps over the already parsed header bytes after a
     * rewind to offset 0.
     */
    private static final int STATE_READ_HEADER = 0;
    private static final int STATE_SKIP_TO_PAGE = 1;
    private static final int STATE_READ_PAYLOAD = 2;
    private static final int STATE_END = 3;

    /**
     * One reader for both header and payload pages; seek resets it so no half-read page survives a
     * jump.
     */
    private final OggPacketReader pageReader = new OggPacketReader();
    private TrackOutput trackOutput;
    private ExtractorOutput extractorOutput;

    private Seeker oggSeeker;
    private int state;
    /**
     * Byte offset just past the last consumed header packet; once setup ends it marks where
     * payload begins.
     */
    private long payloadStartPosition;
    private boolean formatWritten;
    private boolean seekMapWritten;
    private long elapsedSamples;
    private int sampleRate;
    /**
     * Holds a granule value from timeUsToGranule, or -1 when no seek is pending; packets ending
     * before it are not written.
     */
    private long pendingSeekTimeUs;
    /**
     * Size of the packet that ended setup; while above 0, the first payload read reuses that
     * packet instead of fetching a new page.
     */
    private long pendingPageBytes;
    private SetupData setupData = new SetupData();

    /**
     * read calls this first, so a missing init is caught before any state is used; only
     * trackOutput is passed to a check, extractorOutput is just cast for the nullness checker.
     */
    @EnsuresNonNull({"trackOutput", "extractorOutput"})
    private void initOutputs() {
        StateChecks.checkNotNull(trackOutput);
        NullCasts.castNonNull(extractorOutput);
    }

    public void init(ExtractorOutput output, TrackOutput trackOutput) {
        this.extractorOutput = output;
        this.trackOutput = trackOutput;
        resetState(true);
    }

    /**
     * A rewind to 0 after the seek map is written keeps the parsed setup and only skips the header
     * bytes; before that it restarts from scratch. A nonzero offset is ignored while headers are
     * still being read.
     */
    public final void seek(long offset, long timeUs) {
        pageReader.reset();
        if (offset == 0) {
            resetState(!seekMapWritten);
        } else if (state != STATE_READ_HEADER) {
            pendingSeekTimeUs = timeUsToGranule(timeUs);
            NullCasts.castNonNull(oggSeeker).startSeek(pendingSeekTimeUs);
            state = STATE_READ_PAYLOAD;
        }
    }

    /**
     * formatWritten and seekMapWritten are never cleared, so a reset never sends the format or
     * seek map twice.
     */
    public void resetState(boolean resetFirstPageFlag) {
        if (resetFirstPageFlag) {
            setupData = new SetupData();
            payloadStartPosition = 0;
            state = STATE_READ_HEADER;
        } else {
            state = STATE_SKIP_TO_PAGE;
        }

        pendingSeekTimeUs = -1;
        elapsedSamples = 0;
    }

    public long timeUsToGranule(long timeUs) {
        // For example 2,000,000 µs at 48000 Hz gives 96000.
        return (timeUs * sampleRate) / 1000000L;
    }

    /**
     * Must return true while more header packets are needed and false once setupData.format is
     * filled.
     */
    @EnsuresNonNullIf(expression = "#3.format", result = false)
    public abstract boolean readHeaderPacket(
            PacketBuffer packet, long position, SetupData setupData)
            throws IOException;

    /**
     * A negative count keeps the packet from being written.
     */
    public abstract long readSampleCount(PacketBuffer currentPacket);

    public final int read(final ExtractorInput input, final PositionHolder seekPosition)
            throws IOException
    {
        initOutputs();
        switch(state) {
            case STATE_READ_HEADER:
                return readSetupPage(input);
            case STATE_SKIP_TO_PAGE:
                // Skips the header bytes so the input sits at the payload start.
                input.skipFully((int) payloadStartPosition);
                state = STATE_READ_PAYLOAD;
                return 0;
            case STATE_READ_PAYLOAD:
                NullCasts.castNonNull(oggSeeker);
                return readPayloadPage(input, seekPosition);
            case STATE_END:
                return -1;
            default:
                throw new IllegalStateException();
        }
    }

    @EnsuresNonNullIf(expression = "setupData.format", result = true)
    private boolean readSetupHeaders(final ExtractorInput input) throws IOException
    {
        // Returns true with payloadStartPosition still pointing at the packet that ended setup; if
        // the input ends first the extractor moves to END.
        while (pageReader.populate(input)) {
            pendingPageBytes = input.getPosition() - payloadStartPosition;
            if (!readHeaderPacket(pageReader.getPayload(), payloadStartPosition, setupData)) {
                return true;
            }

            payloadStartPosition = input.getPosition();
        }
        state = STATE_END;
        return false;
    }

    @RequiresNonNull("trackOutput")
    private int readSetupPage(ExtractorInput input) throws IOException {
        if (!readSetupHeaders(input)) {
            return -1;
        }

        TrackFormat format = setupData.format;
        sampleRate = format.sampleRate;

        if (!formatWritten) {
            trackOutput.format(format);
            formatWritten = true;
        }

        // A seeker from the headers wins; an unknown length (-1) gives an unseekable stream;
        // otherwise an OggSeeker is built from the current page's total size, its granule and
        // whether flag bit 4 is set.
        Seeker headerSeeker = setupData.seeker;
        if (headerSeeker != null) {
            oggSeeker = headerSeeker;
        } else if (input.getLength() == -1) {
            oggSeeker = new UnseekableSeeker();
        } else {
            LacingTable lacingTable = pageReader.getLacingTable();
            oggSeeker =
                    new OggSeeker(
                            this,
                            payloadStartPosition,
                            input.getLength(),
                            lacingTable.headerSize + lacingTable.bodySize,
                            lacingTable.granulePosition,
                            (lacingTable.flags & 4) != 0);
        }
        state = STATE_READ_PAYLOAD;
        pageReader.trimPayload();
        return 0;
    }

    @RequiresNonNull({"trackOutput", "oggSeeker", "extractorOutput"})
    private int readPayloadPage(final ExtractorInput input, final PositionHolder seekPosition) throws IOException
    {
        final long position = oggSeeker.read(input);
        if (position >= 0) {
            seekPosition.position = position;
            return 1;
        }

        // Values below -1 carry a sample position encoded as -(position + 2).
        if (position < -1) {
            // For example a result of -10 sets elapsedSamples to 8.
            setElapsedSamples(-(position + 2));
        }

        if (!seekMapWritten) {
            SeekMap mapping = StateChecks.checkNotNull(oggSeeker.createSeekMap());
            extractorOutput.seekMap(mapping);
            seekMapWritten = true;
        }

        if (pendingPageBytes <= 0 && !pageReader.populate(input)) {
            state = STATE_END;
            return -1;
        }

        pendingPageBytes = 0;
        PacketBuffer currentPacket = pageReader.getPayload();
        long granulesInPacket = readSampleCount(currentPacket);
        // Example: pending 96000, elapsed 95000 and 1024 granules give 96024, so the packet is
        // written, stamped with the time for 95000, and the pending seek clears.
        if (granulesInPacket >= 0 && elapsedSamples + granulesInPacket >= pendingSeekTimeUs) {
            long timeUs = granuleToTimeUs(elapsedSamples);
            trackOutput.sampleData(currentPacket, currentPacket.limit());
            trackOutput.sampleMetadata(
                    timeUs,
                    1,
                    currentPacket.limit(),
                    0,
                    null);
            pendingSeekTimeUs = -1;
        }

        // Added after timing, so each packet's timestamp is the sample count before it.
        elapsedSamples += granulesInPacket;
        return 0;
    }

    public long granuleToTimeUs(long granule) {
        // Inverse of timeUsToGranule: 96000 at 48000 Hz gives 2,000,000 µs.
        return (granule * 1000000L) / sampleRate;
    }

    public void setElapsedSamples(long elapsedSamples) {
        this.elapsedSamples = elapsedSamples;
    }

    /**
     * Filled by readHeaderPacket; seeker stays null unless the headers supply one.
     */
    public static class SetupData {
        public TrackFormat format;
        public Seeker seeker;
    }

    /**
     * read always returns -1, so readPayloadPage never jumps, and the seek map reports the stream
     * as not seekable.
     */
    public static final class UnseekableSeeker implements Seeker {

        @Override
        public SeekMap createSeekMap() {
            return new SeekMap.Unseekable(-9223372036854775807L);
        }

        @Override
        public long read(ExtractorInput input) {
            return -1;
        }

        @Override
        public void startSeek(long timeUs) {
            // Do nothing.
        }
    }
}
