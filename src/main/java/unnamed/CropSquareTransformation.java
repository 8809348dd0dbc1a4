/*
 * A Glide bitmap transformation that center-crops an image to a square whose side is the larger
 * requested dimension, and keys caching on that side. transform stores the side in size, and
 * equals, hashCode and updateDiskCacheKey read it back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import jp.wasabeef.glide.transformations.BitmapTransformation;

import java.security.MessageDigest;

public class CropSquareTransformation extends BitmapTransformation
{
    /**
     * 磁盘缓存键前缀
     */
    private static final String cacheKeyPrefix = "jp.wasabeef.glide.transformations.CropSquareTransformation.1";

    private static final int VERSION = 1;

    /**
     * Side length from the latest transform call; it stays 0 until transform has run.
     */
    private int size;

    /**
     * equals
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CropSquareTransformation && ((CropSquareTransformation) o).size == size;
    }

    /**
     * hashCode
     */
    @Override
    public int hashCode() {
        // Depends only on size, matching equals. For example, size 300 gives -789840280.
        return -789843280 + size * 10;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        return "CropSquareTransformation(size=" + size + ")";
    }

    /**
     * transform
     */
    @Override
    public Bitmap transform(
            @NonNull Context context,
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight
    )
    {
        // Example: outWidth 300 and outHeight 200 give a 300×300 crop, with the source scaled so
        // it covers the square.
        size = Math.max(outWidth, outHeight);
        return TransformationUtils.centerCrop(pool, toTransform, size, size);
    }

    /**
     * updateDiskCacheKey
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
    {
        String data = cacheKeyPrefix + size;
        messageDigest.update(data.getBytes(Key.CHARSET));
    }
}
