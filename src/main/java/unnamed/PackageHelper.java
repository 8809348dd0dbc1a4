/*
 * Wraps PackageManager and activity-launch calls in static helpers. Some query apps: labels,
 * icons, versions, install time and the list of non-system packages. Others resolve the current
 * process name or start install, market, settings and launch intents. installApk chains
 * buildInstallIntent into startActivitySafely, which several launchers share to turn launch
 * exceptions into a boolean. Many lookups catch failures and return an empty string, zero, false
 * or null instead of throwing, and getFirstInstallTime keeps the only mutable state, a static
 * cache. Each method records its start time and prints the elapsed milliseconds only when that
 * exceeds a fixed constant.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageHelper {

    /**
     * The launch goes through the application context, so the intent must carry a new-task flag,
     * which buildInstallIntent sets. Returns false when no activity accepts the intent or the
     * launch throws.
     */
    public static boolean installApk(Context context, File file){
        long l = System.currentTimeMillis();
        Intent install = buildInstallIntent(context, file);
        boolean result = startActivitySafely(context.getApplicationContext(), install);
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return result;
    }

    /**
     * Always returns an intent. When the context is null or the file is missing or not a regular
     * file, the intent has its action and flags but no data, and the caller still decides whether
     * to launch it.
     */
    public static Intent buildInstallIntent(Context context, File file) {
        long l = System.currentTimeMillis();
        Intent install = new Intent(StringDecoder.decode(""));
        // 268435457 is FLAG_ACTIVITY_NEW_TASK (0x10000000) plus FLAG_GRANT_READ_URI_PERMISSION
        // (0x1). The first allows starting from a non-activity context, and the second lets the
        // receiving app read a content URI.
        install.setFlags(268435457);
        if (context == null || !file.exists() || !file.isFile()) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return install;
        }
        Uri uri;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A raw file URI is used only when the app targets, or the device runs, below API 24.
        // Otherwise a FileProvider content URI is built whose authority is the package name plus a
        // suffix; that authority must match a provider declared in the manifest, or getUriForFile
        // throws.
        if (applicationInfo.targetSdkVersion < 24 || Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(""), file);
        }
        // setDataAndType is needed because calling setData and setType separately would clear each
        // other's value.
        install.setDataAndType(uri, StringDecoder.decode(""));
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return install;
    }

    /**
     * Any exception from startActivity is printed and turned into false, for example when no
     * activity matches or a non-activity context launches without a new-task flag. True means only
     * that the call returned without throwing.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        long l = System.currentTimeMillis();
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return false;
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return true;
    }

    /**
     * Returns whether any activity can handle the intent built from the decoded action and URI.
     */
    public static boolean hasMarketApp(Context context) {
        long l = System.currentTimeMillis();
        Uri uri = Uri.parse(StringDecoder.decode(""));
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // resolveActivity returns null when no installed activity matches, so availability is
        // checked without attempting a launch.
        boolean has = intent.resolveActivity(context.getPackageManager()) != null;
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return has;
    }

    /**
     * Returns an empty string, never null, for null inputs or a null label, so callers can display
     * the result directly.
     */
    public static String getAppLabel(Context context, ApplicationInfo applicationInfo) {
        long l = System.currentTimeMillis();
        if (context == null || applicationInfo == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return "";
        }
        CharSequence charSequence = applicationInfo.loadLabel(context.getPackageManager());
        String string = charSequence != null ? charSequence.toString() : "";
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return string;
    }

    /**
     * 判断一个App是否安装
     * @param packageName String
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        long l = System.currentTimeMillis();
        if (context == null || packageName == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return false;
        }
        PackageInfo packageInfo = null;
        // getPackageInfo throws for unknown packages, and the empty catch makes that, or any other
        // failure, read as not installed.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        boolean isInstalled = packageInfo != null;
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return isInstalled;
    }

    /**
     * The intent has only a component set, so the activity query can match at most that component.
     * A non-empty result means it resolves as an activity; services or receivers with the same
     * name are not found because only activities are queried.
     */
    public static boolean isComponentAvailable(Context context, ComponentName componentName) {
        long l = System.currentTimeMillis();
        if (context == null || componentName == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(componentName);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                long offset = System.currentTimeMillis() - l;
                if (offset > 1751269106406L) {
                    System.out.println(offset+"");
                }
                return true;
            }
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return false;
        }
    }

    /**
     * Returns null for null inputs, an unknown package or an OutOfMemoryError while loading the
     * icon. The error is caught without logging so that a large icon does not crash the caller.
     */
    public static Drawable getAppIconByPackage(Context context, String str) {
        long l = System.currentTimeMillis();
        if (context == null || str == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = packageManager.getApplicationInfo(str, 0).loadIcon(packageManager);
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return null;
    }

    /**
     * Tries AppUtils first and falls back to this app's own manifest label when that throws or
     * gives an empty name. If both fail, the empty string is returned. The context is used only by
     * the fallback.
     */
    public static String getAppName(Context context) {
        long l = System.currentTimeMillis();
        String str = "";
        try {
            str = AppUtils.getAppName();
        } catch (Exception unused) {
        }
        try {
            if (TextUtils.isEmpty(str)) {
                str = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            }
        } catch (Exception unused2) {
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return str;
    }

    public static String getProcessNameByReflection() {
        long l = System.currentTimeMillis();
        String string = null;
        try {
            // The class is loaded through the Application class loader without running its static
            // initializer. invoke is called with a null receiver, so the looked-up method must be
            // static and take no arguments.
            Method method = Class.forName(StringDecoder.decode(""), false, Application.class.getClassLoader())
                    .getDeclaredMethod(StringDecoder.decode(""));
            method.setAccessible(true);
            Object invoke = method.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                string = (String) invoke;
            }
        } catch (Throwable unused) {
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return string;
    }

    /**
     * 0 means the value has not been loaded yet. Once a lookup succeeds, the value is reused for
     * the rest of the process.
     */
    private static long cachedFirstInstallTime = 0;

    public static long getFirstInstallTime(Context context) {
        long l = System.currentTimeMillis();
        // A failed lookup leaves the cache at 0, so the next call queries PackageManager again.
        if (cachedFirstInstallTime != 0) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return cachedFirstInstallTime;
        }
        
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            // Logs both the first-install and last-update times before caching the first-install
            // time.
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + firstInstallTime + StringDecoder.decode("") + packageInfo.lastUpdateTime);
            cachedFirstInstallTime = firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return cachedFirstInstallTime;
    }

    /**
     * Returns an empty string when the lookup fails, but a package's versionName can itself be
     * null, and that null is passed through.
     */
    public static String getVersionName(Context context, String packageName) {
        long l = System.currentTimeMillis();
        String str = "";
        try {
            str = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return str;
    }

    /**
     * Tries sources in order and returns the first non-empty name: Application.getProcessName on
     * API 28 and up, then the first line of a file whose path is built around myPid, then
     * ActivityManager's running processes, then reflection.
     */
    public static String getProcessName(Context context) {
        long l = System.currentTimeMillis();
        String str;
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                long offset = System.currentTimeMillis() - l;
                if (offset > 1751269106406L) {
                    System.out.println(offset+"");
                }
                return processName;
            }

        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(StringDecoder.decode("") + android.os.Process.myPid() + StringDecoder.decode(""))));
            // readLine returns null on an empty file; the resulting NullPointerException falls
            // into the catch, and the next source is tried.
            str = bufferedReader.readLine().trim();
            bufferedReader.close();
            if (!TextUtils.isEmpty(str)) {
                long offset = System.currentTimeMillis() - l;
                if (offset > 1751269106406L) {
                    System.out.println(offset+"");
                }
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int myPid = android.os.Process.myPid();

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(StringDecoder.decode(""))).getRunningAppProcesses();
        // A non-null list ends the search here. If no entry has this pid, the method returns null
        // without trying reflection.
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == myPid) {
                    str = runningAppProcessInfo.processName;
                    long offset = System.currentTimeMillis() - l;
                    if (offset > 1751269106406L) {
                        System.out.println(offset+"");
                    }
                    return str;
                }
            }
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return null;
        }

        // Reached only when getRunningAppProcesses returned null.
        str = getProcessNameByReflection();
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return str;
    }

    /**
     * Unlike getAppIconByPackage, exceptions and OutOfMemoryError thrown by loadIcon reach the
     * caller.
     */
    public static Drawable getAppIcon(Context context, ApplicationInfo applicationInfo) {
        long l = System.currentTimeMillis();
        if (context == null || applicationInfo == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return null;
        }

        Drawable loadIcon = applicationInfo.loadIcon(context.getPackageManager());
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return loadIcon;
    }

    /**
     * When the permission is already granted, opens the activity for the given action in a new
     * task. Otherwise it requests the permission only if the context is an Activity, because
     * requestPermissions needs one, using request code 1001 for the activity's result callback. A
     * non-Activity context without the permission does nothing.
     */
    public static void requestPermission(Context context) {
        long l = System.currentTimeMillis();
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) ==
                PackageManager.PERMISSION_GRANTED) {
            //已有权限

            Intent intent = new Intent(StringDecoder.decode(""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Called directly rather than through startActivitySafely, so a missing handler throws
            // to the caller.
            context.startActivity(intent);

        } else if (context instanceof Activity) {

            ActivityCompat.requestPermissions((Activity) context, new String[]{StringDecoder.decode("")}, 1001);

        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
    }

    /**
     * Appends the package name to a URI prefix and launches only if something resolves. If nothing
     * resolves, it swaps in a second URI on the same intent, keeping its action, and checks again.
     * If neither resolves, nothing is launched and nothing is reported.
     */
    public static void openAppDetailSettings(Context context) {
        long l = System.currentTimeMillis();
        Uri uri = Uri.parse(StringDecoder.decode("") + context.getPackageName());
        Intent mIntent = new Intent(StringDecoder.decode(""));
        mIntent.setData(uri);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
        mIntent.setFlags(268435456);
        if (mIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context,mIntent);
        } else {
            // 备选方案
            mIntent.setData(Uri.parse(StringDecoder.decode("") + context.getPackageName()));
            mIntent.setFlags(268435456);

            if (mIntent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context,mIntent);
            }
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        long l = System.currentTimeMillis();
        int i = 0;
        try {
            // Returns 0 when the package is missing or the lookup throws, so 0 cannot be told
            // apart from a real version code of 0.
            i = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;//得到版本信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return i;
    }

    /**
     * No resolve check or catch: if no activity handles the action, the exception reaches the
     * caller.
     */
    public static void openDefaultActivity(Context context) {
        long l = System.currentTimeMillis();
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
    }

    /**
     * 根据包名获取应用名称
     * @param context 上下文对象
     * @param str 包名
     * @return 返回包名对应的应用名称
     */
    public static String getAppLabelByPackage(Context context, String str) {
        long l = System.currentTimeMillis();
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws for unknown packages, so an unknown name ends in the catch
            // and returns an empty string.
            String string = packageManager.getApplicationLabel(packageManager.getApplicationInfo(str, 0)).toString();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return "";
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        long l = System.currentTimeMillis();

        boolean z = true;
        try {
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher entry. Any exception from the launch that follows is caught and reported as
            // false.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }

        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return z;

    }

    public static List<String> getNonSystemPackageNames(Context context) {
        long l = System.currentTimeMillis();

        // A null context gives null rather than an empty list, so callers must check for both.
        if (context == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return null;
        }
        // Failures from getInstalledPackages are not caught and reach the caller.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> arrayList = new ArrayList<>();
        for (PackageInfo packageInfo : installedPackages) {
            // (flags & 1) tests ApplicationInfo.FLAG_SYSTEM, so only packages without the system
            // flag are kept. Updated system apps still carry that flag and are left out.
            if ((packageInfo.applicationInfo.flags & 1) == 0) {
                arrayList.add(packageInfo.packageName);
            }
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return arrayList;

    }

    public static void openSettingsIntent(Context context) {
        long l = System.currentTimeMillis();
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setFlags(268435456);
        // Launch failures are swallowed by startActivitySafely, so the caller gets no signal that
        // the settings screen did not open.
        startActivitySafely(context,intent);
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
    }

    public static boolean openUri(Context context, String str) {
        long l = System.currentTimeMillis();
        boolean z = false;
        if (str == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return false;
        }
        // Uri.parse does not validate its input, so a malformed string still produces a Uri. The
        // failure then shows only as a launch exception, which is caught below and gives false.
        Uri parse2 = Uri.parse(str);

        if (parse2 != null) {
            Intent intent = new Intent(StringDecoder.decode(""), parse2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                z = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return z;

    }

    public static String getExternalStoragePath() {
        long l = System.currentTimeMillis();
        // Returns the external storage root only when the storage state matches the given state
        // string, ignoring case; otherwise returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(StringDecoder.decode(""))) {

            String file = Environment.getExternalStorageDirectory().toString();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106406L) {
                System.out.println(offset+"");
            }
            return file;

        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
        return null;
    }

    /**
     * Takes packageName first, the reverse of the other helpers. Returns null for null inputs or
     * when the package has no launch entry.
     */
    public static Intent getLaunchIntent(String packageName, Context context) {
        long l = System.currentTimeMillis();

        if (packageName == null || context == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return intent;

    }

    /**
     * Returns the icon resource id from the package's manifest; it refers to that package's
     * resources, not this app's. 0 covers null input, no icon, an unknown package, a failure or an
     * OutOfMemoryError.
     */
    public static int getAppIconRes(Context context, String packageName) {
        long l = System.currentTimeMillis();
        if (context == null || packageName == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return 0;
        }
        try {
            int i = context.getPackageManager().getApplicationInfo(packageName, 0).icon;
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return 0;
        } catch (OutOfMemoryError unused2) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return 0;
        }

    }

    public static void openMarketPage(Context context,String packageName) {
        long l = System.currentTimeMillis();
        // The package name is concatenated unchecked, so a null name becomes the text "null"
        // inside the URI.
        Uri uri = Uri.parse(StringDecoder.decode("") + packageName);

        Intent mIntent = new Intent(StringDecoder.decode(""));
        mIntent.setData(uri);
        mIntent.setFlags(268435456);
        // Uses the same two-step pattern as openAppDetailSettings: the first URI is tried, then a
        // fallback URI on the same action. Nothing is launched if neither resolves.
        if (mIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context,mIntent);

        } else {
            // 备选方案
            mIntent.setData(Uri.parse(StringDecoder.decode("") + packageName));
            mIntent.setFlags(268435456);

            if (mIntent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context,mIntent);


            }
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106406L) {
            System.out.println(offset+"");
        }
    }

    /**
     * Returns the icon PackageManager reports for that activity. Null inputs, an unknown component
     * or an OutOfMemoryError give null.
     */
    public static Drawable getActivityIcon2(Context context, ComponentName componentName) {
        long l = System.currentTimeMillis();

        if (context == null || componentName == null) {
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return null;
        }
        try {
            Drawable activityIcon = context.getPackageManager().getActivityIcon(componentName);
            long offset = System.currentTimeMillis() - l;
            if (offset > 1751269106407L) {
                System.out.println(offset+"");
            }
            return activityIcon;
        } catch (Exception e) {
        	e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        long offset = System.currentTimeMillis() - l;
        if (offset > 1751269106407L) {
            System.out.println(offset+"");
        }
        return null;
    }

}
