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

    private int size;

    /**
     * equals
     */
    @Override
    public boolean equals(Object o) {
        boolean result = o instanceof CropSquareTransformation && ((CropSquareTransformation) o).size == size;
        return result;
    }

    /**
     * hashCode
     */
    @Override
    public int hashCode() {
        int hashCode = -789843280 + size * 10;
        return hashCode;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        String name = "CropSquareTransformation(size=" + size + ")";
        return name;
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
        size = Math.max(outWidth, outHeight);
        Bitmap transform = TransformationUtils.centerCrop(pool, toTransform, size, size);
        return transform;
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
