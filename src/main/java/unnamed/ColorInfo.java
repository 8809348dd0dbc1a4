/*
 * Holds an immutable set of color parameters (space, range, transfer and optional HDR static info
 * bytes) that can round-trip through an Android Bundle. toBundle writes each field under a key
 * made by fieldKey, and CREATOR reads the same keys back, defaulting missing ints to -1. equals
 * compares the byte array by content, and hashCode does the same, computing the hash lazily and
 * caching it. Two static helpers translate ISO numeric codes into this class's space and transfer
 * values, returning -1 for codes they do not map.
 */
package unnamed;
import com.google.android.exoplayer2.Bundleable;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.checkerframework.dataflow.qual.Pure;

public final class ColorInfo implements Bundleable {

    /**
     * Field ids become Bundle keys through fieldKey, so renumbering them stops CREATOR from
     * finding values in bundles written with the old numbers.
     */
    private final static int FIELD_TRANSFER = 2;
    private final static int FIELD_HDR_STATIC_INFO = 3;
    private final static int FIELD_COLOR_SPACE = 0;
    private final static int FIELD_COLOR_RANGE = 1;

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;

    @Nullable
    public final byte[] hdrStaticInfo;

    /**
     * Zero means not yet computed; a real hash of 0 is simply recomputed on each call, which gives
     * the same result because the fields are final.
     */
    private int hashCodeCache;

    public ColorInfo(
            int colorSpace,
            int colorRange,
            int colorTransfer,
            @Nullable byte[] hdrStaticInfo) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
    }

    /**
     * Base 36 keeps keys short: ids 0 to 3 become "0" to "3", and an id of 10 would become "a".
     */
    private static String fieldKey(int field) {
        return Integer.toString(field, Character.MAX_RADIX);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes matches instanceof here because the class is final.
        if (o == null || ColorInfo.class != o.getClass()) {
            return false;
        }
        ColorInfo info = (ColorInfo) o;
        // Arrays.equals treats two null arrays as equal and compares non-null ones element by
        // element.
        return colorSpace == info.colorSpace
                && colorRange == info.colorRange
                && colorTransfer == info.colorTransfer
                && Arrays.equals(hdrStaticInfo, info.hdrStaticInfo);
    }

    @Override
    public int hashCode() {
        if (hashCodeCache == 0) {
            int hashCode = 17;
            hashCode = 31 * hashCode + colorSpace;
            hashCode = 31 * hashCode + colorRange;
            hashCode = 31 * hashCode + colorTransfer;
            // Arrays.hashCode uses array content, so equal objects under equals get equal hashes;
            // a null array hashes to 0.
            hashCode = 31 * hashCode + Arrays.hashCode(hdrStaticInfo);
            hashCodeCache = hashCode;
        }
        return hashCodeCache;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt(fieldKey(FIELD_COLOR_SPACE), colorSpace);
        bundle.putInt(fieldKey(FIELD_COLOR_RANGE), colorRange);
        bundle.putInt(fieldKey(FIELD_TRANSFER), colorTransfer);
        // A null array is stored as null, and getByteArray in CREATOR then returns null again.
        bundle.putByteArray(fieldKey(FIELD_HDR_STATIC_INFO), hdrStaticInfo);

        return bundle;
    }

    @Override
    public String toString() {
        // Only whether HDR info is present is printed, not its bytes.
        return "ColorInfo("
                + colorSpace
                + ", "
                + colorRange
                + ", "
                + colorTransfer
                + ", "
                + (hdrStaticInfo != null)
                + ")";
    }

    @Pure
    public static int isoTransferToColorTransfer(int isoTransfer) {
        // Values without a mapping yield -1.
        int colorTransfer = -1;
        // Example: 6 falls through with 1 and 7 to give 3, 16 gives 6, and an unlisted value such
        // as 2 leaves the initial -1.
        switch (isoTransfer) {
            case 16:
                colorTransfer = 6;
                break;
            case 18:
                colorTransfer = 7;
                break;
            case 1:
            case 6:
            case 7:
                colorTransfer = 3;
                break;
        }
        return colorTransfer;
    }

    @Pure
    public static int isoColorPrimariesToColorSpace(int isoColorPrimaries) {
        int colorSpace;
        // Example: 9 gives 6, any of 4 to 7 gives 2, and 3 reaches default and gives -1.
        switch (isoColorPrimaries) {
            case 1:
                colorSpace = 1;
                break;
            case 9:
                colorSpace = 6;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                colorSpace = 2;
                break;
            default:
                colorSpace = -1;
                break;
        }
        return colorSpace;
    }

    /**
     * Missing int keys read back as -1, the same value the ISO helpers use for unmapped codes.
     */
    public static final Creator<ColorInfo> CREATOR =
            bundle ->
                    new ColorInfo(
                            bundle.getInt(fieldKey(FIELD_COLOR_SPACE), -1),
                            bundle.getInt(fieldKey(FIELD_COLOR_RANGE), -1),
                            bundle.getInt(fieldKey(FIELD_TRANSFER), -1),
                            bundle.getByteArray(fieldKey(FIELD_HDR_STATIC_INFO)));
}
