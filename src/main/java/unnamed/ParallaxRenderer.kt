/*
 * Draws a wallpaper scene with OpenGL ES 2.0: a theme background texture, an overlay, and textured
 * particle sprites that shift with the accelerometer. onSurfaceCreated sets up blending, builds
 * the renderers, loads the theme texture and the particles, and looks up the sensor.
 * onSurfaceChanged then sets the viewport and matrices, lays out the sprites, and registers the
 * sensor listener. onDrawFrame draws the background first and the particles second. Sensor events
 * reach the sprites off the GL thread through the shared Scene, which is why the particle list is
 * copy-on-write. release stops the sensor updates.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.dalritro.pipi.wallpaper.magic.core.util.ShowType
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 视差渲染器
 *
 */
class ParallaxRenderer(val context: Context) : GLSurfaceView.Renderer, SensorEventListener {
    /**
     * 主题背景ID
     */
    private var themeId: Int = 0

    /**
     * 重力感应管理器
     */
    private var sensorManager: SensorManager? = null

    /**
     * 重力感应
     */
    private var accelerometer: Sensor? = null

    /**
     * 场景管理
     */
    private var scene: Scene = Scene()

    /**
     * 视图投影矩阵
     */
    private val projectionMatrix = FloatArray(16)

    /**
     * View Matrix
     */
    private val viewMatrix = FloatArray(16)

    /**
     * 主题背景渲染
     */
    private var shapeRenderer: BackgroundRenderer? = null

    /**
     * 主题前景渲染
     */
    private var frameRenderer: OverlayRenderer? = null

    /**
     * 粒子分层数据
     */
    private var bgRenderer: BufferHolder? = null

    /**
     * 粒子渲染
     */
    private var particleRenderer: VertexDrawer? = null

    /**
     * 素材ID
     */
    private var materialIds: HashMap<String, Int> = HashMap<String, Int>()

    /**
     * 粒子精灵 (filled on the GL thread, walked by the accelerometer's events on the main thread too)
     */
    private val particles = CopyOnWriteArrayList<ElementSprite>()

    /**
     * 模型矩阵
     */
    private val modelMatrix = FloatArray(16)

    /**
     * projection * model matrix
     */
    private val mvpMatrix = FloatArray(16)

    /**
     * 绘制一组粒子数据
     */
    private fun drawParticles() {
        // The scene advances once per frame, before any sprite is updated from it.
        scene.update()
        bgRenderer?.prepare()

        for (sprite in particles) {
            this.scene.updateSprite(sprite)
            this.particleRenderer?.setPosition(sprite)
            // mvpMatrix is set in onSurfaceChanged, and every sprite is drawn with it using that
            // sprite's own texture.
            this.bgRenderer?.update(this.mvpMatrix, sprite.textureId)
            // GLSurfaceView calls onSurfaceCreated before onDrawFrame, so bgRenderer has been
            // assigned by the time this dereference runs.
            this.particleRenderer?.setVertexBuffer(bgRenderer!!)
            this.particleRenderer?.draw()
        }
    }

    /**
     * 创建粒子精灵 [LandingWallpaperConfig]
     */
    private fun createParticles() {
        // Both collections are cleared, so a new GL context starts from scratch and texture ids
        // from an earlier context are not reused.
        particles.clear()
        materialIds.clear()

        for (element in LandingWallpaperConfig.getElements2(ShowType.setUp)) {
            // 如果是相同的模型，使用纹理缓冲
            val id = element.materialNo.toString()
            // Each material number loads its texture only once, and every sprite of that material
            // shares the texture id.
            if (!materialIds.containsKey(id)) {
                materialIds[id] = TextureLoader.loadTexture(LandingWallpaperConfig.buildUrl(id))
            }

            // The index passed for width and scale is particles.size, which is a running count
            // across all elements. For example, a first element with count 3 uses 0, 1 and 2, and
            // the next element starts at 3. A count of 0 adds no sprites.
            for (i in 0 until element.count) {
                val particle = ElementSprite(
                    LandingWallpaperConfig.getElementWidth(particles.size),
                    LandingWallpaperConfig.getElementScale(particles.size), materialIds[id]!!
                )
                particles.add(particle)
            }
        }
    }

    private fun updateModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0)
        // The model is moved 1.5 down and 5 into the screen. Because this runs before
        // updateViewMatrix, mvp is the bare projection times the model and does not include the
        // view's -2.4 shift.
        Matrix.translateM(modelMatrix, 0, 0f, -1.5f, -5f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
    }

    private fun updateViewMatrix() {
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.translateM(viewMatrix, 0, 0f, 0f, -2.4f)
        val result = FloatArray(16)
        // A temporary array is needed because multiplyMM must not write into one of its inputs.
        // Afterwards projectionMatrix holds projection × view, and a second call would only shift
        // it again if perspective had not reset it first.
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, viewMatrix, 0)
        System.arraycopy(result, 0, projectionMatrix, 0, 16)
    }

    /**
     * 绘制一帧背景
     */
    private fun prepareFrame() {
        // The background is drawn with projection × view and the theme texture.
        shapeRenderer?.prepare()
        // draw background
        shapeRenderer?.draw(projectionMatrix, themeId)
        // draw overlay
        frameRenderer?.setSource(shapeRenderer!!)
        frameRenderer?.draw()
    }

    /**
     * 加载主题背景
     */
    private fun loadThemeId() {
        themeId = TextureLoader.loadTexture(LandingWallpaperConfig.getPreviewUrl(ShowType.setUp))
    }

    /**
     * 绘制一帧
     */
    override fun onDrawFrame(gl: GL10?) {
        // The background goes first, so the particles blend over it.
        prepareFrame()
        drawParticles()
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // X is negated and both axes are scaled by 3.5. For example, values (2, -1) become
                // the offset (-7, -3.5), and every sprite gets that same offset.
                val coordinateX = -event.values[0] * 3.5f
                val coordinateY = event.values[1] * 3.5f
                particles.forEach { sprite ->
                    scene.moveSprite(coordinateX, coordinateY, sprite)
                }
            }
        }
    }

    /**
     * 场景发生大小改变
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // The aspect ratio is computed in floats, so 1080×1920 gives 0.5625. The near plane is 1
        // and the far plane is 10.
        MatrixUtil.perspective(projectionMatrix, 45f, (width * 1f) / (height * 1f), 1f, 10f)
        updateModelMatrix()
        updateViewMatrix()

        // Register callback
        sensorManager?.unregisterListener(this)
        // The listener is dropped before the resize and layout and added back after them, so
        // sensor moves don't interleave with relayout.
        scene.setSize(width, height)
        particles.forEach { sprite ->
            scene.layoutSprite(sprite)
        }
        sensorManager?.registerListener(
            this,
            accelerometer,
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Density is passed to the scene before the sprites are created or laid out.
        scene.setDensity(context.resources.displayMetrics.density)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // The clear color is transparent, and blending uses ONE, ONE_MINUS_SRC_ALPHA, which is
        // premultiplied-alpha compositing.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // overlay renderer
        frameRenderer = OverlayRenderer()
        // draw background
        shapeRenderer = BackgroundRenderer(context)
        loadThemeId()
        // draw particles
        bgRenderer = BufferHolder(context)
        particleRenderer = VertexDrawer()
        // The particles are built after their renderers, and their textures are loaded here on the
        // GL thread inside the new context.
        createParticles()
        // register sensor
        sensorManager = context.getSystemService(StringDecoder.decode("")) as SensorManager?
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Stops the accelerometer: the wallpaper's surface or engine is gone.
     */
    fun release() {
        // The listener is removed. A later onSurfaceChanged registers it again.
        sensorManager?.unregisterListener(this)
    }
}
