package unnamed;

/**
 * Posted on EventBus, once, when the SDK is told the user's device id.
 */
public class UserEvent {
    public final String tag;

    public UserEvent(String tag) {
        this.tag = tag;
    }
}
