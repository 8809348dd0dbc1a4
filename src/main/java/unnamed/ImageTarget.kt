package unnamed

import com.bumptech.glide.request.target.SimpleTarget

/** A target that hands the loaded resource to `onResourceReady` (callers override `onLoadCleared` only where they need it). */
@Suppress("DEPRECATION")
typealias ImageTarget<T> = SimpleTarget<T>
