/*
 * A fixed-order ring buffer of timestamped values, held in two parallel arrays with a head index
 * and a count. put clears everything when a timestamp is not newer than the newest entry, so
 * stored timestamps strictly increase. It doubles the arrays when full and appends at the tail.
 * The lookup methods consume entries from the head as they search, and the public methods
 * synchronize on the buffer, which the private helpers rely on.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;

public final class TimedRingBuffer<V>
{
  private static final int DEFAULT_CAPACITY = 10;
  private long[] timestamps;
  private V[] values;
  private int head;
  private int size;
  
  private static <V> V[] newArray(int capacity) {
    return (V[]) new Object[capacity];
  }
  
  /**
   * Starts with room for 10 entries and grows on demand.
   */
  public TimedRingBuffer() { this(10); }

  public TimedRingBuffer(int capacity) {
    this.timestamps = new long[capacity];
    this.values = newArray(capacity);
  }
  
  private void evictExpired(long expectedTimestamp) {
    if (this.size > 0) {
      // The tail index wraps. For example, head 8 with size 3 in length 10 gives index 0.
      int newestItemIndex = (this.head + this.size - 1) % this.values.length;
      long newestItemTimestamp = this.timestamps[newestItemIndex];
      if (expectedTimestamp <= newestItemTimestamp) {
        clear();
      }
    } 
  }
  
  // Removes head entries that are not later than the searched timestamp (or, unless
  // findNearest is set, that come closer to it) and returns the last one removed.
  @Nullable
  private V find(long searchedTimestamp, boolean findNearest) {
    V nearest = null;
    long bestDiff = Long.MAX_VALUE;
    while (this.size > 0) {
      long diff = searchedTimestamp - this.timestamps[this.head];
      if (diff >= 0L || (!findNearest && -diff < bestDiff)) {
        nearest = removeHead();
        bestDiff = diff;
      } else {
        break;
      }
    } 
    return nearest;
  }
  
  private void add(long desiredTimestamp, V value) {
    int index = (this.head + this.size) % this.values.length;
    this.timestamps[index] = desiredTimestamp;
    this.values[index] = value;
    this.size++;
  }
  
  /**
   * Only a full buffer is copied. For example, at capacity 4 with head 2, slots 2 and 3 move to 0
   * and 1, then slots 0 and 1 move to 2 and 3, and head resets to 0.
   */
  private void grow() {



    int capacity = this.values.length;
    
    if (this.size < capacity) {

      return;
    } 
    
    int newSize = capacity * 2;

    
    long[] newTimestamps = new long[newSize];
    V[] newValues = newArray(newSize);

    
    int nElements = capacity - this.head;

    
    System.arraycopy(this.timestamps, this.head, newTimestamps, 0, nElements);
    System.arraycopy(this.values, this.head, newValues, 0, nElements);
    if (this.head > 0) {

      System.arraycopy(this.timestamps, 0, newTimestamps, nElements, this.head);
      System.arraycopy(this.values, 0, newValues, nElements, this.head);
    } 
    this.timestamps = newTimestamps;
    this.values = newValues;
    this.head = 0;
  }
  
  @Nullable
  private V removeHead() {
    Assertions.checkState(this.size > 0);
    V value = this.values[this.head];
    // Clearing the slot drops the buffer's reference to the removed value.
    this.values[this.head] = null;
    this.head = (this.head + 1) % this.values.length;
    this.size--;
    return value;
  }
  
  public synchronized void put(long timestamp, V value) {
    evictExpired(timestamp);
    grow();
    add(timestamp, value);
  }
  
  @Nullable
  public synchronized V getNearest(long expectedTimestamp) {
    // Removes every entry at or before the timestamp and returns the last of them. For example,
    // with entries 10, 20 and 30, searching 18 returns 10 and leaves 20 and 30. It returns null
    // when the head is already later.
    return find(expectedTimestamp, true);
  }
  
  public synchronized int size() {
    return this.size;
  }
  
  public synchronized void clear() {
    this.head = 0;
    this.size = 0;
    Arrays.fill(this.values, null);
  }
  
  @Nullable
  public synchronized V poll() {
    // Returns null on an empty buffer instead of failing the removeHead check.
    return (this.size == 0) ? null : removeHead();
  }
  
  @Nullable
  public synchronized V getAtOrAfter(long desiredTimestamp) {
    // May also remove one later entry when it is strictly closer. For example, with entries 10, 20
    // and 30, searching 18 removes 10 (8 away), then 20 (2 away), and returns 20. A tie keeps the
    // earlier entry.
    return find(desiredTimestamp, false);
  }
}
