/*
 * Holds a fixed list of cue events and answers timeline queries over them. The constructor records
 * each event's start and end time twice: once in event order and once in a sorted copy.
 * getNextEventTimeIndex, getEventTimeCount and getEventTime read only the sorted copy, while
 * getCues scans the event-order pairs to find the cues active at a given time. Cues without a line
 * position are given distinct negative line numbers in order of their start times.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CueTimeline implements Subtitle {

  /** The cue events. */
  private final List<CueEvent> events;
  /** The start/end times of the events in {@link #events}. */
  private final long[] eventTimeRanges;
  /** {@link #eventTimeRanges} sorted in increasing value order. */
  private final long[] sortedTimes;

  public CueTimeline(List<CueEvent> events) {
    this.events = Collections.unmodifiableList(new ArrayList<>(events));
    // Two slots per event: index 2i holds event i's start and 2i+1 its end, so getCues can map a
    // time pair back to its event by position.
    eventTimeRanges = new long[events.size() * 2];
    for (int i = 0; i < events.size(); i++) {
      CueEvent event = events.get(i);
      int index = i * 2;
      eventTimeRanges[index] = event.startTime;
      eventTimeRanges[index + 1] = event.endTime;
    }
    // The sorted copy keeps duplicates, so events sharing a boundary give equal entries and the
    // count is always twice the number of events.
    sortedTimes = Arrays.copyOf(eventTimeRanges, eventTimeRanges.length);
    Arrays.sort(sortedTimes);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index =
        ArrayUtils2.binarySearch(
            sortedTimes, /* value= */ timeUs, /* inclusive= */ false, /* stayInBounds= */ false);
    // Any index past the last sorted time is reported as -1.
    return index < sortedTimes.length ? index : -1;
  }

  @Override
  public int getEventTimeCount() {
    return sortedTimes.length;
  }

  @Override
  public long getEventTime(int index) {
    ArgumentChecks.checkArgument(index >= 0);
    ArgumentChecks.checkArgument(index < sortedTimes.length);
    return sortedTimes[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    List<Cue> cues = new ArrayList<>();
    List<CueEvent> unpositionedCues = new ArrayList<>();
    for (int eventIdx = 0; eventIdx < events.size(); eventIdx++) {
      // The interval is half-open: an event from 10 to 20 is active at 10 and at 19 but not at 20.
      if ((eventTimeRanges[eventIdx * 2] <= timeUs && timeUs < eventTimeRanges[eventIdx * 2 + 1])) {
        CueEvent cueEvent = events.get(eventIdx);
        if (cueEvent.cue.line == Cue.DIMENSION_UNSET) {
          unpositionedCues.add(cueEvent);
        } else {
          cues.add(cueEvent.cue);
        }
      }
    }
    // Collections.sort is stable, so cues with equal start times keep their event-list order.
    Collections.sort(
        unpositionedCues,
        (CueEvent a, CueEvent b) -> {
          return Long.compare(a.startTime, b.startTime);
        });
    // The earliest unpositioned cue gets line -1, the next gets -2, and so on.
    for (int i = 0; i < unpositionedCues.size(); i++) {
      cues.add(
          unpositionedCues
              .get(i)
              .cue
              .buildUpon()
              .setLine(-1 - i, Cue.LINE_TYPE_NUMBER)
              .build());
    }
    return cues;
  }
}
