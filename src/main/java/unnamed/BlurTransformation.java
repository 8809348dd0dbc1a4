/*
 * A Glide bitmap transformation that shrinks the source by an integer sampling factor, then blurs
 * it with FastBlur at the given radius. Radius and sampling are its only state; equals, hashCode
 * and updateDiskCacheKey all derive from them, so Glide's memory and disk caches treat equal
 * settings as the same result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.FastBlur;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Prefix of the disk cache key; changing it means results cached under the old key are no
     * longer matched.
     */
    private static final String ID_STRING = "jp.wasabeef.glide.transformations.BlurTransformation.1";
    private static final int VERSION = 1;

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(radius, sampling);
    }

    public BlurTransformation(int radius, int sampling) {
        super();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal radius and sampling give equal hashes, as equals requires; radius 25 and sampling
        // 1 give 737513610 + 25000 + 10 = 737538620.
        return 737513610 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
            int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division, so sampling must be at least 1, since 0 throws ArithmeticException; a
        // 1000 by 750 source with sampling 3 becomes 333 by 250.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling fits the full-size source into the smaller bitmap, and
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The numbers are appended without a separator, so radius 25 and sampling 1 add 251 to the
        // prefix.
        messageDigest.update((ID_STRING + radius + sampling).getBytes(Key.CHARSET));
    }
}
