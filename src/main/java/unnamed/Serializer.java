package unnamed;

/** Serializes an object with the given matcher (ReflectiveJsonSerializer). */
public interface Serializer {
    Object serialize(Object object, JsonMatcher matcher);
}
