// Stand-in for PictureSelector's LocalMedia (not served): one picked image or video, as the picker hands it to
// the app.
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

    /** The file path of the media, else its path. */
    public String getRealPath() {
        return TextUtils.isEmpty(realPath) ? path : realPath;
    }

    /** The compressed copy, else the cropped one, else the file path. */
    public String getAvailablePath() {
        if (!TextUtils.isEmpty(compressPath)) {
            return compressPath;
        }
        if (!TextUtils.isEmpty(cutPath)) {
            return cutPath;
        }
        return getRealPath();
    }
}
