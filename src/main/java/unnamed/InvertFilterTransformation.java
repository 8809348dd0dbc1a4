/*
 * Glide image transformation that inverts colors with GPUImage's color-invert filter. All
 * instances are equal, share one fixed hash code, and feed only the fixed ID string into the disk
 * cache key, so every instance maps to the same cached results.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

public class InvertFilterTransformation extends GPUFilterTransformation {

  private static final String ID =
      "jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation.1";
  private static final int VERSION = 1;

  public InvertFilterTransformation() {
    super(new GPUImageColorInvertFilter());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof InvertFilterTransformation;
  }

  @Override
  public int hashCode() {
    return 2014901395;
  }

  @Override
  public String toString() {
    return "InvertFilterTransformation()";
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update((ID).getBytes(CHARSET));
  }
}
