package unnamed;

/** The bottom ad pool's load parameters: an {@link AdContainer} with no view. */
public class AdLoadParams extends AdContainer {
}
