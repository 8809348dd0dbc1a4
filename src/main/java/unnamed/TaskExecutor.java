package unnamed;

/** {@link BackgroundExecutor} under the name some callers use. */
public class TaskExecutor extends BackgroundExecutor {
}
