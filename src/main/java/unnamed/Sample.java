/*
 * Holds an immutable triple of size, ratio and timestamp that is set once in the constructor. Each
 * getter returns its field and prints the elapsed time only when it exceeds the fixed constant.
 */
package unnamed;

public class Sample {
    private final int size;
    private final double ratio;
    private final long timestamp;

    /**
     * Every getter follows the same pattern: read the field, time the read, and return the value
     * it read.
     */
    public int getSize() {
        long startTime = System.currentTimeMillis();
        int value = this.size;
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107624L)
            System.out.println(end - startTime + "ms)");
        return value;
    }

    public long getTimestamp() {
        long startTime = System.currentTimeMillis();
        long value = this.timestamp;
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107624L)
            System.out.println(end - startTime + "ms)");
        return value;
    }

    public double getRatio() {
        long startTime = System.currentTimeMillis();
        double value = this.ratio;
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107624L)
            System.out.println(end - startTime + "ms)");
        return value;
    }

    /**
     * Takes any values without checks, so zero, negative or NaN values are stored as given.
     */
    public Sample(int size, double ratio, long timestamp) {
        this.size = size;
        this.ratio = ratio;
        this.timestamp = timestamp;
    }
}
