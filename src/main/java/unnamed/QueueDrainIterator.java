/*
 * Wraps a queue as a one-pass iterator that consumes it: each step removes and returns the head,
 * and iteration ends when the queue is found empty.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ElementTypesAreNonnullByDefault;

import java.util.Queue;

import javax.annotation.CheckForNull;

/**
 * Iterates by removing elements from the given queue until it is empty.
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible
public final class QueueDrainIterator<T> extends AbstractIterator<T> {
  private final Queue<T> queue;

  public QueueDrainIterator(Queue<T> queue) {
    this.queue = NullChecks.checkNotNull(queue);
  }

  @CheckForNull
  @Override
  public T computeNext() {
    if (queue.isEmpty()) {
      return endOfData();
    }
    // Removal is destructive, so a queue that has been fully iterated is left empty.
    return queue.remove();
  }
}
