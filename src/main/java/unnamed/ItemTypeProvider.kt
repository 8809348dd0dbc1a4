package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list item that tells a multi-type list adapter which view type it is: BRVAH's [MultiItemEntity].
 */
typealias ItemTypeProvider = MultiItemEntity
