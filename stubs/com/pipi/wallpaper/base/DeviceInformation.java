// Stand-in for the maker's device-information module (not served): reads what it reports from the device.
package com.pipi.wallpaper.base;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInformation {

    public static String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    public static String deviceId() {
        return getDeviceId();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType().name();
    }

    public static String getOperator() {
        return NetworkUtils.getNetworkOperatorName();
    }

    /** The device facts above as one JSON text. */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getDeviceId());
            info.put("brand", getDeviceBrand());
            info.put("model", getDeviceModel());
            info.put("manufacturer", getManufacturer());
            info.put("os", getOsName());
            info.put("osVersion", getOsVersion());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
