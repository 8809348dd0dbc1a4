/*
 * Glide image transformation that applies a GPU sketch filter, with fixed identity methods so that
 * Glide can cache and compare it.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class SketchFilterTransform extends GPUFilterTransformation {
  private static final String ID = "jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation.1";
  private static final int VERSION = 1;

  public SketchFilterTransform() {
    super(new GPUImageSketchFilter());
  }

  @Override
  public boolean equals(Object o) {
    // All instances are equal, since the filter takes no parameters.
    return o instanceof SketchFilterTransform;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The ID string feeds the disk cache key, so changing it invalidates previously cached
    // results.
    messageDigest.update(ID.getBytes(CHARSET));
  }

  @Override
  public int hashCode() {
    return -1790215191;
  }

  @Override
  public String toString() {
    return "SketchFilterTransformation()";
  }
}
