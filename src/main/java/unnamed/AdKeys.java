/*
 * Holds one shared public string constant, the key for foreground state.
 */
package unnamed;

public class AdKeys {
    public static final String FOREGROUND_KEY = "is_foreground";

}
