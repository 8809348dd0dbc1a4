package unnamed;

import java.util.List;

/** The settings part of a server answer (title, state, priority, level, timed switch, channel, tags, update time). */
public class SettingsInfo {
    public String title;
    public boolean active;
    public int priority;
    public int level;
    public TimedFlag timedFlag;
    public boolean flagEnabled;
    public String channel;
    public boolean debug;
    public List<String> tags;
    public long lastUpdated;
}
