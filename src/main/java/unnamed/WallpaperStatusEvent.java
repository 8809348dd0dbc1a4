package unnamed;

/**
 * Posted on EventBus when a wallpaper is collected or liked, or no longer is, so that every list
 * showing it updates its counts.
 */
public class WallpaperStatusEvent {
    public static final int COLLECT = 0;
    public static final int LIKE = 1;
    public static final int CANCEL_COLLECT = 2;
    public static final int CANCEL_LIKE = 3;

    private final int id;
    private final int status;

    public WallpaperStatusEvent(int id, int status) {
        this.id = id;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public boolean isCollect() {
        return status == COLLECT;
    }

    public boolean isLike() {
        return status == LIKE;
    }

    public boolean isCancelCollect() {
        return status == CANCEL_COLLECT;
    }

    public boolean isCancelLike() {
        return status == CANCEL_LIKE;
    }
}
