package unnamed

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors.MySensorEventListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The 4-D (gravity) renderer: draws a theme's layers back to front, each moved against the phone's tilt
 * by its own gyro strength, so that the nearer layers move more and the picture gains depth.
 */
class WallpaperRenderer(private val context: Context, private var callback: RenderHost.Callback) :
    GLSurfaceView.Renderer {

    /** Told when the layers are loaded and frames should be requested. */
    interface RenderListener {
        fun startRendering()
    }

    private var renderListener: RenderListener? = null
    @Volatile
    private var sensorListener: MySensorEventListener? = null
    private var program = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    private var offsetLocation = 0
    private var scaleLocation = 0
    private var textureLocation = 0
    private val textures = IntArray(LAYERS)
    @Volatile
    private var released = false
    private var zoom = 1f

    private val quad = VertexBuffer(ShaderCompiler.SCREEN_QUAD)

    fun setRenderListener(listener: RenderListener?) {
        renderListener = listener
    }

    fun setSensorListener(listener: MySensorEventListener?) {
        sensorListener = listener
    }

    @Volatile
    private var pendingCallback: RenderHost.Callback? = null

    /** Draws [callback]'s theme from the next frame on (the live wallpaper's theme was changed). */
    fun setCallback(callback: RenderHost.Callback) {
        pendingCallback = callback
    }

    /** Frees the layer textures; the surface is going away (they load again if it comes back, see onSurfaceChanged). */
    fun release() {
        released = true
        sensorListener = null
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        released = false
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        program = ShaderCompiler.build(VERTEX, FRAGMENT)
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoord")
        offsetLocation = GLES20.glGetUniformLocation(program, "u_Offset")
        scaleLocation = GLES20.glGetUniformLocation(program, "u_Scale")
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture")
        loadLayers()
    }

    private fun loadLayers() {
        val theme = callback.theme
        for (i in 0 until LAYERS) {
            textures[i] = if (theme.hasLayer(i)) TextureLoader.loadTexture(theme.layerPath(i)) else 0
        }
        zoom = if (callback.renderObject.allowZoomAnimation) ZOOM_START else 1f
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // a surface that comes back on the kept GL context gets no onSurfaceCreated: load the layers again here
        if (released) {
            released = false
            GLES20.glDeleteTextures(LAYERS, textures, 0)
            loadLayers()
        }
        renderListener?.startRendering()
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (released) {
            GLES20.glDeleteTextures(LAYERS, textures, 0)
            textures.fill(0)
            return
        }
        pendingCallback?.let {
            pendingCallback = null
            GLES20.glDeleteTextures(LAYERS, textures, 0)
            callback = it
            loadLayers()
        }
        GLES20.glUseProgram(program)
        quad.bindAttribute(0, positionLocation, 2, STRIDE)
        quad.bindAttribute(2, texCoordLocation, 2, STRIDE)
        if (zoom > 1f) zoom = (zoom - ZOOM_STEP).coerceAtLeast(1f)
        val tiltX = sensorListener?.tiltX ?: 0f
        val tiltY = sensorListener?.tiltY ?: 0f
        val gyro = callback.renderObject.gyro
        for (i in 0 until LAYERS) {
            if (textures[i] == 0) continue
            // the back layer moves least, the front one most
            val strength = gyro.getOrElse(LAYERS - 1 - i) { 0f }
            GLES20.glUniform2f(offsetLocation, -tiltX * strength, tiltY * strength)
            GLES20.glUniform1f(scaleLocation, (1f + strength) * zoom)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
            GLES20.glUniform1i(textureLocation, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
        }
    }

    private companion object {
        const val LAYERS = 3
        const val STRIDE = 4 * 4
        const val ZOOM_START = 1.15f
        const val ZOOM_STEP = 0.005f
        const val VERTEX = """
            attribute vec4 a_Position;
            attribute vec2 a_TexCoord;
            uniform vec2 u_Offset;
            uniform float u_Scale;
            varying vec2 v_TexCoord;
            void main() {
                v_TexCoord = a_TexCoord;
                gl_Position = vec4(a_Position.xy * u_Scale + u_Offset, 0.0, 1.0);
            }"""
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D u_Texture;
            varying vec2 v_TexCoord;
            void main() {
                gl_FragColor = texture2D(u_Texture, v_TexCoord);
            }"""
    }
}
