package unnamed;

/**
 * Posted on EventBus to ask the visible screen for an interstitial ad; {@code type} picks the placement.
 */
public class AdEvent2 {
    private final int type;

    public AdEvent2() {
        this(0);
    }

    public AdEvent2(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
