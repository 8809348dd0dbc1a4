package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.sin
import unnamed.ShaderCompiler
import unnamed.TextureLoader
import unnamed.TouchWallpaperManager
import unnamed.VertexBuffer

/**
 * The touch wallpaper renderer: the cover image lies over the background image; where a finger touches,
 * a circle of the cover opens onto the background, and closes again after the finger lifts.
 * [type] says whose bean it draws: the set desktop wallpaper's or the one being previewed.
 */
class TouchWallpaperRenderer(private val context: Context, private val type: Type) : GLSurfaceView.Renderer {

    enum class Type { DESKTOP_WALLPAPER, PREVIEW }

    @Volatile private var touchX = 0.5f
    @Volatile private var touchY = 0.5f
    @Volatile private var touching = false
    private var radius = 0f
    private var width = 1
    private var height = 1
    private var program = 0
    private var coverTexture = 0
    private var bgTexture = 0
    @Volatile private var released = false
    private var lastTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private var guideContainer: RelativeLayout? = null
    private var guideStart = 0L
    private val quad = VertexBuffer(ShaderCompiler.SCREEN_QUAD)

    private val guideStep = object : Runnable {
        override fun run() {
            val t = (System.currentTimeMillis() - guideStart) / 1000f
            touchX = 0.5f + 0.25f * cos(t * 2f)
            touchY = 0.5f + 0.15f * sin(t * 2f)
            touching = true
            handler.postDelayed(this, GUIDE_FRAME_MS)
        }
    }

    /** A finger is at [x], [y] in surface pixels. */
    fun onTouch(x: Float, y: Float) {
        touchX = x / width
        touchY = y / height
        touching = true
    }

    fun onTouchUp() {
        touching = false
    }

    @Volatile private var unlocked = false

    /** The wallpaper is unlocked for setting: the guide that a locked one plays was put away ([hideGuideAnim]). */
    fun isSetSuccess(): Boolean = unlocked

    /** Shows [container] and moves a touch around the picture until [hideGuideAnim]. */
    fun playGuideAnim(container: RelativeLayout) {
        guideContainer = container
        container.visibility = View.VISIBLE
        guideStart = System.currentTimeMillis()
        handler.removeCallbacks(guideStep)
        handler.post(guideStep)
    }

    fun hideGuideAnim() {
        unlocked = true
        handler.removeCallbacks(guideStep)
        touching = false
        guideContainer?.visibility = View.GONE
        guideContainer = null
    }

    fun release() {
        hideGuideAnim()
        released = true
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        released = false
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        program = ShaderCompiler.build(ShaderCompiler.PLAIN_VERTEX, FRAGMENT)
        val bean = TouchWallpaperManager.getBeanForType(type)
        if (bean != null) {
            coverTexture = TextureLoader.loadTexture(TouchWallpaperManager.buildCacheFilePath(bean.id + COVER))
            bgTexture = TextureLoader.loadTexture(TouchWallpaperManager.buildCacheFilePath(bean.id + BACKGROUND))
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (released) {
            GLES20.glDeleteTextures(2, intArrayOf(coverTexture, bgTexture), 0)
            coverTexture = 0
            bgTexture = 0
            return
        }
        val now = System.nanoTime()
        val dt = if (lastTime == 0L) 0f else ((now - lastTime) / 1e9f).coerceAtMost(0.05f)
        lastTime = now
        radius = if (touching) (radius + dt * OPEN_SPEED).coerceAtMost(MAX_RADIUS)
        else (radius - dt * CLOSE_SPEED).coerceAtLeast(0f)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "a_Position")
        val texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord")
        quad.bindAttribute(0, position, 2, STRIDE)
        quad.bindAttribute(2, texCoord, 2, STRIDE)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, coverTexture)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Cover"), 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTexture)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Background"), 1)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "u_Touch"), touchX, touchY)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_Radius"), radius)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_Aspect"), width.toFloat() / height)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
    }

    private companion object {
        const val COVER = "_0"
        const val BACKGROUND = "_1"
        const val STRIDE = 4 * 4
        const val MAX_RADIUS = 0.35f
        const val OPEN_SPEED = 0.8f
        const val CLOSE_SPEED = 0.3f
        const val GUIDE_FRAME_MS = 16L
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D u_Cover;
            uniform sampler2D u_Background;
            uniform vec2 u_Touch;
            uniform float u_Radius;
            uniform float u_Aspect;
            varying vec2 v_TexCoord;
            void main() {
                vec2 d = v_TexCoord - u_Touch;
                d.x *= u_Aspect;
                float open = 1.0 - smoothstep(u_Radius * 0.8, u_Radius, length(d));
                gl_FragColor = mix(texture2D(u_Cover, v_TexCoord), texture2D(u_Background, v_TexCoord), open);
            }"""
    }
}
