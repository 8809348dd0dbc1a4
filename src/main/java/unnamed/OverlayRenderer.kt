package unnamed

import android.opengl.GLES20

/** A full-screen quad (x, y, s, t per corner) drawn with a [BackgroundRenderer]'s program. */
class OverlayRenderer {
    private val vertices = VertexBuffer(
        floatArrayOf(
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            1f, 1f, 1f, 0f,
            -1f, 1f, 0f, 0f
        )
    )

    fun setSource(program: BackgroundRenderer) {
        vertices.bindAttribute(0, program.positionLocation, 2, STRIDE)
        vertices.bindAttribute(2, program.texCoordLocation, 2, STRIDE)
    }

    fun draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
    }

    fun bind(program: BackgroundRenderer) = setSource(program)

    private companion object {
        const val STRIDE = 4 * 4
    }
}
