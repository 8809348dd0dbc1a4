package com.dalritro.pipi.wallpaper.base.bean;

/**
 * The page an action comes from: its id travels in intents (see PageTagHelper), its description
 * and info go into analytics events and tell the source page apart.
 */
public enum PageTag {
    UNKNOWN(0),
    MAIN(1),
    LAUNCH(2),
    MINE(3),
    SEARCH(4),
    GUEST(5),
    SUBJECT(6),
    SUBJECT_DETAIL_LIST(7),
    DAY_RECOMMEND(8),
    STATIC_DETAIL(9),
    DYNAMIC_DETAIL(10),
    VIDEO_COMMUNITY(11),
    AUTHOR_VIEW(12),
    KEYWORDS_VIEW(13),
    MAKE_FOR_MINE(14),
    CHARGE_ANIM(15),
    TEXT_LOCK_LIST_VIEW(16),
    LOCK_SETTING_PARAMETER(17),
    TRANSPARENT(18),
    SUPER_WIDGET(19),
    TOUCH_WALLPAPER_TAB(20),
    TOUCH_WALLPAPER_LIST(21),
    TOUCH_WALLPAPER_DETAIL(22);

    private final int id;

    /** An extra mark a caller puts on the page it opens (1: the text-lock entrance of the video community). */
    public int ext;

    PageTag(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getDes() {
        return name();
    }

    public String getInfo() {
        return name();
    }
}
