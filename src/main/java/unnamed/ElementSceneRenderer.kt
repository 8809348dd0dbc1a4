/*
 * Renders an OpenGL scene of textured sprite elements over a background image, and tilts those
 * elements with the accelerometer. onSurfaceCreated sets premultiplied-alpha blending, creates the
 * renderers, loads textures, builds the elements and looks up the sensor. onSurfaceChanged then
 * builds the matrices, sizes the scene, resets the elements and registers for tilt events. After
 * that, onDrawFrame draws the background and overlay first and the elements on top. The element
 * list and scene are touched both by GL callbacks and by sensor events.
 */
package unnamed

import android.app.Activity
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

class ElementSceneRenderer (val context: Context) : GLSurfaceView.Renderer, SensorEventListener {
    /**
     * These three renderers stay null until onSurfaceCreated creates them.
     */
    private var spriteRenderer: BufferHolder? = null
    private var backgroundRenderer: BackgroundRenderer? = null
    private var particleRenderer: VertexDrawer? = null
    private var scene: Scene = Scene()

    /**
     * After updateViewMatrix runs, this holds projection × view rather than the bare projection.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private var textureId = 0
    /**
     * Maps each material number to its texture id, so each material's image loads once however
     * many elements use it.
     */
    private var textureIdsByMaterial = HashMap<String, Int>()
    // filled on the GL thread, walked by the accelerometer's events on the main thread too
    private val elements = CopyOnWriteArrayList<ElementSprite>()

    private var overlayRenderer:OverlayRenderer? = null

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null

    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    /**
     * mvpMatrix = projection × model, with the model moved 1.5 down and 5 back. It runs before
     * updateViewMatrix, so it sees the projection without the view translation.
     */
    private fun updateModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, 0f, -1.5f, -5f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
    }

    /**
     * Folds a z translation of -2.4 into projectionMatrix in place. The temp array is needed
     * because Android's multiplyMM result is undefined when the output overlaps an input.
     */
    private fun updateViewMatrix()
    {
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.translateM(viewMatrix, 0, 0f, 0f, -2.4f)
        val tempMatrix = FloatArray(16)
        Matrix.multiplyMM(tempMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        System.arraycopy(tempMatrix, 0, projectionMatrix, 0, 16)
    }

    /**
     * The scene advances once per frame; every element is then updated and drawn with the same
     * mvpMatrix combined with its own transform.
     */
    private fun drawElements() {
        scene.step()
        spriteRenderer?.useProgram()
        for(element in elements)
        {
            scene.updateElement(element)
            particleRenderer?.setPosition(element)
            spriteRenderer?.setTransform(mvpMatrix, element.transform())
            particleRenderer?.setVertexBuffer(spriteRenderer!!)
            particleRenderer?.draw()
        }
    }

    /**
     * Both collections are cleared, so rebuilding loads the textures afresh instead of keeping
     * earlier ids.
     */
    private fun buildElements() {
        elements.clear()
        textureIdsByMaterial.clear()
        // 按基准元素数量循环填充完整图层
        val list = LandingWallpaperConfig.getElements2(ShowType.preview)
        for (item in list) {
            val materialNo = item.materialNo.toString()
            if (!textureIdsByMaterial.containsKey(materialNo)) {
                val imgUrl = LandingWallpaperConfig.buildUrl( materialNo )
                textureIdsByMaterial[materialNo] = TextureLoader.loadTexture(imgUrl)
            }
            var i = 0;
            val count = item.count
            while (i < count) {
                 // The index runs across all items. For example, if a first item has count 2, a
                 // second item with count 3 fills indices 2, 3 and 4, taking width and scale by
                 // those indices while sharing one texture.
                 val index = elements.size
                 val baseWidth = LandingWallpaperConfig.getElementWidth(index)
                 val scale = LandingWallpaperConfig.getElementScale(index)
                 val textureId = textureIdsByMaterial[materialNo]!!
                 elements.add(ElementSprite(baseWidth, scale, textureId))
                 i++
            }
        }
    }

    /**
     * The background uses projectionMatrix with the view folded in; the overlay is bound to the
     * background renderer before drawing.
     */
    private fun updateRenderers() {
        backgroundRenderer?.useProgram()
        backgroundRenderer?.prepare(projectionMatrix, textureId)
        overlayRenderer?.bind(backgroundRenderer!!)
        overlayRenderer?.draw()
    }

    private fun loadTexture() {
        val imgUrl = LandingWallpaperConfig.getPreviewUrl(ShowType.preview);
        textureId = TextureLoader.loadTexture(imgUrl)
    }

    /**
     * The background is drawn first, so the elements blend over it.
     */
    override fun onDrawFrame(unused: GL10?) {
        updateRenderers()
        drawElements()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // the preview's screen is closed: nothing draws the elements any more
        if ((context as? Activity)?.isDestroyed == true) {
            sensorManager?.unregisterListener(this)
            return
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // For example, values[0]=2 and values[1]=-1 give accelX=-7 and accelY=-3.5; the x axis
            // is negated.
            val sensitivity = 3.5f
            val accelX = -event.values[0] * sensitivity
            val accelY = event.values[1] * sensitivity
            for(element in elements) {
                scene.applyTilt(accelX, accelY, element)
            }
        }
    }

    override fun onSurfaceChanged(unused: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // The aspect ratio is width / height, for example 1080/1920 = 0.5625, with near and far
        // planes at 1 and 10.
        MatrixUtil.perspective(projectionMatrix, 45f, width.toFloat() / height, 1f, 10f)
        updateModelMatrix()
        updateViewMatrix()
        // Unregistering first keeps tilt events away from elements while they are reset for the
        // new size.
        sensorManager?.unregisterListener(this)
        scene.setSurfaceSize(width, height)
        for(element in elements) {
            scene.resetElement(element)
        }
        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSurfaceCreated(unused: GL10?, config: EGLConfig?) {
        val density = context.resources.displayMetrics.density
        scene.setDensity(density)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE with ONE_MINUS_SRC_ALPHA blends premultiplied-alpha colors over a transparent
        // clear color.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        overlayRenderer = OverlayRenderer()
        backgroundRenderer = BackgroundRenderer(context)
        // Textures are loaded here on the GL thread, after the context exists and before the
        // elements refer to them.
        loadTexture()
        spriteRenderer = BufferHolder(context)
        particleRenderer = VertexDrawer()
        // 按基准元素数量循环填充完整图层
        buildElements();

        sensorManager = context.getSystemService(StringDecoder.decode("")) as SensorManager?
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
