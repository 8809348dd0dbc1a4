package unnamed

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

typealias RoundedCornerTransform = RoundedCorners
