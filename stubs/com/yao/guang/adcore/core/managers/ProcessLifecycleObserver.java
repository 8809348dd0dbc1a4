// Stand-in for the ad SDK's app foreground/background observer (com.yao.guang.adcore.core.managers.ProcessLifecycleObserver).
package com.yao.guang.adcore.core.managers;

public final class ProcessLifecycleObserver {
    private static boolean registered;

    private ProcessLifecycleObserver() {
    }

    /** Starts observing the process; the stand-in has no listeners to tell. */
    public static void register() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
