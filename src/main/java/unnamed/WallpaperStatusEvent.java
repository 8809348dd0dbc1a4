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

    // The names the lists call the same members by.

    public int id() { return id; }
    public int wallpaperId() { return id; }
    public int targetId() { return id; }
    public int getWallpaperId() { return id; }
    public boolean isCollected() { return isCollect(); }
    public boolean isCollectAdd() { return isCollect(); }
    public boolean isLiked() { return isLike(); }
    public boolean isLikeAdd() { return isLike(); }
    public boolean isUncollected() { return isCancelCollect(); }
    public boolean isUncollect() { return isCancelCollect(); }
    public boolean isCollectRemove() { return isCancelCollect(); }
    public boolean isUnliked() { return isCancelLike(); }
    public boolean isUnlike() { return isCancelLike(); }
    public boolean isLikeRemove() { return isCancelLike(); }
}
