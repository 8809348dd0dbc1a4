package unnamed;

/** A switch of a server answer with the time it was set. */
public class TimedFlag {
    public boolean enabled;
    public long timestamp;
}
