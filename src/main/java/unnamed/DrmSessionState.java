package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSession;

/** Mutable state of one DRM session. */
public final class DrmSessionState {

    /** The DRM session. */
    @Nullable public DrmSession drmSession;
    @Nullable public Format formatInfo;

    /** Resets the DRM session state. */
    public void reset() {
        drmSession = null;
        formatInfo = null;
    }

}
