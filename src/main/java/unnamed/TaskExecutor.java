package unnamed;

/** The worker pool under the name the file writer uses ({@link AsyncExecutor}). */
public class TaskExecutor extends AsyncExecutor {
}
