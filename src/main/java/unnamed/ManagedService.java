/*
 * Provides an abstract Service whose lifecycle comes from an inner BaseService, while subclasses
 * supply only startUp and shutDown. Each public Service method forwards to that delegate. The
 * delegate's doStart and doStop run the subclass hooks on the executor, and each execute call
 * starts a new thread. A normal return reports started or stopped, and any Throwable is reported
 * through notifyFailed.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;
import com.google.common.util.concurrent.Service;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ManagedService implements Service {
    /**
     * Produces "name state", for example "Foo RUNNING", reading both at call time so the text
     * follows state changes.
     */
    public final class DescriptionSupplier implements Supplier<String> {
        private DescriptionSupplier() {
        }

        @Override
        public String get() {
            String serviceName = ManagedService.this.serviceName();
            String string = String.valueOf(ManagedService.this.state());
            // Capacity is the state length plus the name length plus 1 for the space, so "Foo" and
            // "RUNNING" give 3 + 7 + 1 = 11 characters.
            StringBuilder sb = new StringBuilder(string.length() + (String.valueOf(serviceName).length() + 1));
            sb.append(serviceName).append(" ").append(string);
            return sb.toString();
        }
    }

    /**
     * Inner class so that its lifecycle callbacks can call the outer service's startUp, shutDown
     * and executor.
     */
    public final class Lifecycle2 extends BaseService {
        private Lifecycle2() {
        }

        @Override
        public String toString() {
            // Makes the delegate describe itself exactly as the outer service does.
            return ManagedService.this.toString();
        }

        @Override
        public final void doStart() {
            // startUp runs asynchronously, and notifyStarted is reached only if startUp returns
            // normally; any Throwable, including Errors, goes to notifyFailed instead.
            ThreadUtil.addListener(ManagedService.this.executor(), getDescriptionSupplier(ManagedService.this)).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ManagedService.this.startUp();
                        notifyStarted();
                    } catch (Throwable throwable) {
                        notifyFailed(throwable);
                    }
                }
            });
        }

        @Override
        public final void doStop() {
            // Mirrors doStart: notifyStopped only after shutDown returns normally, and
            // notifyFailed on any Throwable.
            ThreadUtil.addListener(ManagedService.this.executor(), getDescriptionSupplier(ManagedService.this)).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ManagedService.this.shutDown();
                        notifyStopped();
                    } catch (Throwable throwable) {
                        notifyFailed(throwable);
                    }
                }
            });
        }
    }

    /**
     * A single supplier per service, shared by executor and Lifecycle2 through
     * getDescriptionSupplier.
     */
    private final Supplier<String> descriptionSupplier = new DescriptionSupplier();

    public static Supplier<String> getDescriptionSupplier(ManagedService service) {
        return service.descriptionSupplier;
    }

    public abstract void startUp() throws Exception;

    public abstract void shutDown() throws Exception;

    public String serviceName() {
        // Defaults to the simple class name, which is an empty string for an anonymous subclass.
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        String serviceName = serviceName();
        String string = String.valueOf(state());
        // The extra 3 covers " [" and "]", so "Foo" in state NEW gives "Foo [NEW]" of 3 + 3 + 3 =
        // 9 characters.
        StringBuilder sb = new StringBuilder(string.length() + (String.valueOf(serviceName).length() + 3));
        sb.append(serviceName).append(" [").append(string).append("]");
        return sb.toString();
    }

    public Executor executor() {
        // A new Executor is created on each call, and every execute hands the current description
        // and the runnable to ThreadUtil.threadNumber, then starts what it returns.
        Executor executor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                ThreadUtil.threadNumber(ManagedService.this.descriptionSupplier.get(), runnable).start();
            }
        };
        return executor;
    }

    /**
     * All lifecycle state lives here, and the outer class keeps none of its own.
     */
    private final Service delegate = new Lifecycle2();

    @Override
    public final boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public final void addListener(Service.Listener listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public final Service.State state() {
        return delegate.state();
    }

    @Override
    public final void 想畅畅畅转() {
        delegate.想畅畅畅转();
    }

    @Override
    public final Throwable failureCause() {
        return delegate.failureCause();
    }

    @Override
    public final void 玩畅畅想畅转畅畅想转(long timeout, TimeUnit unit) throws TimeoutException {
        delegate.玩畅畅想畅转畅畅想转(timeout, unit);
    }

    @Override
    @CanIgnoreReturnValue
    public final Service 畅转想转() {
        this.delegate.畅转想转();
        // Returns the outer service instead of the delegate, so chained calls stay on the object
        // the caller holds.
        return this;
    }

    @Override
    public final void 畅转转想转畅想玩想畅() {
        delegate.畅转转想转畅想玩想畅();
    }

    @Override
    public final void 转想玩畅想(long timeout, TimeUnit unit) throws TimeoutException {
        delegate.转想玩畅想(timeout, unit);
    }

    @Override
    @CanIgnoreReturnValue
    public final Service 转畅转畅玩玩玩想畅() {
        // Like the method above, it returns this so callers never get a reference to the inner
        // delegate.
        this.delegate.转畅转畅玩玩玩想畅();
        return this;
    }
}
