/*
 * Serves DRM key requests from a fixed byte array supplied at construction, ignoring the scheme
 * UUID and request contents, and refuses provisioning.
 */
package unnamed;
import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.util.UUID;

/**
 * 返回固定密钥响应的DRM回调，不支持设备配置请求
 */
public final class DrmSession2 implements DrmRequestCallback {

    private final byte[] initData;

    public DrmSession2(byte[] initData) {
        // A null array fails here, so key requests never return null.
        this.initData = Assertions.checkNotNull(initData);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) {
        return initData;
    }
}
