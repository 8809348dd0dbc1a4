/*
 * Computes a path from a base to a target by normalizing and relativizing both, rejecting leading
 * ".." names of the base that the target does not match, and dropping a trailing separator; a base
 * that normalizes to CURRENT_DIR yields the normalized target instead.
 */
package unnamed

import java.nio.file.Path
import java.nio.file.Paths
import kotlin.math.min

object PathRelativizer {

    private val CURRENT_DIR = Paths.get("")
    private val PARENT_DIR = Paths.get("..")

    /**
     * Relativizes [path] against [base].
     *
     * @throws IllegalArgumentException if a leading ".." of [base] is not matched in [path]
     */
    fun computeRelativePath(path: Path, base: Path): Path {
        val baseNormalized = base.normalize()
        val pathNormalized = path.normalize()

        val relative = baseNormalized.relativize(pathNormalized)

        val commonLen = min(baseNormalized.nameCount, pathNormalized.nameCount)
        // Checks only the shared prefix, and only while the base has "..": base "../a" with path
        // "b" throws, while base "../a" with path "../c" passes.
        for (i in 0 until commonLen) {
            if (baseNormalized.getName(i) != PARENT_DIR) break
            if (pathNormalized.getName(i) != PARENT_DIR)
                throw IllegalArgumentException("Unable to compute relative path")
        }

        // Example: base "a/b" and path "a/c" give "../c"; a base equal to CURRENT_DIR with path
        // "x/y" takes the else branch and gives "x/y".
        return if (pathNormalized == baseNormalized || baseNormalized != CURRENT_DIR) {
            // Drop a trailing separator from the relativized path
            if (relative.toString().endsWith(relative.fileSystem.separator)) {
                relative.fileSystem.getPath(
                    relative.toString().dropLast(relative.fileSystem.separator.length)
                )
            } else {
                relative
            }
        } else {
            pathNormalized
        }
    }
}
