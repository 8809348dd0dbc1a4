// Build constants of the app, as the Android build generates them from its build fields (this build has
// no such generator).
package com.dalritro.pipi.wallpaper;

public final class BuildConfig {
    /** Reward videos to watch for a free chance to unlock VIP content (the detain dialog's full progress). */
    public static final int d4gfcDialogClickCount = 3;
}
