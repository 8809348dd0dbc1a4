package com.dalritro.pipi.wallpaper.base.enum_class;

/**
 * Payment channel; {@code code} is the channel code products list and orders carry.
 */
public enum PayType {
    ALI(1),
    WX(2);

    private final int code;

    PayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return name();
    }
}
