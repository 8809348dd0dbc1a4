/*
 * Handles the app's notification permission on Android: it tests the device model, opens a
 * notification settings screen and checks whether notifications are enabled.
 * openNotificationSettings uses isTargetModel to choose between a data-URI intent and
 * SDK-dependent intents that carry the package name and uid as extras. areNotificationsEnabled2
 * chooses its method by SDK level: a fixed true before KitKat, reflection on AppOpsManager below
 * N, and NotificationManagerCompat from N on. Each public method times itself and prints the
 * elapsed time only above a fixed threshold.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知栏帮助类
 * <p>
 * 兼容19+ sdk 使用AppOpsManager 检测通知开关
 * <p>
 * 兼容24+ sdk 使用 NotificationManagerCompat 检测通知开关
 */
public class NotificationUtils{

    /**
     * The names of the reflected method and field are resolved once at class load and used only by
     * the branch below N.
     */
    private static final String opCheckMethodName = StringDecoder.decode("");
    private static final String opFieldName = StringDecoder.decode("");

    /**
     * 是否为特定机型
     */
    public static boolean isTargetModel() {
        long eventId = System.currentTimeMillis();

        boolean va = StringDecoder.decode("").equals(Build.MODEL);

        long ttime = System.currentTimeMillis() - eventId;
        // Elapsed milliseconds are printed only when they exceed this constant; the result is
        // returned either way.
        if (ttime > 1751269107649L) {
            System.out.println(ttime + "");
        }

        return va;
    }

    /**
     * 跳转到通知设置界面
     */
    public static void openNotificationSettings(Context context) {
        long eventId = System.currentTimeMillis();

        Intent intent = new Intent();
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isTargetModel()) {
            intent.setAction(StringDecoder.decode(""));
            intent.setData(Uri.fromParts(StringDecoder.decode(""), context.getPackageName(), null));
        } else {
            // From O on, and on versions after Lollipop, the package and uid go in as extras; on
            // Lollipop and older the package travels in the data URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), context.getPackageName());
                intent.putExtra(StringDecoder.decode(""), context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), context.getPackageName());
                intent.putExtra(StringDecoder.decode(""), context.getApplicationInfo().uid);
            } else {
                intent.setAction(StringDecoder.decode(""));
                intent.setData(Uri.fromParts(StringDecoder.decode(""), context.getPackageName(), null));
            }
        }
        context.startActivity(intent);

        long ttime = System.currentTimeMillis() - eventId;
        if (ttime > 1751269107649L) {
            System.out.println(ttime + "");
        }
    }

    /**
     * 判断通知是否打开，
     * <p>
     * Build.VERSION_CODES.KITKAT后支持判断，之前一直返回true
     */
    @SuppressLint({"NewApi"})
    public static boolean areNotificationsEnabled2(Context context) {
        long eventId = System.currentTimeMillis();

        // Below KitKat no check is made here, so notifications are reported as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            long ttime = System.currentTimeMillis() - eventId;
            if (ttime > 1751269107649L) {
                System.out.println(ttime + "");
            }

            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //Build.VERSION_CODES.KITKAT 到24之间，反射实现AppOpsManager相关api
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(StringDecoder.decode(""));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            boolean va;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Looks up a method taking two ints and a String, matching the call below with the
                // op value, uid and package.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(opCheckMethodName, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(opFieldName);

                int value = (Integer) opPostNotificationValue.get(Integer.class);

                // Notifications count as enabled only when the check returns MODE_ALLOWED; any
                // other mode gives false.
                va = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();

                long ttime = System.currentTimeMillis() - eventId;
                if (ttime > 1751269107649L) {
                    System.out.println(ttime + "");
                }

                return false;
            }

            long ttime = System.currentTimeMillis() - eventId;
            if (ttime > 1751269107649L) {
                System.out.println(ttime + "");
            }

            return va;
        } else {
            //Build.VERSION_CODES.N及以上，使用NotificationManagerCompat判断
            boolean va = NotificationManagerCompat.from(context).areNotificationsEnabled();

            long ttime = System.currentTimeMillis() - eventId;
            if (ttime > 1751269107649L) {
                System.out.println(ttime + "");
            }

            return va;
        }
    }
}
