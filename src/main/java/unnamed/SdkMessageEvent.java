package unnamed;

/**
 * A message of the SDK posted on EventBus ({@link SdkCore#postEvent}): its kind and payload.
 * (The app's own {@link MessageEvent} tells the ad switch.)
 */
public class SdkMessageEvent {
    public final int what;
    public final MessagePayload payload;

    public SdkMessageEvent(int what, MessagePayload payload) {
        this.what = what;
        this.payload = payload;
    }
}
