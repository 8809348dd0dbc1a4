/*
 * Reads a DRM session's remaining license and playback durations from its key status map. It
 * returns them as a pair of longs, using the unset value for any entry that is missing or not
 * numeric, or returns null when the session reports no status at all.
 */
package unnamed;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

public final class DrmDurations {

    public static final String LICENSE_DURATION_KEY = "LicenseDurationRemaining";

    public static final String PLAYBACK_DURATION_KEY = "PlaybackDurationRemaining";

    private DrmDurations() {
    }

    private static long parseDuration(@Nullable Map<String, String> keyStatus, String key) {
        try {
            if (keyStatus != null) {
                String str = keyStatus.get(key);
                if (str != null) {
                    return Long.parseLong(str);
                }
            }
        } catch (NumberFormatException e) {
        }
        // Unset time value when the key is missing or not a number
        return -9223372036854775807L;
    }

    /**
     * Example: a status map holding LicenseDurationRemaining "3600" and no playback entry yields
     * (3600, unset), while a null status map yields null rather than a pair.
     */
    @Nullable
    public static Pair<Long, Long> getDurations(DrmSession session) {
        Map<String, String> keyStatus = session.queryKeyStatus();
        if (keyStatus == null) {
            return null;
        }

        return new Pair<>(
                parseDuration(keyStatus, LICENSE_DURATION_KEY),
                parseDuration(keyStatus, PLAYBACK_DURATION_KEY)
        );
    }

}
