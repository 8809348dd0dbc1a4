/*
 * The buffer property returns the backing array uncopied, and only its first size() bytes hold
 * written data.
 */
package unnamed

import java.io.ByteArrayOutputStream

/**
 * 暴露内部 buffer 的 ByteArrayOutputStream，直接返回内部数组而不拷贝
 */
class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    val buffer: ByteArray get() = buf
}
