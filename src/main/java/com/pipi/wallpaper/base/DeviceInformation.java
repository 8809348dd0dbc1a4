package com.pipi.wallpaper.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig2;

/**
 * What the app reports of the device it runs on.
 */
public final class DeviceInformation {

    private DeviceInformation() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppConfig2.INSTANCE.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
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

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType().name();
    }

    public static String getOperator() {
        return NetworkUtils.getNetworkOperatorName();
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

    /** The device description sent (encrypted) with session requests. */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getDeviceId());
            info.put("brand", getDeviceBrand());
            info.put("model", getDeviceModel());
            info.put("manufacturer", getManufacturer());
            info.put("osVersion", getOsVersion());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
