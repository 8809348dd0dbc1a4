package unnamed

import android.opengl.GLSurfaceView
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.magic.element.ElementAdapter
import com.dalritro.pipi.wallpaper.magic.element.ElementBean
import java.io.File

/**
 * The element choice under a magic preview ([layout] holds the element list): lists [elements] and makes the
 * chosen one the effect that [glView]'s renderer draws.
 */
class MagicLayer(
    private val layout: View,
    private val elements: ArrayList<ElementBean>,
    private val glView: GLSurfaceView
) {
    private val adapter = ElementAdapter()

    /** Shows the list and makes the first element the effect. */
    fun start() {
        layout.findViewById<RecyclerView>(R.id.recyclerViewElements).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@MagicLayer.adapter
            visibility = View.VISIBLE
        }
        adapter.setList(elements)
        adapter.setOnItemClickListener { _, _, position -> select(position) }
        if (elements.isNotEmpty()) select(0)
    }

    private fun select(position: Int) {
        adapter.setSelectedPosition(position)
        val element = elements[position]
        val cached = WallPaperModuleHelper.getCacheDirPath() + element.materialNo
        MagicRenderer.selectElement(if (File(cached).exists()) cached else element.imgUrl ?: "")
        // the renderer reads the element when its surface is made again
        glView.onPause()
        glView.onResume()
    }
}
