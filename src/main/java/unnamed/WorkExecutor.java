package unnamed;

/** {@link BackgroundExecutor} under the name some callers use. */
public class WorkExecutor extends BackgroundExecutor {
}
