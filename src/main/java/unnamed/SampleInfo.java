/*
 * Immutable value holding a type, a track index, an optional ExoPlayer Format, flags, an optional
 * payload, and start and end times. The one-argument constructor fills every other field with a
 * default, so callers that know only the type still get a complete object.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

public final class SampleInfo {

    public final int type;

    public final int trackIndex;

    public final int flags;

    public final long startUs;

    public final long endUs;

    @Nullable
    public final Object data;

    @Nullable
    public final Format format;

    /**
     * Defaults: trackIndex -1, no format or data, flags 0, and both times Long.MIN_VALUE + 1.
     */
    public SampleInfo(int type) {
        this(
                type,
                /* trackIndex */ -1,
                /* format */ null,
                /* flags */ 0,
                /* data */ null,
                /* startUs */ -9223372036854775807L,
                /* endUs */ -9223372036854775807L);
    }

    /**
     * Parameters come in a different order from the fields: format comes before flags, and data
     * before the times. Positional calls must follow this list.
     */
    public SampleInfo(
            int type,
            int trackIndex,
            @Nullable Format format,
            int flags,
            @Nullable Object data,
            long startUs,
            long endUs) {
        this.type = type;
        this.trackIndex = trackIndex;
        this.format = format;
        this.flags = flags;
        this.data = data;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
