/*
 * Builds an uncaught-exception handler that logs the failure and then ends the process with status
 * 1 through a given Runtime.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public final class ExceptionHandlers {

  private ExceptionHandlers() {}


  public static Thread.UncaughtExceptionHandler createHandler() {
    return new ExitOnUncaughtHandler(Runtime.getRuntime());
  }

  @VisibleForTesting
  public static final class ExitOnUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOGGER = Logger.getLogger(ExceptionHandlers.ExitOnUncaughtHandler.class.getName());
    /**
     * Exit goes through this instance, so whichever Runtime the caller supplies decides what exit
     * does.
     */
    private final Runtime runtime;

    public ExitOnUncaughtHandler(Runtime runtime) {
      this.runtime = runtime;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
      // If logging throws, both messages go to standard error; if printing also throws, exit is
      // called and the printing error is rethrown, which is reached only when exit returns.
      try {
        ExceptionHandlers.ExitOnUncaughtHandler.LOGGER.log(
            Level.SEVERE,
            String.format(Locale.ROOT, "Caught an exception in %s.  Shutting down.", t),
            e);
      } catch (Throwable errorInLogging) {
        try {
          System.err.println(e.getMessage());
          System.err.println(errorInLogging.getMessage());
        } catch (Throwable errorInPrinting) {
          runtime.exit(1);
          throw errorInPrinting;
        }
      }
      runtime.exit(1);
    }
  }
}
