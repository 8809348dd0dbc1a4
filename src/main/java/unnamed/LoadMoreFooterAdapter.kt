/*
 * Footer for a BaseLoadMoreView list. It supplies the root layout and picks each load state's view
 * by id from the holder. The end-of-list view also opens SuggestAct when its feedback row is
 * tapped, using the context given at construction.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.home.act.SuggestAct

class LoadMoreFooterAdapter(c: Context) : BaseLoadMoreView() {
    var context: Context = c

    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.layout_home_tab_list_foot)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        val view = holder.getView<LinearLayout>(R.id.load_more_load_end_view)
        // The row id comes from com.dalritro.pipi.wallpaper.R, not from the imported R.
        val rl = view.findViewById<LinearLayout>(com.dalritro.pipi.wallpaper.R.id.rlListFootFeedback)
        // A new listener is set each time the end view is requested, replacing the previous one.
        rl.setOnClickListener {
            context.startActivity(Intent(context, SuggestAct::class.java))
        }
        return view
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }
}
