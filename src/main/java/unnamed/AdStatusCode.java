/*
 * Defines int constants for an ad source's lifecycle states, from idle and loading through
 * failure, exposure, click, win and destroy.
 */
package unnamed;

/**
 * <p>广告源状态码</p>
 */
public class AdStatusCode {

    /**
     * The two negative values sit below STATE_IDLE (0), apart from the ordinary states 0 to 11.
     */
    public static final int STATE_NONE = -2;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_EXPOSED = 5;
    public static final int STATE_CLICKED = 6;
    public static final int STATE_RENDERED = 7;
    public static final int STATE_LEFT = 8;
    public static final int STATE_SHOWN = 9;
    public static final int STATE_DESTROYED = 10;
    public static final int STATE_WIN = 11;
}
