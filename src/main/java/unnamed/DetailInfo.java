package unnamed;

import java.util.List;

/** A server answer's detail of one ad load: its settings and the load's result, source, timing and trackers. */
public class DetailInfo extends SettingsInfo {
    public boolean success;
    public String adUnitId;
    public String adType;
    public String adSource;
    public String errorMessage;
    public boolean cached;
    public boolean fromCache;
    public long loadTime;
    public boolean clicked;
    public String placement;
    public String requestId;
    public List<String> trackers;
    public String extra;
    public String label;
}
