// Stand-in for the R class of DevUtils (dev.utils, not served): the code names only these three resources of it,
// which here are the app's own ids and the platform's transparent colour.
package dev.utils;

public final class R {
    public static final class id {
        public static final int container = com.dalritro.pipi.wallpaper.R.id.container;
        public static final int image = com.dalritro.pipi.wallpaper.R.id.image;
    }

    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
