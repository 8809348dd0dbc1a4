/*
 * Builds a shader program through RenderStage from two raw resources and looks up its transform
 * and sampler uniforms and two attribute locations once, at construction; bindTexture puts a
 * texture on unit 0 and points the sampler at it.
 */
package unnamed

import android.content.Context
import android.opengl.GLES20
import com.belbezo.xxbz.R

class TextureShaderProgram(context: Context) :
    RenderStage(
        context,
        R.raw.zr,
        R.raw.dv
    ) {

    /**
     * Must stay above the lookups: initializers run in order, so below them it would still be null
     * when read.
     */
    private val uniformName: String = StringDecoder.decode("")

    val attributeName: String = StringDecoder.decode("")

    private var transformLocation: Int =
        GLES20.glGetUniformLocation(program, getTransformUniformName())
    private var textureLocation: Int =
        GLES20.glGetUniformLocation(program, uniformName)
    var vertexLocation: Int =
        GLES20.glGetAttribLocation(program, vertexAttributeName)
        private set
    var texCoordLocation: Int =
        GLES20.glGetAttribLocation(program, attributeName)
        private set

    fun bindTexture(textureId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
    }
}
