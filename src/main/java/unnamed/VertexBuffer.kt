package unnamed

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** Client-side float vertex data bound to a program attribute. */
class VertexBuffer(data: FloatArray) {
    private val floats: FloatBuffer = ByteBuffer.allocateDirect(data.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(data)

    fun updateData(data: FloatArray?, start: Int, count: Int) {
        if (data == null) return
        floats.position(start)
        floats.put(data, start, count)
        floats.position(0)
    }

    fun bindAttribute(dataOffset: Int, attributeLocation: Int, componentCount: Int, stride: Int) {
        floats.position(dataOffset)
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floats)
        GLES20.glEnableVertexAttribArray(attributeLocation)
        floats.position(0)
    }
}
