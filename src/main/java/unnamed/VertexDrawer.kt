package unnamed

import android.opengl.GLES20

/**
 * Vertex drawing helper class. Holds the vertex buffer used to draw a single point.
 */
class VertexDrawer {
    // Position data has an x/y and a z coordinate; the z is always set to -1.
    private val coordsPerVertex = 3
    private val vertexCount = 3
    private val stride: Int = coordsPerVertex * 4
    fun setPositionFrom(pos: Shapes.Point2) {
        coords!![0] = pos.x
        coords!![1] = pos.y

        coords!![2] = -1f

        buffer!!.updateData(coords, 0, vertexCount)

    }

    /**
     * 绘制
     */
    fun draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1)
    }

    private var coords: FloatArray? = FloatArray(3)
    private var buffer: VertexBuffer? = VertexBuffer(coords!!)
    fun setVertexBuffer(vertices: BufferHolder) {
        buffer!!.bindAttribute(
            0,
            vertices.getBuffer(),
            coordsPerVertex,
            stride
        )
    }

    /**
     * 设置位置
     */
    fun setPosition(pos: ElementSprite) {
        coords!![0] = pos.x
        coords!![1] = pos.y
        coords!![2] = -1f
        buffer!!.updateData(coords, 0, vertexCount)
    }
}
