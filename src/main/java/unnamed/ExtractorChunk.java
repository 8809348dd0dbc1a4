package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * A media chunk whose data is read through a {@link ChunkExtractor}.
 */
public class ExtractorChunk extends ContainerMediaChunk {

    private final int trackType;
    private final long chunkStartTimeUs;
    private final ChunkExtractor extractor;
    private boolean loadFinished;
    private volatile boolean loadCanceled;
    private long nextLoadPosition;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat The format of the loaded data.
     * @param trackSelectionReason The reason for the track selection.
     * @param trackSelectionData Optional data for the track selection.
     * @param startTimeUs The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs The end time of the media contained by the chunk, in microseconds.
     * @param chunkIndex The index of the chunk.
     * @param clippedStartTimeUs The clipped start time of the media contained by the chunk, in
     *     microseconds.
     * @param clippedEndTimeUs The clipped end time of the media contained by the chunk, in
     *     microseconds.
     * @param trackType See {@link #trackType}.
     * @param chunkStartTimeUs See {@link #chunkStartTimeUs}.
     * @param extractor The extractor to use to read the data.
     */
    public ExtractorChunk(
            AdItem2 dataSource,
            DataSpec dataSpec,
            AdFormat trackFormat,
            int trackSelectionReason,
            @Nullable Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex,
            long clippedStartTimeUs,
            long clippedEndTimeUs,
            int trackType,
            long chunkStartTimeUs,
            ChunkExtractor extractor) {
        super(
                dataSource,
                dataSpec,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs,
                chunkIndex,
                clippedStartTimeUs,
                clippedEndTimeUs);
        this.trackType = trackType;
        this.chunkStartTimeUs = chunkStartTimeUs;
        this.extractor = extractor;
    }

    @Override
    public final void load() throws IOException {
        if (nextLoadPosition == 0) {
            BaseMediaChunkOutput output = getOutput();
            output.setSampleOffsetUs(chunkStartTimeUs);
            ChunkExtractor.TrackOutputProvider trackOutputProvider = getExtractorOutput(output);
            // -9223372036854775807L marks an unset time and is passed on unchanged.
            long clippedStartTimeUs =
                    this.clippedStartTimeUs == -9223372036854775807L
                            ? -9223372036854775807L
                            : (this.clippedStartTimeUs - chunkStartTimeUs);
            long clippedEndTimeUs =
                    this.clippedEndTimeUs == -9223372036854775807L
                            ? -9223372036854775807L
                            : (this.clippedEndTimeUs - chunkStartTimeUs);
            extractor.init(trackOutputProvider, clippedStartTimeUs, clippedEndTimeUs);
        }
        try {
            DataSpec loadDataSpec = dataSpec.subrange(nextLoadPosition);
            ExtractorInput input = new DefaultExtractorInput(dataSource, loadDataSpec.position, dataSource.open(loadDataSpec));
            try {
                while (!loadCanceled && extractor.read(input)) {}
            } finally {
                nextLoadPosition = input.getPosition() - dataSpec.position;
            }
        } finally {
            Util.closeQuietly(dataSource);
        }
        loadFinished = !loadCanceled;
    }

    @Override
    public boolean isLoadingFinished() {
        return loadFinished;
    }

    @Override
    public final void cancelLoad() {
        loadCanceled = true;
    }

    @Override
    public long getEndTimeUs() {
        return endTimeUs;
    }

    /**
     * Returns the {@link ChunkExtractor.TrackOutputProvider} to which to write, wrapping the provided {@link
     * BaseMediaChunkOutput} if necessary.
     */
    public ChunkExtractor.TrackOutputProvider getExtractorOutput(BaseMediaChunkOutput output) {
        return output;
    }
}
