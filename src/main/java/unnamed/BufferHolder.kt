package unnamed

import android.content.Context
import android.opengl.GLES20

/** The point-sprite program that draws one landing element with its texture; [VertexDrawer] feeds its position. */
class BufferHolder(context: Context) {
    private val program = ShaderCompiler.build(VERTEX, FRAGMENT)
    private val positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
    private val matrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix")
    private val pointSizeLocation = GLES20.glGetUniformLocation(program, "u_PointSize")
    private val textureLocation = GLES20.glGetUniformLocation(program, "u_Texture")
    private val pointSize = POINT_SIZE_DP * context.resources.displayMetrics.density

    fun prepare() {
        GLES20.glUseProgram(program)
        GLES20.glUniform1f(pointSizeLocation, pointSize)
    }

    fun update(matrix: FloatArray, textureId: Int) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
    }

    /** The position attribute that vertex data is bound to. */
    fun getBuffer(): Int = positionLocation

    // the landing renderer's names for prepare and update
    fun useProgram() = prepare()
    fun setTransform(matrix: FloatArray, textureId: Int) = update(matrix, textureId)

    private companion object {
        const val POINT_SIZE_DP = 48f
        const val VERTEX = """
            uniform mat4 u_Matrix;
            uniform float u_PointSize;
            attribute vec4 a_Position;
            void main() {
                gl_Position = u_Matrix * a_Position;
                gl_PointSize = u_PointSize;
            }"""
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D u_Texture;
            void main() {
                gl_FragColor = texture2D(u_Texture, gl_PointCoord);
            }"""
    }
}
