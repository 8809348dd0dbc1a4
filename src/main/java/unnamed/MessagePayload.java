package unnamed;

/**
 * A message the SDK posts on EventBus: its type and content.
 */
public class MessagePayload {
    public final String type;
    public final String content;

    public MessagePayload(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
