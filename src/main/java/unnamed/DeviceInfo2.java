/*
 * Gathers device, network, app and identifier facts for the rest of the program through static
 * methods, and several of them cache their first answer in static fields so later calls skip the
 * system query. The IMEI, Android ID, MAC address, location, tablet flag and first install time
 * are each read once and then reused. Each read depends on the platform version, a runtime
 * permission check or flags on the AppConfig3 instance that ServiceLocator returns. The two user
 * agent strings are filled by requestUserAgent, which hands a task to BackgroundExecutor that
 * stores them through the setters, and the getters return null until a value has been stored. None
 * of the static caches are synchronized, so concurrent first calls may each run the underlying
 * query.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

public class DeviceInfo2 {
   /**
    * Evaluated once, when the class loads: true on API level 19 and later.
    */
   public static final boolean SDK_AT_LEAST_KITKAT = Build.VERSION.SDK_INT >= 19;
   /**
    * Set by setUserAgent; requestUserAgent's task fills it from WebSettings.getDefaultUserAgent,
    * and it stays null until then.
    */
   private static String userAgent;
   /**
    * Set by setSystemUserAgent; requestUserAgent's task fills it from a system property, and it
    * stays null until then.
    */
   private static String systemUserAgent;
   /**
    * Cached Android ID, where null means not yet read. Both getAndroidId and resolveUserAgent
    * write it.
    */
   private static String androidId;
   /**
    * Cached IMEI. While it is null, the next getImei call queries again. On API 29 and later an
    * empty string is cached, so later calls return it at once.
    */
   private static String imei = null;
   /**
    * Cached MAC address. getMacAddress stores a result only when it is non-null, and an empty
    * string counts as a result.
    */
   private static String macAddress = null;
   /**
    * Cached location as {longitude, latitude}, with longitude first. Once set it is returned on
    * every later getLocation call, and no code here clears it.
    */
   private static double[] lastLocation;
   /**
    * Set before checkTabletLayout runs, so that later isTablet calls read isTablet instead of
    * checking again.
    */
   private static boolean tabletChecked;
   private static boolean isTablet;
   /**
    * Becomes true only after requestUserAgent has scheduled its task, so later calls return
    * without scheduling again.
    */
   private static boolean userAgentRequested;
   /**
    * Zero means not loaded. A failed lookup also stores zero, so the next call tries again.
    */
   private static long firstInstallTime;

   /**
    * Stores the given string as the WebView user agent and returns the same argument.
    */
   public static String setUserAgent(String userAgent) {
      long start = System.currentTimeMillis();
      DeviceInfo2.userAgent = userAgent;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return userAgent;
   }

   /**
    * Stores the given string as the system user agent and returns the same argument.
    */
   public static String setSystemUserAgent(String userAgent) {
      long start = System.currentTimeMillis();
      systemUserAgent = userAgent;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return userAgent;
   }

   /**
    * Returns null until requestUserAgent's task, or a direct setUserAgent call, has stored a
    * value.
    */
   public static String getUserAgent() {
      long start = System.currentTimeMillis();
      String result = DeviceInfo2.userAgent;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return result;
   }

   public static String getSystemUserAgent() {
      long start = System.currentTimeMillis();
      String s = DeviceInfo2.systemUserAgent;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return s;
   }

   /**
    * Any positive cached value is returned at once. Otherwise it reads this app's own PackageInfo.
    * If that throws NameNotFoundException, it stores and returns 0, and the next call repeats the
    * lookup.
    */
   public static long getFirstInstallTime(Context context) {
      long start = System.currentTimeMillis();
      if (firstInstallTime > 0L) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return firstInstallTime;
      } else {
         PackageManager packageManager = context.getPackageManager();
         long installTime = 0L;

         try {
            installTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }

         firstInstallTime = installTime;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return installTime;
      }
   }

   /**
    * Fills a fresh DisplayMetrics from the default display of the WindowManager service on every
    * call, with no caching.
    */
   public static int getScreenWidth(Context context) {
      long start = System.currentTimeMillis();
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)context.getSystemService(StringDecoder.decode(""));
      windowManager.getDefaultDisplay().getMetrics(metrics);
      int width = metrics.widthPixels;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return width;
   }

   /**
    * Reads height the same way getScreenWidth reads width, from a new DisplayMetrics each time.
    */
   public static int getScreenHeight(Context context) {
      long start = System.currentTimeMillis();
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)context.getSystemService(StringDecoder.decode(""));
      windowManager.getDefaultDisplay().getMetrics(metrics);
      int height = metrics.heightPixels;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return height;
   }

   /**
    * Joins width and height with a decoded separator. For example, 1080 and 2340 give "1080", then
    * the separator, then "2340".
    */
   public static String getScreenResolution(Context context) {
      long start = System.currentTimeMillis();
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)context.getSystemService(StringDecoder.decode(""));
      windowManager.getDefaultDisplay().getMetrics(metrics);
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      String resolution = width + StringDecoder.decode("") + height;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return resolution;
   }

   /**
    * Returns the cached value whenever imei is non-null. Otherwise it reads the device ID only
    * below API 29, only when config allows it and the permission check passes. Every outcome is
    * then stored in imei.
    */
   @SuppressLint("HardwareIds")
   public static String getImei(Context context) {
      long start = System.currentTimeMillis();
      if (imei != null) {
         if (!TextUtils.isEmpty(imei)) {
            // The cached value is logged only when it is non-empty, for example not when API 29+
            // stored an empty string.
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + imei);
         }

         String cached = imei;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return cached;
      } else {
         String deviceId = null;
         AppConfig3 config = ServiceLocator.get(AppConfig3.class);
         int sdkInt = Build.VERSION.SDK_INT;
         // From API 29 the device ID is never requested. An empty string is returned and cached,
         // so the branches below are skipped from then on.
         if (sdkInt >= 29) {
            deviceId = "";
         } else if (!config.isImeiDisabled() && ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) == 0) {
            // Reached only below API 29, when isImeiDisabled is false and checkSelfPermission
            // returns 0, which is PackageManager.PERMISSION_GRANTED.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
            // API 26 and later use getImei, and earlier versions use getDeviceId.
            if (sdkInt >= 26) {
               deviceId = telephonyManager.getImei();
            } else {
               deviceId = telephonyManager.getDeviceId();
            }

            if (deviceId == null) {
               imei = "";
               LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
               LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + deviceId);
            }
         } else {
            // A disabled config or a denied permission leaves deviceId null. The assignment below
            // stores that null, so the next call checks again.
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
         }

         // A null deviceId leaves imei null here, so a missing IMEI is looked up again on the next
         // call instead of being remembered.
         imei = deviceId;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return deviceId;
      }
   }

   /**
    * Used by getMacAddress below API 23. A null context gives "", and a missing connection info
    * gives null. A non-empty MAC is upper-cased with Locale.ENGLISH, so hex letters are not
    * changed by locale-specific case rules.
    */
   private static String getWifiMacAddress(Context context) {
      long start = System.currentTimeMillis();
      if (context == null) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return "";
      } else {
         WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(StringDecoder.decode(""));
         WifiInfo connectionInfo = null;

         // Any exception from getConnectionInfo leaves connectionInfo null, and the method then
         // returns null.
         try {
            connectionInfo = wifiManager.getConnectionInfo();
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (connectionInfo == null) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return null;
         } else {
            String mac = connectionInfo.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
               mac = mac.toUpperCase(Locale.ENGLISH);
            }

            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return mac;
         }
      }
   }

   /**
    * Used by getMacAddress on API 23. It runs a decoded shell command and keeps the first output
    * line, trimmed. It returns null when there is no output or when an IOException is thrown.
    */
   private static String getMacFromShell() {
      long start = System.currentTimeMillis();
      String mac = null;

      String line;
      try {
         Process process = Runtime.getRuntime().exec(StringDecoder.decode(""));
         InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
         LineNumberReader lineReader = new LineNumberReader(streamReader);

         // Only the first line of the command output is used
         for(line = ""; line != null; ) {
            line = lineReader.readLine();
            if (line != null) {
               mac = line.trim();
               break;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return mac;
   }

   /**
    * Returns true only when an active NetworkInfo exists and reports connected. A null context, a
    * null service or any exception gives false.
    */
   public static boolean isNetworkConnected(Context context) {
      long start = System.currentTimeMillis();
      boolean connected = false;
      if (context != null) {
         try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager != null) {
               NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
               if (networkInfo != null && networkInfo.isConnected()) {
                  connected = true;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return connected;
   }

   /**
    * Type 1 is ConnectivityManager.TYPE_WIFI. result keeps its false start value if an exception
    * is thrown before it is assigned, and also when context is null.
    */
   public static boolean isWifiConnected(Context context) {
      long start = System.currentTimeMillis();
      boolean wifi = true;
      boolean result = false;
      if (context != null) {
         try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager != null) {
               NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
               if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() != 1) {
                  wifi = false;
               }
            } else {
               wifi = false;
            }

            result = wifi;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return result;
   }

   /**
    * Returns a decoded label for the active network and "" when there is none. A null context or
    * any exception is swallowed, which also gives "".
    */
   public static String getNetworkType(Context context) {
      long start = System.currentTimeMillis();
      String type = "";

      try {
         ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(""));
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         if (networkInfo == null) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return "";
         }

         // Type 1 is TYPE_WIFI and type 0 is TYPE_MOBILE. The subtype values in the switch are
         // TelephonyManager NETWORK_TYPE constants, for example 1 is GPRS, 2 is EDGE, 3 is UMTS
         // and 13 is LTE.
         if (networkInfo.getType() == 1) {
            type = StringDecoder.decode("");
         } else if (networkInfo.getType() == 0) {
            switch (networkInfo.getSubtype()) {
               case 1:
               case 2:
                  type = StringDecoder.decode("");
                  break;
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
               case 12:
               case 14:
               case 15:
               case 17:
                  type = StringDecoder.decode("");
                  break;
               case 13:
                  type = StringDecoder.decode("");
                  break;
               // Subtypes not listed above, such as 16 or 20, fall through to this default label.
               default:
                  type = StringDecoder.decode("");
            }
         } else {
            type = StringDecoder.decode("");
         }
      } catch (Exception e) {
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return type;
   }

   /**
    * The order of checks is the cache, then the isAndroidIdDisabled flag, then Settings.Secure. A
    * disabled flag returns "" without caching anything. A null context returns null and leaves the
    * cache unset.
    */
   @SuppressLint("HardwareIds")
   public static String getAndroidId(Context context) {
      long start = System.currentTimeMillis();
      if (androidId != null) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return androidId;
      } else if (ServiceLocator.get(AppConfig3.class).isAndroidIdDisabled()) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return "";
      } else {
         String id = null;
         if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
            // A null result from Settings.Secure leaves the cache null, so the next call reads the
            // setting again.
            androidId = id;
         }

         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return id;
      }
   }

   /**
    * Below API 19 it always returns true. Otherwise only the second checkOpNoThrow result is
    * compared with 0, which is AppOpsManager.MODE_ALLOWED. Any exception, including a failed
    * ApplicationInfo lookup, gives false.
    */
   public static boolean isAppOpAllowed(Context context) {
      long start = System.currentTimeMillis();
      if (Build.VERSION.SDK_INT >= 19) {
         boolean allowed = true;
         int mode;
         try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(StringDecoder.decode(""));
            appOpsManager.checkOpNoThrow(StringDecoder.decode(""), applicationInfo.uid, applicationInfo.packageName);
            mode = appOpsManager.checkOpNoThrow(StringDecoder.decode(""), applicationInfo.uid, applicationInfo.packageName);
         } catch (Exception e) {
            e.printStackTrace();
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return false;
         }

         if (mode != 0) {
            allowed = false;
         }

         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return allowed;
      } else {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return true;
      }
   }

   /**
    * Reads an integer secure setting with a default of 0. Any non-zero value gives true. Any
    * Throwable, for example from a null context, gives false.
    */
   public static boolean isDevelopmentEnabled(Context context) {
      long start = System.currentTimeMillis();

      int value;
      try {
         value = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
      } catch (Throwable e) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return false;
      }

      boolean enabled;
      if (value != 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return enabled;
   }

   /**
    * Follows the same rule as isDevelopmentEnabled for a different decoded setting: non-zero gives
    * true, and a read failure gives false.
    */
   public static boolean isAdbEnabled(Context context) {
      long start = System.currentTimeMillis();

      int value;
      try {
         value = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
      } catch (Throwable e) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return false;
      }

      boolean enabled;
      if (value != 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return enabled;
   }

   /**
    * Delegates to PhoneUtils.isSimCardReady. A Throwable there gives true, so a failed check is
    * reported as ready.
    */
   public static boolean isSimReady() {
      long start = System.currentTimeMillis();

      boolean ready;
      try {
         ready = PhoneUtils.isSimCardReady();
      } catch (Throwable e) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106409L) {
            System.out.println(end - start + "");
         }

         return true;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return ready;
   }

   /**
    * Returns the processor count the JVM reports at the time of the call.
    */
   public static int getCpuCount() {
      long start = System.currentTimeMillis();
      int count = Runtime.getRuntime().availableProcessors();
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return count;
   }

   /**
    * Starts from a decoded default, which is returned when context is null or the TelephonyManager
    * call throws. Otherwise it returns whatever getSimOperator gives, which may be empty.
    */
   public static String getSimOperator2(Context context) {
      long start = System.currentTimeMillis();
      String operator = StringDecoder.decode("");
      if (context != null) {
         try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
            operator = telephonyManager.getSimOperator();
         } catch (Throwable e) {
         }
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return operator;
   }

   /**
    * Uses the SIM country ISO when it is non-empty. Otherwise it falls back to the default
    * locale's country, lower-cased. Errors from a null context or service are swallowed, and the
    * fallback is used.
    */
   public static String getSimCountry(Context context) {
      long start = System.currentTimeMillis();
      String country = null;

      try {
         TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
         if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso();
         }
      } catch (Throwable e) {
      }

      if (country == null || country.equals("")) {
         country = Locale.getDefault().getCountry().toLowerCase();
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return country;
   }

   /**
    * Formats the locale language together with the SIM country through a decoded pattern. For
    * example, language "en" and SIM ISO "US" give the pattern applied to "en" and "us". Without a
    * usable SIM country it uses the locale country instead.
    */
   public static String getCountryCode(Context context) {
      long start = System.currentTimeMillis();
      Locale locale = Locale.getDefault();
      String code = null;

      try {
         TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
         if (telephonyManager != null) {
            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && !simCountry.equals("")) {
               code = String.format(StringDecoder.decode(""), locale.getLanguage().toLowerCase(), simCountry.toLowerCase());
            }
         }
      } catch (Throwable e) {
      }

      if (code == null || code.equals("")) {
         code = String.format(StringDecoder.decode(""), locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
      }

      if (code == null) {
         code = StringDecoder.decode("");
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return code;
   }

   /**
    * Decides by the app's targetSdkVersion, not by the device's SDK_INT as getImei does. A target
    * of 29 or more logs a warning and returns the decoded fallback, as does a failed permission
    * check.
    */
   @SuppressLint("HardwareIds")
   public static String getSubscriberId2(Context context) {
      long start = System.currentTimeMillis();
      if (context.getApplicationInfo().targetSdkVersion >= 29) {
         LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
      } else if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) == 0) {
         TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
         String subscriberId = telephonyManager.getSubscriberId();
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return subscriberId;
      }

      String fallback = StringDecoder.decode("");
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return fallback;
   }

   /**
    * Returns "" when the package lookup throws. Otherwise it returns the versionName from this
    * app's PackageInfo.
    */
   public static String getVersionName(Context context) {
      long start = System.currentTimeMillis();

      String versionName;
      try {
         versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (Exception e) {
         e.printStackTrace();
         versionName = "";
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return versionName;
   }

   /**
    * Returns 0 when the lookup throws. Otherwise it returns the int versionCode of this app's
    * package.
    */
   public static int getVersionCode(Context context) {
      long start = System.currentTimeMillis();
      int versionCode = 0;

      try {
         PackageManager packageManager = context.getPackageManager();
         versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (Exception e) {
         e.printStackTrace();
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return versionCode;
   }

   /**
    * A cached value wins. On API 23 and later, at least one of two decoded permissions must be
    * granted, and location must be enabled through isLocationEnabled; otherwise it returns null.
    * Null results are never cached, so a later call can still succeed.
    */
   @SuppressLint("MissingPermission")
   public static double[] getLocation(Context context) {
      long start = System.currentTimeMillis();
      if (lastLocation != null) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return lastLocation;
      } else if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) != 0 && ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) != 0) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return null;
      } else if (!isLocationEnabled(context)) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return null;
      } else {
         LocationManager locationManager = (LocationManager)context.getSystemService(StringDecoder.decode(""));
         Location best = null;
         Iterator<String> providers = locationManager.getProviders(true).iterator();

         // Picks the most accurate last known location over all enabled providers
         while(true) {
            Location candidate;
            do {
               if (!providers.hasNext()) {
                  if (best != null) {
                     // Longitude goes first and latitude second, so callers must read index 0 as
                     // longitude.
                     lastLocation = new double[]{best.getLongitude(), best.getLatitude()};
                     long end = System.currentTimeMillis();
                     if (end - start > 1751269106409L) {
                        System.out.println(end - start + "");
                     }

                     return lastLocation;
                  }

                  long end = System.currentTimeMillis();
                  if (end - start > 1751269106409L) {
                     System.out.println(end - start + "");
                  }

                  return null;
               }

               String provider = providers.next();
               candidate = locationManager.getLastKnownLocation(provider);
            } while(candidate == null);

            if (best == null) {
               best = candidate;
            } else if (candidate.getAccuracy() < best.getAccuracy()) {
               best = candidate;
            }
         }
      }
   }

   /**
    * Returns true when either of two decoded providers is enabled.
    */
   private static boolean isLocationEnabled(Context context) {
      long start = System.currentTimeMillis();
      LocationManager locationManager = (LocationManager)context.getSystemService(StringDecoder.decode(""));
      boolean firstEnabled = locationManager.isProviderEnabled(StringDecoder.decode(""));
      boolean secondEnabled = locationManager.isProviderEnabled(StringDecoder.decode(""));
      boolean enabled = firstEnabled || secondEnabled;
      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return enabled;
   }

   /**
    * Computes the answer once. Later calls return the stored isTablet value, even if the
    * configuration changes afterwards.
    */
   public static boolean isTablet(Context context) {
      long start = System.currentTimeMillis();
      if (tabletChecked) {
         boolean cached = isTablet;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return cached;
      } else {
         tabletChecked = true;
         boolean tablet = checkTabletLayout(context);
         isTablet = tablet;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return tablet;
      }
   }

   /**
    * Relies on the configuration's screen size class, not on the pixel dimensions from
    * getScreenWidth or getScreenHeight.
    */
   private static boolean checkTabletLayout(Context context) {
      long start = System.currentTimeMillis();
      boolean large;
      // Screen size class large or bigger
      if ((context.getResources().getConfiguration().screenLayout & 15) >= 3) {
         large = true;
      } else {
         large = false;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return large;
   }

   /**
    * Gets a device id through DeviceInfoUtils.getDeviceId from the configured Application. An
    * empty id, or a null application, returns false whatever flag is. Otherwise the parity of the
    * last character's code decides: odd keeps flag and even inverts it.
    */
   public static boolean resolveSignatureFlag(boolean flag) {
      long start = System.currentTimeMillis();
      AppConfig3 config = ServiceLocator.get(AppConfig3.class);
      Application application = config.getApplication();
      String deviceId = "";
      if (application != null) {
         deviceId = DeviceInfoUtils.getDeviceId(application);
      }

      if (TextUtils.isEmpty(deviceId)) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return false;
      } else {
         char lastChar = deviceId.charAt(deviceId.length() - 1);
         // Using % on a char promotes it to int, so the result is 0 or 1. For example, '7' is code
         // 55, which is odd, so flag is kept. '4' is code 52, which is even, so flag is flipped.
         if (lastChar % 2 != 1) {
            flag = !flag;
         }

         LogUtil.logDebug(null, StringDecoder.decode("") + lastChar + StringDecoder.decode(""));
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return flag;
      }
   }

   /**
    * Calls resolveSignatureFlag with true, so it returns true exactly when the device id is
    * non-empty and its last character code is odd.
    */
   public static boolean isAppSignatureValid() {
      long start = System.currentTimeMillis();
      boolean valid = resolveSignatureFlag(true);
      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return valid;
   }

   /**
    * From API 24 it returns true when AudioManager lists any active recording configuration. Below
    * API 24, or when any exception is thrown, it returns false.
    */
   public static boolean isRecordingActive(Context context) {
      long start = System.currentTimeMillis();
      boolean active = false;

      try {
         AudioManager audioManager = (AudioManager)context.getSystemService(StringDecoder.decode(""));
         if (Build.VERSION.SDK_INT >= 24) {
            boolean empty = audioManager.getActiveRecordingConfigurations().isEmpty();
            active = !empty;
         } else {
            active = false;
         }
      } catch (Exception e) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106409L) {
            System.out.println(end - start + "");
         }

         return false;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return active;
   }

   /**
    * Used by getMacAddress from API 24. It scans the network interfaces for a decoded name,
    * compared case-insensitively, and formats each hardware address byte with a decoded pattern.
    * Every early break out of notFound returns "".
    */
   private static String getMacFromNetworkInterface() {
      long start = System.currentTimeMillis();

      notFound: {
         String mac;
         try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface;

            do {
               // When the interfaces run out, nextElement throws NoSuchElementException instead of
               // returning null. The catch below turns that into a break out of notFound, so a
               // missing interface also gives "".
               networkInterface = interfaces.nextElement();
               if (networkInterface == null) {
                  break notFound;
               }
            } while(!networkInterface.getName().equalsIgnoreCase(StringDecoder.decode("")));

            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress == null) {
               break notFound;
            }

            StringBuilder builder = new StringBuilder();
            for (byte b : hardwareAddress) {
               Byte boxed = b;
               builder.append(String.format(StringDecoder.decode(""), boxed));
            }

            // Drop the trailing separator
            if (!TextUtils.isEmpty(builder)) {
               // Reached only when at least one byte was formatted. A zero-length address skips
               // this step, which would otherwise call deleteCharAt with index -1.
               builder.deleteCharAt(builder.length() - 1);
            }

            mac = builder.toString();
         } catch (Exception e) {
            e.printStackTrace();
            break notFound;
         }

         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return mac;
      }

      long end = System.currentTimeMillis();
      if (end - start > 1751269106408L) {
         System.out.println(end - start + "");
      }

      return "";
   }

   /**
    * The cached value wins. Otherwise one of three readers is chosen by API level. A non-null
    * result is cached, including an empty string from the interface reader, while null from the
    * Wi-Fi or shell readers leaves room for a retry.
    */
   public static String getMacAddress(Context context) {
      long start = System.currentTimeMillis();
      if (macAddress != null) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return macAddress;
      } else {
         // The way to read the MAC depends on the platform version
         String mac = null;
         int sdkInt = Build.VERSION.SDK_INT;
         // For example, API 22 reads through WifiManager, API 23 runs the shell command, and API
         // 24 or later scans network interfaces.
         if (sdkInt < 23) {
            mac = getWifiMacAddress(context);
         } else if (sdkInt < 24) {
            mac = getMacFromShell();
         } else {
            mac = getMacFromNetworkInterface();
         }

         if (mac != null) {
            macAddress = mac;
         }

         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return mac;
      }
   }

   /**
    * Trims Build.MANUFACTURER and compares it case-insensitively with a decoded name. A null
    * manufacturer is replaced by a decoded default first.
    */
   public static boolean isVendorOne() {
      long start = System.currentTimeMillis();
      String manufacturer = Build.MANUFACTURER;
      if (manufacturer == null) {
         manufacturer = StringDecoder.decode("");
      } else {
         manufacturer = manufacturer.trim();
      }

      boolean matches = StringDecoder.decode("").equalsIgnoreCase(manufacturer);
      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return matches;
   }

   /**
    * Follows the same comparison as isVendorOne, against a different decoded name.
    */
   public static boolean isVendorTwo() {
      long start = System.currentTimeMillis();
      String manufacturer = Build.MANUFACTURER;
      if (manufacturer == null) {
         manufacturer = StringDecoder.decode("");
      } else {
         manufacturer = manufacturer.trim();
      }

      boolean matches = StringDecoder.decode("").equalsIgnoreCase(manufacturer);
      long end = System.currentTimeMillis();
      if (end - start > 1751269106409L) {
         System.out.println(end - start + "");
      }

      return matches;
   }

   /**
    * Returns the first non-empty value in a fixed order. It starts with the config's custom id. In
    * debug builds it then tries getNamedUserAgent and then IdentifierResolver.resolve, both with
    * the identifier key. The Android ID comes last, as a cached value, "" when disabled, or a
    * fresh read.
    */
   public static String resolveUserAgent(Context context) {
      long start = System.currentTimeMillis();
      AppConfig3 config = ServiceLocator.get(AppConfig3.class);
      if (config != null) {
         String customId = config.getCustomId();
         if (!TextUtils.isEmpty(customId)) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return customId;
         }
      }

      if (config != null && config.isDebug()) {
         String named = getNamedUserAgent(context, config.getIdentifierKey());
         if (!TextUtils.isEmpty(named)) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return named;
         }

         String resolved = IdentifierResolver.resolve(context, config.getIdentifierKey());
         if (!TextUtils.isEmpty(resolved)) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return resolved;
         }
      }

      // A cached Android ID is returned here without consulting isAndroidIdDisabled, so a value
      // cached earlier is still returned after the flag is turned on.
      if (androidId != null) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return androidId;
      } else if (config.isAndroidIdDisabled()) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return "";
      } else {
         // getAndroidId already stores what it reads. This extra store only runs for non-empty
         // values.
         String id = getAndroidId(context);
         if (!TextUtils.isEmpty(id)) {
            androidId = id;
         }

         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return id;
      }
   }

   /**
    * Tries IdentifierResolver.readPrimary and then readSecondary with the same key. It returns the
    * first non-empty result, or "" when both are empty.
    */
   public static String getNamedUserAgent(Context context, String string) {
      long start = System.currentTimeMillis();
      String primary = IdentifierResolver.readPrimary(context, string);
      if (!TextUtils.isEmpty(primary)) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

         return primary;
      } else {
         String secondary = IdentifierResolver.readSecondary(context, string);
         if (!TextUtils.isEmpty(secondary)) {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return secondary;
         } else {
            long end = System.currentTimeMillis();
            if (end - start > 1751269106408L) {
               System.out.println(end - start + "");
            }

            return "";
         }
      }
   }

   /**
    * Schedules at most one background fetch, and only while both user agent fields are null. If
    * either one was already set, nothing is scheduled and userAgentRequested stays false.
    */
   public static void requestUserAgent(final Context context) {
      long start = System.currentTimeMillis();
      if (userAgentRequested) {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

      } else if (userAgent == null && systemUserAgent == null) {
         BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
               long runStart = System.currentTimeMillis();

               try {
                  // The system property is stored first. If WebSettings.getDefaultUserAgent then
                  // throws, the Throwable is printed and userAgent stays null while
                  // systemUserAgent holds a value.
                  DeviceInfo2.setSystemUserAgent(System.getProperty(StringDecoder.decode("")));
                  DeviceInfo2.setUserAgent(WebSettings.getDefaultUserAgent(context));
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               long runEnd = System.currentTimeMillis();
               if (runEnd - runStart > 1751269106407L) {
                  System.out.println(runEnd - runStart + "");
               }

            }
         });
         // Set on the calling thread after execute returns, so the task may already be running, or
         // even finished, by the time the flag is true.
         userAgentRequested = true;
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

      } else {
         long end = System.currentTimeMillis();
         if (end - start > 1751269106408L) {
            System.out.println(end - start + "");
         }

      }
   }
}
