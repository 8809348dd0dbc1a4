package unnamed

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.blankj.utilcode.util.SPUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.random.Random

/**
 * The magic (touch-effect) renderer: while a finger is down, particles of the chosen element burst from it,
 * drift, shrink and fade. The element image is the one [selectElement] saved last.
 */
class MagicRenderer(private val context: Context) : GLSurfaceView.Renderer {
    private class Particle(var x: Float, var y: Float, val vx: Float, val vy: Float, val size: Float, var life: Float)

    private val particles = ArrayList<Particle>()
    private val data: FloatBuffer = ByteBuffer.allocateDirect(MAX_PARTICLES * FLOATS * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var width = 1
    private var height = 1
    private var touching = false
    private var touchX = 0f
    private var touchY = 0f
    private var program = 0
    private var positionLocation = 0
    private var sizeLocation = 0
    private var alphaLocation = 0
    private var textureLocation = 0
    private var textureId = 0
    private var lastTime = 0L

    /** A finger is down (or moving) at [x], [y] in surface pixels. */
    fun onTouch(x: Float, y: Float) {
        touching = true
        touchX = x / width * 2f - 1f
        touchY = 1f - y / height * 2f
    }

    fun onTouchMove(x: Float, y: Float) = onTouch(x, y)

    fun onTouchUp() {
        touching = false
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        program = ShaderCompiler.build(VERTEX, FRAGMENT)
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        sizeLocation = GLES20.glGetAttribLocation(program, "a_Size")
        alphaLocation = GLES20.glGetAttribLocation(program, "a_Alpha")
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture")
        textureId = TextureLoader.loadTexture(SPUtils.getInstance().getString(KEY_ELEMENT))
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = System.nanoTime()
        val dt = if (lastTime == 0L) 0f else ((now - lastTime) / 1e9f).coerceAtMost(0.05f)
        lastTime = now
        step(dt)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (particles.isEmpty() || textureId == 0) return
        data.clear()
        val density = context.resources.displayMetrics.density
        for (p in particles) {
            data.put(p.x).put(p.y).put(p.size * density * p.life).put(p.life)
        }
        GLES20.glUseProgram(program)
        data.position(0)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, FLOATS * 4, data)
        GLES20.glEnableVertexAttribArray(positionLocation)
        data.position(2)
        GLES20.glVertexAttribPointer(sizeLocation, 1, GLES20.GL_FLOAT, false, FLOATS * 4, data)
        GLES20.glEnableVertexAttribArray(sizeLocation)
        data.position(3)
        GLES20.glVertexAttribPointer(alphaLocation, 1, GLES20.GL_FLOAT, false, FLOATS * 4, data)
        GLES20.glEnableVertexAttribArray(alphaLocation)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particles.size)
    }

    private fun step(dt: Float) {
        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            p.life -= dt / LIFE_SECONDS
            if (p.life <= 0f) {
                iterator.remove()
                continue
            }
            p.x += p.vx * dt
            p.y += p.vy * dt
        }
        if (touching) {
            repeat(SPAWN_PER_FRAME) {
                if (particles.size >= MAX_PARTICLES) return
                val angle = Random.nextFloat() * 2f * Math.PI.toFloat()
                val speed = 0.2f + Random.nextFloat() * 0.6f
                particles.add(
                    Particle(touchX, touchY, kotlin.math.cos(angle) * speed, kotlin.math.sin(angle) * speed,
                        16f + Random.nextFloat() * 32f, 1f)
                )
            }
        }
    }

    companion object {
        private const val KEY_ELEMENT = "magic_wallpaper_element_path"
        private const val MAX_PARTICLES = 400
        private const val FLOATS = 4
        private const val SPAWN_PER_FRAME = 4
        private const val LIFE_SECONDS = 1.5f
        private const val VERTEX = """
            attribute vec2 a_Position;
            attribute float a_Size;
            attribute float a_Alpha;
            varying float v_Alpha;
            void main() {
                v_Alpha = a_Alpha;
                gl_Position = vec4(a_Position, 0.0, 1.0);
                gl_PointSize = a_Size;
            }"""
        private const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D u_Texture;
            varying float v_Alpha;
            void main() {
                gl_FragColor = texture2D(u_Texture, gl_PointCoord) * v_Alpha;
            }"""

        /** The element image (a file path) every magic renderer draws from now on. */
        fun selectElement(path: String) {
            SPUtils.getInstance().put(KEY_ELEMENT, path)
        }
    }
}
