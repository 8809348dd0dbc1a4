package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class RenderObject implements Serializable {
    public static final long serialVersionUID = 3741669080426329793L;

    public String themeName;

    public String themeDesc;

    public boolean allowZoomAnimation;

    public float[] gyro;

    public String ex;

    public boolean original;

    public int depth;

    public boolean fm;

    public String getFrom;

    public int mVersion;

    public boolean mb;


    public RenderObject(String str) {
        themeName = StringDecoder.decode("");
        themeDesc = StringDecoder.decode("");
        allowZoomAnimation = true;
        gyro = new float[]{0.4f, 0.2f, 0.05f};
        ex = null;
        ex = str;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + themeName + '\''
                + StringDecoder.decode("") + themeDesc + '\''
                + StringDecoder.decode("") + getFrom + '\''
                + StringDecoder.decode("") + allowZoomAnimation
                + StringDecoder.decode("") + Arrays.toString(gyro)
                + StringDecoder.decode("") + ex + '\''
                + StringDecoder.decode("") + mVersion
                + StringDecoder.decode("") + mb
                + StringDecoder.decode("") + fm
                + '}';
    }

    public RenderObject(JSONObject json) {
        this.original = json.optBoolean(StringDecoder.decode(""));
        this.allowZoomAnimation = json.optBoolean(StringDecoder.decode(""));
        this.depth = json.optInt(StringDecoder.decode(""));
        this.ex = json.optString(StringDecoder.decode(""));
        this.fm = json.optBoolean(StringDecoder.decode(""));
        this.getFrom = json.optString(StringDecoder.decode(""));
        JSONArray gyroArray = json.optJSONArray(StringDecoder.decode(""));
        if (gyroArray != null) {
            this.gyro = new float[gyroArray.length()];
            for (int i = 0; i < gyroArray.length(); i++) {
                this.gyro[i] = (float) gyroArray.optDouble(i);
            }
        }
        this.mVersion = json.optInt(StringDecoder.decode(""));
        this.mb = json.optBoolean(StringDecoder.decode(""));
        this.themeDesc = json.optString(StringDecoder.decode(""));
        this.themeName = json.optString(StringDecoder.decode(""));
    }

    public RenderObject() {
        themeName = StringDecoder.decode("");
        themeDesc = StringDecoder.decode("");
        allowZoomAnimation = true;
        gyro = new float[]{0.4f, 0.2f, 0.05f};
        ex = null;
    }
}
