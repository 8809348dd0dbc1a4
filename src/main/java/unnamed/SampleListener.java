package unnamed;

public interface SampleListener {

    /** Called when the stream is flushed. */
    void onFlush();

    /**
     * Called with a block of samples.
     *
     * @param framePresentationTimeUs The presentation time.
     * @param channelDataAsFloats The samples.
     */
    void onSamples(long framePresentationTimeUs, float[] channelDataAsFloats);

}
