package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The transparent-screen renderer: the back camera's preview, full screen, so the wallpaper looks through the phone.
 * Each new camera frame asks [glView] for a render.
 */
@Suppress("DEPRECATION")
class CameraRenderer(private val context: Context, private val glView: GLSurfaceView?) :
    GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private var camera: Camera? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var textureId = 0
    private var program = 0
    private val transform = FloatArray(16)
    private val quad = VertexBuffer(QUAD)

    /** Lets the camera go while the wallpaper is hidden; the next surface change opens it again. */
    fun pause() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        program = ShaderCompiler.build(VERTEX, FRAGMENT)
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        pause()
        surfaceTexture?.release()
        surfaceTexture = SurfaceTexture(textureId).apply { setOnFrameAvailableListener(this@CameraRenderer) }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        if (camera != null) return
        var opened: Camera? = null
        try {
            opened = Camera.open()
            camera = opened.apply {
                setDisplayOrientation(90)
                setPreviewTexture(surfaceTexture)
                startPreview()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            opened?.release()
            camera = null
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val texture = surfaceTexture ?: return
        texture.updateTexImage()
        texture.getTransformMatrix(transform)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "a_Position")
        val texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord")
        quad.bindAttribute(0, position, 2, STRIDE)
        quad.bindAttribute(2, texCoord, 2, STRIDE)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Transform"), 1, false, transform, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        glView?.requestRender()
    }

    private companion object {
        const val STRIDE = 4 * 4
        val QUAD = floatArrayOf(
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            1f, 1f, 1f, 1f,
            -1f, 1f, 0f, 1f
        )
        const val VERTEX = """
            attribute vec4 a_Position;
            attribute vec4 a_TexCoord;
            uniform mat4 u_Transform;
            varying vec2 v_TexCoord;
            void main() {
                v_TexCoord = (u_Transform * a_TexCoord).xy;
                gl_Position = a_Position;
            }"""
        const val FRAGMENT = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            uniform samplerExternalOES u_Texture;
            varying vec2 v_TexCoord;
            void main() {
                gl_FragColor = texture2D(u_Texture, v_TexCoord);
            }"""
    }
}
