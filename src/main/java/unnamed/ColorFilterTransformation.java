/*
 * Glide bitmap transformation that tints an image with a single color while keeping each pixel's
 * alpha. Two instances with the same color are equal and hash alike, and the disk cache key is the
 * ID string followed by the color, so cached results are shared between them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.wasabeef.glide.transformations.BitmapTransformation;

import java.security.MessageDigest;

public class ColorFilterTransformation extends BitmapTransformation {

    private static final String ID = "jp.wasabeef.glide.transformations.ColorFilterTransformation.1";

    private static final int VERSION = 1;

    private int color;

    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on color alone, so Glide treats instances with the same color as the same
        // transformation for caching.
        return o instanceof ColorFilterTransformation
                && ((ColorFilterTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        // For example, color 1 gives 705373712 + 10 = 705373722; equal colors always give equal
        // hashes.
        return 705373712 + color * 10;
    }

    @Override
    public String toString() {
        return "ColorFilterTransformation(color=" + color + ")";
    }

    @Override
    public Bitmap transform(
            @NonNull Context context,
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight) {
        // Falls back to ARGB_8888 when the source reports no config, so the pool request always
        // has one.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        // Takes the source's own size; outWidth and outHeight are not used, so the result is never
        // resized.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP paints the color only where the source has coverage, so transparent areas stay
        // transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must stay in step with equals: two transformations that are equal have to write the same
        // bytes.
        messageDigest.update((ID + color).getBytes(Key.CHARSET));
    }
}
