package unnamed

import android.content.Context
import android.opengl.GLES20

/** The textured-quad program that draws a wallpaper's background image; [OverlayRenderer] holds the quad. */
class BackgroundRenderer(context: Context) {
    private val program = ShaderCompiler.build(ShaderCompiler.PLAIN_VERTEX, FRAGMENT)
    private val textureLocation = GLES20.glGetUniformLocation(program, "u_Texture")
    val positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
    val texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoord")

    fun prepare() {
        GLES20.glUseProgram(program)
    }

    /** Binds the image; the quad fills the screen whatever the scene's projection ([projection] is the scene's). */
    fun draw(projection: FloatArray, textureId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
    }

    // the landing renderer's names for prepare and draw
    fun useProgram() = prepare()
    fun prepare(projection: FloatArray, textureId: Int) = draw(projection, textureId)

    private companion object {
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D u_Texture;
            varying vec2 v_TexCoord;
            void main() {
                gl_FragColor = texture2D(u_Texture, v_TexCoord);
            }"""
    }
}
