package unnamed;

/** Counts an ad position's shows ({@link AdShowCounter}) under the name some callers use. */
public class ShowTracker {

    public static void recordShow(String positionId, String sessionId) {
        AdShowCounter.getInstance().recordShow(positionId, sessionId);
    }
}
