package unnamed;

/**
 * A request of the SDK's network layer.
 */
public interface Request {
}
