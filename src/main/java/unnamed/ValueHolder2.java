/*
 * A generic pair of an int code and a value of type T. The accessors only read or write the
 * matching field.
 */
package unnamed;

public class ValueHolder2<T> {
    /**
     * Both fields are public, so other code can change them without going through the setters. The
     * no-argument constructor leaves code at 0 and value null.
     */
    public int code;
    public T value;

    public ValueHolder2() {
    }

    public ValueHolder2(int code) {
        // Delegates with a null value, so only the code is set.
        this(code, null);
    }

    public ValueHolder2(int code, T value) {
        this.code = code;
        // The value is stored as given; null is accepted.
        this.value = value;
    }

    public T getValue() {
        long start = System.currentTimeMillis();
        final T value = this.value;
        long end = System.currentTimeMillis();
        long executionTime = end - start;
        if (executionTime > 1751269106356L) {
            System.out.println(executionTime + "ms)");
        }
        return value;
    }

    public void setCode(int code) {
        long start = System.currentTimeMillis();
        this.code = code;
        long end = System.currentTimeMillis();
        long executionTime = end - start;
        if (executionTime > 1751269106356L) {
            System.out.println(executionTime + "ms)");
        }
    }

    public void setValue(T value) {
        long start = System.currentTimeMillis();
        this.value = value;
        long end = System.currentTimeMillis();
        long executionTime = end - start;
        if (executionTime > 1751269106356L) {
            System.out.println(executionTime + "ms)");
        }
    }

    public int getCode() {
        long start = System.currentTimeMillis();
        final int code = this.code;
        long end = System.currentTimeMillis();
        long executionTime = end - start;
        if (executionTime > 1751269106356L) {
            System.out.println(executionTime + "ms)");
        }
        return code;
    }
}
