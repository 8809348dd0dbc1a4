package com.dalritro.pipi.wallpaper.home.fragment

import com.dalritro.pipi.wallpaper.cp.WallpaperList4CpFragment

/**
 * The wallpaper list of one home category: the category list fragment that the couple
 * category uses too.
 */
typealias WallpaperListFragment = WallpaperList4CpFragment
