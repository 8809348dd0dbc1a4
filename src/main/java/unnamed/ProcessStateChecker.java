package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 检查当前进程：state 0 表示应当运行在应用主进程里。
 */
public final class ProcessStateChecker {

    private ProcessStateChecker() {
    }

    public static boolean checkState(int state) {
        Context context = SdkCore.getApplication();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                boolean main = context.getPackageName().equals(info.processName);
                return state == 0 ? main : !main;
            }
        }
        return false;
    }
}
