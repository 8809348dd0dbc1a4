/*
 * Contract for turning ExoPlayer provisioning and key requests for a DRM scheme UUID into response
 * bytes, with failures signalled as MediaDrmCallbackException.
 */
package unnamed;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import java.util.UUID;

/** Callbacks that execute DRM provisioning and key requests. */
public interface DrmRequestCallback {
    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
            throws MediaDrmCallbackException;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException;
}
