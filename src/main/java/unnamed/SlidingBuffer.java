/*
 * FIFO queue over a caller-supplied array; head and tail bound the live range, and push shifts
 * that range to the front once tail reaches capacity.
 */
package unnamed;

public class SlidingBuffer<T> {
    private T[] buffer;
    private int head;
    private int tail;
    private int capacity;

    public boolean isEmpty() {
        return head >= tail;
    }

    public void push(T item) {
        if (tail >= capacity) {
            System.arraycopy(buffer, head, buffer, 0, tail - head);
            tail -= head;
            head = 0;
            // Still full after shifting, e.g. capacity 4, head 0, tail 4: the item is dropped.
            if (tail >= capacity) {
                return;
            }
        }
        buffer[tail++] = item;
    }

    public T poll() {
        return buffer[head++];
    }

    public T peek() {
        return buffer[head];
    }

    public void setBuffer(T[] array) {
        buffer = array;
        head = 0;
        tail = 0;
        capacity = array.length;
    }
}
