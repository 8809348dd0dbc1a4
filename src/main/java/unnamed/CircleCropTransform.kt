package unnamed

import com.bumptech.glide.request.RequestOptions

/** Request options (circle crop, transformations, size) applied to an image request. */
typealias CircleCropTransform = RequestOptions
