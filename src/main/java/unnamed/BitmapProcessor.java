/*
 * Single-method contract turning a source Bitmap into a processed Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap src);
}
