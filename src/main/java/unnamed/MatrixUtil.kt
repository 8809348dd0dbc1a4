package unnamed

import android.opengl.Matrix

/** Projection helpers for the GL renderers. */
object MatrixUtil {
    /** Perspective projection with a vertical field of view in degrees. */
    fun perspective(m: FloatArray, fovY: Float, aspect: Float, near: Float, far: Float) {
        Matrix.perspectiveM(m, 0, fovY, aspect, near, far)
    }
}
