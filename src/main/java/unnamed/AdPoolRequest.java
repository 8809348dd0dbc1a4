package unnamed;

/** The bottom ad pool's request of a position ({@link AdRequest2}). */
public class AdPoolRequest extends AdRequest2 {
    public AdPoolRequest(String posId) {
        super(posId);
    }
}
