package unnamed;

/**
 * One step of the field path ReflectiveJsonSerializer found from an object to the part it serializes: the class it
 * stands on, the field it follows and how it got there (same class, superclass or field).
 */
public final class PathStep {
    public final String className;
    public final String name;
    public final int kind;

    public PathStep(String className, String name, int kind) {
        this.className = className;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return className + "#" + name + "(" + kind + ")";
    }
}
