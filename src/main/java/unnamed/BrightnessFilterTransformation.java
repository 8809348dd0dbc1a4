/*
 * Glide bitmap transformation that runs a GPUImage brightness filter, with the brightness fixed at
 * construction. equals, hashCode and updateDiskCacheKey all depend on brightness, so Glide caches
 * results separately for each brightness value.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

public class BrightnessFilterTransformation extends GPUFilterTransformation {
    private static final int VERSION = 1;
    private static final String ID =
            "jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation." + VERSION;

    private float brightness;

    public BrightnessFilterTransformation() {
        this(0.0f);
    }

    public BrightnessFilterTransformation(float brightness) {
        super(new GPUImageBrightnessFilter());
        this.brightness = brightness;
        ((GPUImageBrightnessFilter) getFilter()).setBrightness(this.brightness);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrightnessFilterTransformation &&
                ((BrightnessFilterTransformation) o).brightness == brightness;
    }

    @Override
    public int hashCode() {
        // Shifts brightness by one, scales it by ten and truncates. Example: 0.5f gives
        // -1311211954 + 15 = -1311211939. Values such as 0.5f and 0.55f share a hash, and equals
        // still tells them apart.
        return -1311211954 + (int) ((brightness + 1.0f) * 10.0f);
    }

    @Override
    public String toString() {
        return "BrightnessFilterTransformation(brightness=" + brightness + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // ID ends with VERSION, so raising VERSION changes every disk cache key this
        // transformation produces.
        messageDigest.update((ID + brightness).getBytes(CHARSET));
    }

}
