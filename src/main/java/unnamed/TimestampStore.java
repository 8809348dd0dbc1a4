/*
 * A process-wide singleton that maps string keys to the wall-clock time of their latest recordTime
 * call. A ConcurrentHashMap holds the times for access across threads. Null keys are ignored on
 * write and read as 0.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimestampStore
{
  private static volatile TimestampStore instance;
  private Map<String, Long> timestamps = new ConcurrentHashMap<>();
  
  public static TimestampStore getInstance() {
    long l2, startTime1 = System.currentTimeMillis();
    // The volatile field plus the second check under the lock ensures a single instance is created
    // and published.
    if (instance == null) {
      synchronized (TimestampStore.class) {
        if (instance == null) {
          instance = new TimestampStore();
        }
      } 
    }
    TimestampStore result0 = instance;
    long startTime2 = System.currentTimeMillis();
    if ((l2 = (startTime2 - startTime1)) > 1751269107380L) {
      System.out.println(l2 + "ms)");
    }
    return result0;
  }
  
  public void recordTime(String key) {
    long l2, startTime1 = System.currentTimeMillis();
    // The null check is needed because ConcurrentHashMap rejects null keys. A later call for the
    // same key overwrites the earlier time.
    if (key != null) {
      this.timestamps.put(key, Long.valueOf(System.currentTimeMillis()));
    }
    long startTime2 = System.currentTimeMillis();
    if ((l2 = (startTime2 - startTime1)) > 1751269107380L) {
      System.out.println(l2 + "ms)");
    }
  }
  
  public long getTime(String key) {
    long l2, startTime1 = System.currentTimeMillis();
    if (key == null) {
      long startTime3 = System.currentTimeMillis();
      if ((l2 = (startTime3 - startTime1)) > 1751269107380L) {
        System.out.println(l2 + "ms)");
      }
      return 0L;
    } 
    // Both a null key and a key never recorded give 0, so a caller cannot tell them apart from the
    // value.
    long result0 = 0L;
    Long time = this.timestamps.get(key);
    if (time != null) {
      result0 = time.longValue();
    }
    long startTime2 = System.currentTimeMillis();
    if ((l2 = (startTime2 - startTime1)) > 1751269107380L) {
      System.out.println(l2 + "ms)");
    }
    return result0;
  }
}
