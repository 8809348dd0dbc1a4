/*
 * Describes one track group with an optional id, a duration in microseconds, its formats and text
 * tracks as unmodifiable lists, and an optional drmInitData. The shorter constructors chain to the
 * full one, supplying an empty text-track list and null drmInitData.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class TrackGroupInfo {

    @Nullable
    public final String groupId;


    public final long durationUs;

    public final List<AdGroup> formats;

    public final List<TextTrack> textTracks;

    @Nullable
    public final AdSource drmInitData;

    public TrackGroupInfo(
            @Nullable String groupId,
            long durationUs,
            List<AdGroup> format) {
        this(
                groupId,
                durationUs,
                format,
                Collections.<TextTrack>emptyList(),
                null);
    }

    /**
     * Linear scan that returns the first format index whose groupType matches, or -1; e.g.
     * groupTypes [3,5,3] searched for 3 give 0.
     */
    public int indexOfFormatId(int groupType) {
        for (int i = 0, size = this.formats.size(); i < size; i++) {
            if (formats.get(i).groupType == groupType) {
                return i;
            }
        }
        return -1;
    }

    public TrackGroupInfo(
            @Nullable String groupId,
            long durationUs,
            List<AdGroup> format,
            List<TextTrack> textTracks) {
        this(
                groupId,
                durationUs,
                format,
                textTracks,
                null);
    }

    public TrackGroupInfo(
            @Nullable String groupId,
            long durationUs,
            List<AdGroup> format,
            List<TextTrack> textTracks,
            @Nullable AdSource drmInitData) {
        this.groupId = groupId;
        this.durationUs = durationUs;
        // unmodifiableList wraps rather than copies, so later changes to the caller's list still
        // show through; a null list throws NullPointerException.
        this.formats = Collections.unmodifiableList(format);
        this.textTracks = Collections.unmodifiableList(textTracks);
        this.drmInitData = drmInitData;
    }
}
