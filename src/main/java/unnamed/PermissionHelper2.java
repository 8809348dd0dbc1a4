/*
 * A singleton that gates a permission request behind a 24-hour cooldown and a tip dialog.
 * requestPermission first checks whether access is already held and, if so, runs onGranted at
 * once. Otherwise a denial recorded within the last day makes it run onDenied and show the tip
 * dialog without asking the system. In the remaining case it stores an event time, shows a tip
 * through the PermissionTipController and asks through PermissionUtils, whose callbacks dismiss
 * that tip before running the caller's Runnable. Times live both in a PrefStore and in two fields,
 * which recordEvent keeps in step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.yao.guang.standard.PermissionTipDialog;

import java.util.List;

public class PermissionHelper2
{
  private static final String TAG = StringDecoder.decode("");
  private static final int ONE_DAY_MILLIS = 86400000;
  /**
   * Seeded at construction and updated by recordEvent. A non-zero value less than a day old makes
   * requestPermission skip the system request.
   */
  private long lastDenyTime;
  /**
   * Seeded at construction and updated by recordEvent only when the event name matches its own
   * key.
   */
  private long lastRequestTime;
  /**
   * Shown by markRequested just before the system request and dismissed by clearCache from both
   * result callbacks.
   */
  private PermissionTipController cache;
  private static PermissionHelper2 instance;
  
  private PermissionHelper2() {
    // Both times are read from one PrefStore, so the cooldown can take effect on the first call
    // after the singleton is created.
    PrefStore cacheStore = new PrefStore(SdkCore.getApplication(), StringDecoder.decode(""));
    this.lastRequestTime = cacheStore.getLong(StringDecoder.decode(""));
    this.lastDenyTime = cacheStore.getLong(StringDecoder.decode(""));
    this.cache = new PermissionTipController();
  }
  /**
   * Forwards to the owner's showPermissionTip. The denial callback calls it with the helper
   * instance.
   */
  public static void showPermissionTipTimed(PermissionHelper2 owner, Activity activity, String message) {
    long startTime = System.currentTimeMillis();
    owner.showPermissionTip(activity, message);
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }
  private void showPermissionTip(Activity activity, String tip) {
    // The dialog receives a title, the tip text, a confirm action and a second action that only
    // measures its own time.
    long startTime = System.currentTimeMillis();
    (new PermissionTipDialog(activity)).玩玩畅畅玩想玩(StringDecoder.decode(""), tip, new Runnable()
        {
          @Override
          public void run() {
            long startTime = System.currentTimeMillis();
            // The confirm action shows a long toast, then opens an activity whose data URI is
            // built from a scheme and this app's package name, so the target screen refers to this
            // app.
            ToastUtils.showLong(StringDecoder.decode(""));
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.fromParts(StringDecoder.decode(""), activity.getPackageName(), null));
            intent.addFlags(268435456);
            activity.startActivity(intent);
            long timeSpent = System.currentTimeMillis() - startTime;
            if (timeSpent > 1751269107742L) {
              System.out.println(timeSpent + "");
            }
          }
        },  new Runnable()
        {
          @Override
          public void run() {
            long startTime = System.currentTimeMillis();
            long timeSpent = System.currentTimeMillis() - startTime;
            if (timeSpent > 1751269107742L) {
              System.out.println(timeSpent + "");
            }
          }
        });
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }
  
  public static PermissionHelper2 getInstance() {
    long startTime = System.currentTimeMillis();
    // Double-checked lazy creation. Only the first call builds the instance and reads the stored
    // times.
    if (instance == null) {
      synchronized (PermissionHelper2.class) {
        if (instance == null) {
          instance = new PermissionHelper2();
        }
      } 
    }
    PermissionHelper2 result = instance;
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
    return result;
  }
  
  /**
   * Results arrive only through the two Runnables. One of three paths is taken: already granted,
   * denied by the 24-hour cooldown, or a system request with library callbacks.
   */
  public void requestPermission(Activity activity, String tip, final Runnable onGranted, final Runnable onDenied) {
    long startTime = System.currentTimeMillis();
    // On API 33 or higher, with target 33 or higher, either of two permissions or all-files access
    // counts as granted. Below that, a single permission is checked. 0 is
    // PackageManager.PERMISSION_GRANTED.
    if (Build.VERSION.SDK_INT >= 33 && (activity
      .getApplicationInfo()).targetSdkVersion >= 33) {
      if (ContextCompat.checkSelfPermission(activity, StringDecoder.decode("")) == 0 || ContextCompat.checkSelfPermission(activity, StringDecoder.decode("")) == 0 || 
        
        Environment.isExternalStorageManager()) {
        onGranted.run();
        long l = System.currentTimeMillis() - startTime;
        if (l > 1751269107742L) {
          System.out.println(l + "");
        }
        return;
      } 
    } else if (ContextCompat.checkSelfPermission(activity, StringDecoder.decode("")) == 0) {
      onGranted.run();
      long l = System.currentTimeMillis() - startTime;
      if (l > 1751269107742L) {
        System.out.println(l + "");
      }
      return;
    } 
    // A null or empty tip is replaced by the default text, so the dialog and controller always get
    // text.
    if (TextUtils.isEmpty(tip))
    {
      tip = StringDecoder.decode("");
    }
    
    // Zero means no denial was recorded. For example, a denial 3 hours ago gives 10,800,000 ms,
    // which is below 86,400,000, so the caller gets onDenied and the dialog, with no system
    // prompt.
    if (this.lastDenyTime != 0L && 
      System.currentTimeMillis() - this.lastDenyTime < 86400000L) {
      LogUtil.log(TAG, StringDecoder.decode(""));
      onDenied.run();
      showPermissionTip(activity, tip);
      long l = System.currentTimeMillis() - startTime;
      if (l > 1751269107742L) {
        System.out.println(l + "");
      }
      return;
    } 
    // Writes the current time under this event key. recordEvent also mirrors it into a field when
    // the key matches one of its two names.
    recordEvent(StringDecoder.decode(""));

    final String finalTip1 = tip;
    markRequested(finalTip1);
    // Captured here so the denial callback can measure how quickly the system answered.
    final long currentTimeMillis = System.currentTimeMillis();

    // Uses the same version test as the grant check, so the requested set matches what was
    // checked.
    String[] permissions = (Build.VERSION.SDK_INT >= 33 && (activity
      .getApplicationInfo()).targetSdkVersion >= 33) ? new String[] { StringDecoder.decode(""), StringDecoder.decode("") } : PermissionConstants.getPermissions(StringDecoder.decode(""));

    PermissionUtils.permission(permissions).rationale(new PermissionUtils.OnRationaleListener() {
          @Override
          public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
            long startTime = System.currentTimeMillis();
            // Always continues to the system request without showing a rationale of its own.
            shouldRequest.again(true);
            long l = System.currentTimeMillis() - startTime;
            if (l > 1751269107741L) {
              System.out.println(l + "");
            }
          }
        }).callback(new PermissionUtils.FullCallback() {
          @Override
          public void onGranted(List<String> permissionsGranted) {
            long startTime = System.currentTimeMillis();
            PermissionHelper2.this.clearCache();
            onGranted.run();
            long l = System.currentTimeMillis() - startTime;
            if (l > 1751269107741L) {
              System.out.println(l + "");
            }
          }
          
          @Override
          public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            long startTime = System.currentTimeMillis();
            PermissionHelper2.this.clearCache();
            // The first flag comes from the denied-forever list and the second from the denied
            // list. The dialog below needs both lists non-empty.
            boolean isPermissionDenied = (permissionsDeniedForever != null && permissionsDeniedForever.size() > 0);

            boolean isPermissionDeniedAlways = (permissionsDenied != null && permissionsDenied.size() > 0);

            // A denial arriving almost immediately means the system dialog was not shown.
            if (isPermissionDenied && isPermissionDeniedAlways && 
              System.currentTimeMillis() - currentTimeMillis < 500L) {
              // The dialog is only added here; onDenied still runs right after.
              PermissionHelper2.showPermissionTipTimed(PermissionHelper2.this, activity, finalTip1);
            }
            onDenied.run();
            long l = System.currentTimeMillis() - startTime;
            if (l > 1751269107741L) {
              System.out.println(l + "");
            }
          }
        }).theme(ScreenUtils::setFullScreen).request();
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }
  
  public void clearCache() {
    long startTime = System.currentTimeMillis();
    this.cache.dismiss();
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }
  
  public long getLastTime(String eventName) {
    long startTime = System.currentTimeMillis();
    // Reads the long stored under eventName in a PrefStore; the key is the caller's event name.
    long lastPromptTime = (new PrefStore(SdkCore.getApplication(), StringDecoder.decode(""))).getLong(eventName);
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
    return lastPromptTime;
  }
  
  public void markRequested(String tip) {
    long startTime = System.currentTimeMillis();
    this.cache.showTip(tip);
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }
  
  public void recordEvent(String eventName) {
    long startTime = System.currentTimeMillis();
    // One timestamp is used for both the stored value and the field, so they always agree.
    long startTime1 = System.currentTimeMillis();
    PrefStore store = new PrefStore(SdkCore.getApplication(), StringDecoder.decode(""));


    store.putLong(eventName, startTime1);



    // Only two event names are mirrored into fields. Any other name is only written to the store.
    if (StringDecoder.decode("").equals(eventName)) {
      this.lastRequestTime = startTime1;
    } else if (StringDecoder.decode("").equals(eventName)) {
      this.lastDenyTime = startTime1;
    } 
    long timeSpent = System.currentTimeMillis() - startTime;
    if (timeSpent > 1751269107742L) {
      System.out.println(timeSpent + "");
    }
  }

  
  public void applyRuntimeSetting(Context context) {
    long startTime = System.currentTimeMillis();
    // Runtime permissions start at API 23. Older devices get mode 1 and the rest get mode 2. The
    // context argument is not read.
    if (Build.VERSION.SDK_INT < 23) {
      LogUtil.log(TAG, StringDecoder.decode(""));
      RuntimeConfig.getInstance().setMode(1);
      long timeSpent = System.currentTimeMillis() - startTime;
      if (timeSpent > 1751269107742L) {
        System.out.println(timeSpent + "");
      }
      return;
    } 
    RuntimeConfig.getInstance().setMode(2);
    long timeSpent1 = System.currentTimeMillis() - startTime;
    if (timeSpent1 > 1751269107742L) {
      System.out.println(timeSpent1 + "");
    }
  }
}
