// Stand-in for PictureSelector's LocalMedia (not served): one picked image or video, as the picker hands it to
// the app. The three obfuscated getters the code calls are PictureSelector's path getters.
package com.luck.picture.lib.entity;

import android.text.TextUtils;

public class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String cutPath;
    private String compressPath;
    private String mimeType;
    private long size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The path (or content uri) the picker found the media at. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** getRealPath: the file path of the media, else its path. */
    public String 畅玩想玩玩想玩() {
        return TextUtils.isEmpty(realPath) ? path : realPath;
    }

    /** getAvailablePath: the compressed copy, else the cropped one, else the file path. */
    public String 玩转畅转想想玩畅转() {
        if (!TextUtils.isEmpty(compressPath)) {
            return compressPath;
        }
        if (!TextUtils.isEmpty(cutPath)) {
            return cutPath;
        }
        return 畅玩想玩玩想玩();
    }

    /** getAvailablePath, as a second obfuscated name. */
    public String 想玩玩想畅想想想玩() {
        return 玩转畅转想想玩畅转();
    }

    /** getAvailablePath, as a third obfuscated name. */
    public String 想想玩想畅想想想玩() {
        return 玩转畅转想想玩畅转();
    }
}
