package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

/** The footer of the paged lists: a spinner while the next page loads, [pageKey]'s end line when all is in. */
class LoadMoreFooter(val context: Context, private val pageKey: String) : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.view_load_more_footer)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View =
        holder.getView<TextView>(R.id.load_more_load_end_view).also { it.text = pageKey }

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
