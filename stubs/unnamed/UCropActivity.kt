// Stand-in for uCrop's crop screen (not served; see UCrop in PictureSelector.kt): no screen, it crops at once
// (the middle of the picture, to the chosen aspect ratio), answers RESULT_OK with the output, or
// UCrop.RESULT_ERROR with the error, and finishes.
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.IOException

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            if (input == null || output == null) throw IOException("no source or destination")
            val cropped = UCrop.of(input, output).withAspectRatio(
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
            ).crop(this)
            if (!cropped) throw IOException("cannot crop $input")
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }
}
