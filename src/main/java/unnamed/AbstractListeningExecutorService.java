/*
 * Executor base whose submit calls all go through AbstractExecutorService, which wraps each task
 * with newTaskFor before running it. Both newTaskFor overloads build a
 * TrustedListenableFutureTask, and the three submit overrides narrow the return type by casting
 * what super.submit hands back, so the casts depend on the tasks built here.
 */
package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtIncompatible;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;
import com.google.common.util.concurrent.ParametricNullness;
import com.google.common.util.concurrent.TrustedListenableFutureTask;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

@ElementTypesAreNonnullByDefault
@Beta
@GwtIncompatible
@CanIgnoreReturnValue
public abstract class AbstractListeningExecutorService extends AbstractExecutorService implements ListeningExecutor {

   /**
    * Final so subclasses can't swap in another task type; super.submit returns whatever this
    * creates, and the submit casts below rely on it.
    */
   @Override
   public final <T> RunnableFuture<T> newTaskFor(Runnable runnable, @ParametricNullness T value) {
      return TrustedListenableFutureTask.<T>create(runnable, value);
   }

   @Override
   public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
      return TrustedListenableFutureTask.<T>create(callable);
   }

   /**
    * The task runs through execute exactly as in AbstractExecutorService; only the static return
    * type changes.
    */
   @Override
   public ListenableTaskFuture<?> submit(Runnable task) {
      return (ListenableTaskFuture<?>) super.submit(task);
   }

   @Override
   public <T> ListenableTaskFuture<T> submit(Runnable task, @ParametricNullness T result) {
      return (ListenableTaskFuture<T>) super.submit(task, result);
   }

   @Override
   public <T> ListenableTaskFuture<T> submit(Callable<T> task) {
      return (ListenableTaskFuture<T>) super.submit(task);
   }
}
