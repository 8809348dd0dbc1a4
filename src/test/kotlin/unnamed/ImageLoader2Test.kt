package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.idleUntil
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageLoader2Test {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun loadsALocalPictureIntoTheView() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(folder.root, "cover.png")
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(40, 40) }

        ImageLoader2.with(context).loadFile(file).into(view)

        idleUntil(10_000) { view.drawable != null }
        assertNotNull(view.drawable)
    }
}
