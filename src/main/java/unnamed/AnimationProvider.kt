package unnamed

import com.chad.library.adapter.base.module.LoadMoreModule

/** Marks a list adapter that pages with the adapter's load-more module (`adapter.loadMoreModule`). */
typealias AnimationProvider = LoadMoreModule
