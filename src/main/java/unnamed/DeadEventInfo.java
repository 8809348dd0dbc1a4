/*
 * Holds an event together with the object it came from. Both values are passed through
 * NullChecks.checkNotNull when the holder is built and are kept in final fields, and toString
 * shows them by name for logging.
 */
package unnamed;

import com.google.common.eventbus.ElementTypesAreNonnullByDefault;

@ElementTypesAreNonnullByDefault
public class DeadEventInfo {
    private final Object source;

    private final Object event;

    public DeadEventInfo(Object source, Object event) {
        this.source = NullChecks.checkNotNull(source);
        this.event = NullChecks.checkNotNull(event);
    }

    @Override
    public String toString() {
        return ObjectsHelper.toStringHelper(this)
                .add("source", source)
                .add("event", event)
                .toString();
    }

    public Object getEvent() {
        return event;
    }

    public Object getSource() {
        return source;
    }
}
