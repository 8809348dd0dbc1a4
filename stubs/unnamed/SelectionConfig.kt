// Stand-in for the picture-selector library's selection settings (not served): the folder that the picked
// items are copied into, so that each one has a file path (LocalMedia's real path); without one they stay where
// the picker found them.
package unnamed

import java.io.File

class SelectionConfig(val outputDir: File? = null) {
    companion object {
        @JvmStatic
        fun createDefault(): SelectionConfig = SelectionConfig()
    }
}
