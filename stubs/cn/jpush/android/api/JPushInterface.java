// Stand-in for JPush's JPushInterface (push SDK, not served): there is no push service, so the badge call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setBadgeNumber(Context context, int number) {
    }
}
