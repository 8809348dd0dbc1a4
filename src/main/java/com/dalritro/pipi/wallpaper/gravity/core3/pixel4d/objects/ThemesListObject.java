package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.StringDecoder;

/** One 4-D theme: which of its layers exist and are 4-D, and where its layer images lie ({@code rootPath}). */
public class ThemesListObject implements Serializable {
    public static final long serialVersionUID = 1L;

    public enum Status { NOT_INSTALLED, INSTALLED }

    public String rootPath = "";
    public int idx;
    public int category;
    public boolean backIs4D;
    public boolean middleIs4D;
    public boolean frontIs4D;
    public boolean includedMiddle;
    public boolean includedFront;
    public String keywords;
    public int mVersion;
    public boolean payed;
    public Status status = Status.NOT_INSTALLED;
    public String themeFile;
    public String themeInfo;
    public String themeName;
    public int tokensCost;
    public long uploaded;

    public ThemesListObject() {
    }

    public ThemesListObject(String rootPath, JSONObject json) {
        this.rootPath = rootPath;
        this.idx = json.optInt(StringDecoder.decode(""));
        this.backIs4D = json.optBoolean(StringDecoder.decode(""));
        this.middleIs4D = json.optBoolean(StringDecoder.decode(""));
        this.category = json.optInt(StringDecoder.decode(""));
        this.keywords = json.optString(StringDecoder.decode(""));
        this.mVersion = json.optInt(StringDecoder.decode(""));
        this.uploaded = json.optLong(StringDecoder.decode(""));
        this.includedFront = json.optBoolean(StringDecoder.decode(""));
        this.includedMiddle = json.optBoolean(StringDecoder.decode(""));
        this.frontIs4D = json.optBoolean(StringDecoder.decode(""));
        this.payed = json.optBoolean(StringDecoder.decode(""));
        this.themeFile = json.optString(StringDecoder.decode(""));
        this.themeInfo = json.optString(StringDecoder.decode(""));
        this.themeName = json.optString(StringDecoder.decode(""));
        this.tokensCost = json.optInt(StringDecoder.decode(""));
        this.status = Status.INSTALLED;
    }

    /** The image of layer {@code index} (0 back, 1 middle, 2 front), as {@code GravityDownloader} saves it. */
    public String layerPath(int index) {
        return rootPath + idx + "_" + index;
    }

    /** Whether the theme has layer {@code index}. */
    public boolean hasLayer(int index) {
        return index == 0 || (index == 1 && includedMiddle) || (index == 2 && includedFront);
    }
}
