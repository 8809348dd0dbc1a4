package unnamed

import kotlin.math.tan
import kotlin.random.Random

/**
 * The physics of the landing scene: elements fall, roll with the phone's tilt and rest on the edges.
 * Positions are in model space of the renderers (model moved 1.5 down and 5 back, the view 2.4 back, points at z = -1).
 */
class Scene {
    private var density = 1f
    private var halfWidth = 1f
    private var halfHeight = 1f
    private var lastTime = 0L
    private var delta = 0f

    fun setDensity(density: Float) {
        this.density = density
    }

    /** The visible box follows the surface's aspect ratio. */
    fun setSize(width: Int, height: Int) {
        halfHeight = DEPTH * tan(Math.toRadians(FOV_Y / 2.0)).toFloat()
        halfWidth = halfHeight * width / height.coerceAtLeast(1)
        lastTime = 0L
    }

    /** Starts an element at a random place across the top, at rest. */
    fun layoutSprite(sprite: ElementSprite) {
        val radius = radiusOf(sprite)
        sprite.x = (Random.nextFloat() * 2f - 1f) * (halfWidth - radius)
        sprite.y = OFFSET_Y + halfHeight - radius - Random.nextFloat() * halfHeight
        sprite.velocityX = 0f
        sprite.velocityY = 0f
    }

    /** Advances the clock one frame. */
    fun update() {
        val now = System.nanoTime()
        delta = if (lastTime == 0L) 0f else ((now - lastTime) / 1e9f).coerceAtMost(0.05f)
        lastTime = now
    }

    /** Tilt: the accelerometer's reading becomes the element's acceleration. */
    fun moveSprite(accelX: Float, accelY: Float, sprite: ElementSprite) {
        val weight = sprite.scale / MAX_SCALE
        sprite.velocityX += accelX * weight * TILT_STEP
        sprite.velocityY -= accelY * weight * TILT_STEP
    }

    /** Moves the element by its speed and keeps it inside the box, losing speed when it hits an edge. */
    fun updateSprite(sprite: ElementSprite) {
        sprite.velocityY -= GRAVITY * delta
        sprite.velocityX *= FRICTION
        sprite.velocityY *= FRICTION
        sprite.x += sprite.velocityX * delta
        sprite.y += sprite.velocityY * delta
        val radius = radiusOf(sprite)
        val minX = -halfWidth + radius
        val maxX = halfWidth - radius
        val minY = OFFSET_Y - halfHeight + radius
        val maxY = OFFSET_Y + halfHeight - radius
        if (sprite.x < minX) { sprite.x = minX; sprite.velocityX = -sprite.velocityX * BOUNCE }
        if (sprite.x > maxX) { sprite.x = maxX; sprite.velocityX = -sprite.velocityX * BOUNCE }
        if (sprite.y < minY) { sprite.y = minY; sprite.velocityY = -sprite.velocityY * BOUNCE }
        if (sprite.y > maxY) { sprite.y = maxY; sprite.velocityY = -sprite.velocityY * BOUNCE }
    }

    private fun radiusOf(sprite: ElementSprite): Float = sprite.baseWidth * density / PIXELS_PER_UNIT / 2f

    // the landing renderer's names for the same steps
    fun step() = update()
    fun updateElement(sprite: ElementSprite) = updateSprite(sprite)
    fun applyTilt(accelX: Float, accelY: Float, sprite: ElementSprite) = moveSprite(accelX, accelY, sprite)
    fun setSurfaceSize(width: Int, height: Int) = setSize(width, height)
    fun resetElement(sprite: ElementSprite) = layoutSprite(sprite)

    private companion object {
        const val FOV_Y = 45.0
        const val DEPTH = 8.4f
        const val OFFSET_Y = 1.5f
        const val MAX_SCALE = 500f
        const val TILT_STEP = 0.05f
        const val GRAVITY = 2f
        const val FRICTION = 0.99f
        const val BOUNCE = 0.3f
        const val PIXELS_PER_UNIT = 300f
    }
}
