package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackgroundColorHelperTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aChosenColourShowsAndABadOneFallsBackToTheDefault() {
        val view = ImageView(context)
        var fallbacks = 0
        BackgroundColorHelper.applyBackgroundColor(context, view, BackgroundColorChoose.fromColor("#FF0000")) { fallbacks++ }
        assertEquals(Color.RED, (view.drawable as ColorDrawable).color)
        assertEquals(0, fallbacks)

        BackgroundColorHelper.applyBackgroundColor(context, view, BackgroundColorChoose.fromColor("not a colour")) { fallbacks++ }
        assertNull(view.drawable)
        assertEquals(1, fallbacks)
    }
}
