/*
 * Holds two three-element float vectors that callers read as arrays and overwrite component by
 * component.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

public class VectorPair {
  private final float[] firstVector;
  private final float[] secondVector;

  public VectorPair() {
    firstVector = new float[3];
    secondVector = new float[3];
  }

  public VectorPair(@NonNull @Size(min = 3) float[] vector1,
                    @NonNull @Size(min = 3) float[] vector2) {
    // Copies only indexes 0 to 2, so longer arrays are cut short and later changes to the caller's
    // arrays do not reach this pair. Arrays shorter than three throw
    // ArrayIndexOutOfBoundsException.
    firstVector = new float[]{vector1[0], vector1[1], vector1[2]};
    secondVector = new float[]{vector2[0], vector2[1], vector2[2]};
  }

  public VectorPair(float v0, float v1, float v2, float v3, float v4, float v5) {
    firstVector = new float[]{v0, v1, v2};
    secondVector = new float[]{v3, v4, v5};
  }

  @NonNull
  @Size(min = 3)
  public float[] getFirstVector() {
    // Returns the internal array itself, so writing into it changes this pair.
    return firstVector;
  }

  public void setFirstVector(float v0, float v1, float v2) {
    firstVector[0] = v0;
    firstVector[1] = v1;
    firstVector[2] = v2;
  }

  @NonNull
  @Size(min = 3)
  public float[] getSecondVector() {
    return secondVector;
  }

  /**
   * Overwrites in place, so arrays already handed out by the getter see the new values.
   */
  public void setSecondVector(float v0, float v1, float v2) {
    secondVector[0] = v0;
    secondVector[1] = v1;
    secondVector[2] = v2;
  }
}
