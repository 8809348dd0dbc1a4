package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Content that an action (set, unlock, pay, report) acts on and that a multi-type list shows.
 */
interface ExecInfoProvider : ExecInfo, MultiItemEntity
