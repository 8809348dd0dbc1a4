/*
 * Immutable video dimensions with rotation and pixel aspect ratio, convertible to and from an
 * Android Bundle through toBundle and CREATOR. Bundle keys are the field indexes written in base
 * 36, and any missing key falls back to its default. An empty Bundle therefore yields a 0x0 size
 * with rotation 0 and ratio 1.0. ZERO is a shared instance of that same value.
 */
package unnamed;
import com.google.android.exoplayer2.Bundleable;

import android.os.Bundle;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public final class VideoSize implements Bundleable {
    /**
     * Equal to new VideoSize(0, 0), because the two-argument constructor supplies rotation 0 and
     * ratio 1.0.
     */
    public static final VideoSize ZERO = new VideoSize(0, 0);
    private static final int DEFAULT_WIDTH = 0;

    private static final int DEFAULT_HEIGHT = 0;
    private static final int DEFAULT_ROTATION_DEGREES = 0;
    private static final float DEFAULT_PIXEL_WIDTH_HEIGHT_RATIO = 1.0F;
    @IntRange(from = 0)
    public final int width;

    public final @IntRange(from = 0)
    int height;
    public final @IntRange(from = 0, to = 359)
    int rotationDegrees;

    /**
     * The width of one pixel divided by its height. Square pixels give 1.0, the default.
     */
    public final @FloatRange(from = 0, fromInclusive = false)
    float pixelWidthHeightRatio;

    private static final int FIELD_WIDTH = 0;
    private static final int FIELD_HEIGHT = 1;
    private static final int FIELD_ROTATION_DEGREES = 2;
    private static final int FIELD_PIXEL_WIDTH_HEIGHT_RATIO = 3;
    /**
     * Reads the same keys that toBundle writes. The literal indexes 0 to 3 match the FIELD_
     * constants.
     */
    public static final Bundleable.Creator<VideoSize> CREATOR = bundle -> {
        int width = bundle.getInt(toKey(0), DEFAULT_WIDTH);
        int height = bundle.getInt(toKey(1), DEFAULT_HEIGHT);
        int rotationDegrees = bundle.getInt(toKey(2), DEFAULT_ROTATION_DEGREES);
        float ratio = bundle.getFloat(toKey(3), DEFAULT_PIXEL_WIDTH_HEIGHT_RATIO);
        return new VideoSize(width, height, rotationDegrees, ratio);
    };

    public VideoSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        this(width, height, DEFAULT_ROTATION_DEGREES, DEFAULT_PIXEL_WIDTH_HEIGHT_RATIO);
    }

    public VideoSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height, @IntRange(from = 0, to = 359) int degree, @FloatRange(from = 0, fromInclusive = false) float ratio) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = degree;
        this.pixelWidthHeightRatio = ratio;
    }

    /**
     * Character.MAX_RADIX is 36, so index 3 gives "3" and a future index 10 would give "a".
     */
    private static String toKey(int index) {
        return Integer.toString(index, Character.MAX_RADIX);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof VideoSize) {
            VideoSize otherVideoSize = (VideoSize) other;
            // All four fields must match. The ratio is compared with float !=, so no tolerance is
            // applied.
            return this.width != otherVideoSize.width ? false : (this.height != otherVideoSize.height ? false : (this.rotationDegrees != otherVideoSize.rotationDegrees ? false : (this.pixelWidthHeightRatio != otherVideoSize.pixelWidthHeightRatio ? false : true)));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 7 and folds in each field with a multiplier of 31, with int overflow wrapping
        // silently. The ratio contributes its raw IEEE bit pattern, so 1.0F adds 0x3F800000.
        int result = 7;
        result = 31 * result + this.width;
        result = 31 * result + this.height;
        result = 31 * result + this.rotationDegrees;
        result = 31 * result + Float.floatToRawIntBits(this.pixelWidthHeightRatio);
        return result;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(toKey(0), this.width);
        bundle.putInt(toKey(1), this.height);
        bundle.putInt(toKey(2), this.rotationDegrees);
        bundle.putFloat(toKey(3), this.pixelWidthHeightRatio);
        return bundle;
    }
}
