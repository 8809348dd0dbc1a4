/*
 * Builds and hands out Volley request queues, created on first use, plus the thread pool behind
 * them. getRequestQueue returns a queue whose HTTP stack depends on NetworkFeatureFlags: either a
 * HurlStack that uses an SSLContext built from the platform's default trust managers, or a plain
 * HurlStack. getBoundedRequestQueue returns a queue from createRequestQueue with networkThreads
 * dispatchers, and that queue delivers results through serialExecutor. serialExecutor runs its
 * tasks one at a time on threadPool, a bounded ThreadPoolExecutor sized from the CPU count. Each
 * cached queue lives in a static field and is assigned at most once, under the class lock.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class QueueProvider {

    private static final int CACHE_VERSION = 1;
    /**
     * Set only by getBoundedRequestQueue, which is synchronized on the class, so reads and writes
     * share one lock.
     */
    private static RequestQueue requestQueue;
    /**
     * Set only by getRequestQueue; whatever its name, it holds a plain HurlStack queue when the
     * SSL flag is off at creation time.
     */
    private static RequestQueue sslRequestQueue;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, on a 4-core device the core pool is 5 threads and the maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Names each thread with a fixed prefix plus a counter that starts at 1, so every pool thread
     * gets a distinct number.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Times the body and prints the elapsed milliseconds only when they exceed a fixed
            // threshold; the same timing wrapper recurs throughout this class.
            long startTime = System.currentTimeMillis();
            Thread result = new Thread(r, StringDecoder.decode("") + threadNumber.getAndIncrement());
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106378L) System.out.println(duration + "");
            return result;
        }
    };

    /**
     * Capacity 128: ThreadPoolExecutor only adds threads beyond the core size once this queue is
     * full, and with the default handler it throws RejectedExecutionException when the queue is
     * full and MAX_POOL_SIZE threads are busy.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);

    public static final Executor serialExecutor = new SerialExecutor();

    private static final Executor threadPool;

    static {
        // Threads above the core size end after 1 second idle; core threads stay alive because
        // allowCoreThreadTimeOut is never set.
        threadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                1, TimeUnit.SECONDS,
                taskQueue,
                threadFactory
        );
    }

    /**
     * Dispatcher count for the queue built by getBoundedRequestQueue; no method here changes it
     * from 3.
     */
    private static int networkThreads = 3;

    /**
     * serialExecutor also submits through this pool, so its tasks compete with direct submissions
     * for the same threads and the same 128-slot queue.
     */
    public static Executor getExecutor() {
        long startTime = System.currentTimeMillis();
        try {
            return threadPool;
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    /**
     * Called only from createSslSocketFactory, which wraps any GeneralSecurityException from here
     * in a RuntimeException.
     */
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        long startTime = System.currentTimeMillis();
        try {
            // The platform's default trust managers: the server's certificate chain is checked against the system's CAs
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    private QueueProvider() {
    }

    /**
     * Builds the queue on the first call; being synchronized, two concurrent first calls cannot
     * both build one. The Context is used only on that first call, for its cache directory, and
     * later calls ignore it.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        long startTime = System.currentTimeMillis();
        try {
            if (sslRequestQueue == null)
                sslRequestQueue = createSslRequestQueue(context);
            return sslRequestQueue;
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    private static RequestQueue createSslRequestQueue(Context context) {
        long startTime = System.currentTimeMillis();
        try {
            BaseHttpStack baseStack;
            // The flag is read only while the queue is being created, so changing it later does
            // not affect a queue that already exists.
            if (NetworkFeatureFlags.isSslEnabled()) {
                if (Logger2.isLoggingEnabled())
                    Log.w(StringDecoder.decode(""), StringDecoder.decode(""));

                final SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                // The same socket factory goes to HurlStack and is also set on each connection
                // whose protocol matches the decoded name; any other protocol gets the connection
                // exactly as URL.openConnection returns it.
                baseStack = new HurlStack(null, sslSocketFactory) {
                    @Override
                    public HttpURLConnection createConnection(URL url) throws IOException {
                        long start = System.currentTimeMillis();
                        try {
                            if (StringDecoder.decode("").equals(url.getProtocol())) {
                                final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                                connection.setSSLSocketFactory(sslSocketFactory);
                                return connection;
                            }
                            return (HttpURLConnection) url.openConnection();
                        } finally {
                            long duration = System.currentTimeMillis() - start;
                            if (duration > 1751269106378L) System.out.println(duration + "");
                        }
                    }
                };
            } else {
                baseStack = new HurlStack();

                if (Logger2.isLoggingEnabled())
                    ;
            }

            BasicNetwork network = new BasicNetwork(baseStack);
            File cache = new File(context.getCacheDir(), StringDecoder.decode(""));
            // Dispatcher count: max(MAX_POOL_SIZE, 4) is at least 4 and is then capped at 6. With
            // 1 core, MAX_POOL_SIZE is 3, giving 4; with 2 cores it is 5, giving 5; with 4 cores
            // it is 9, giving 6. No delivery is passed, so Volley's default delivery on the main
            // thread applies.
            RequestQueue queue = new RequestQueue(
                    new DiskBasedCache(cache),
                    network,
                    Math.min(6, Math.max(MAX_POOL_SIZE, 4))
            );
            // start() launches the cache and network dispatcher threads; until then, added
            // requests are never processed.
            queue.start();
            return queue;
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    /**
     * Same create-once pattern as getRequestQueue, but kept in a separate field and built with
     * networkThreads dispatchers and serial delivery.
     */
    public static synchronized RequestQueue getBoundedRequestQueue(Context context) {
        long startTime = System.currentTimeMillis();
        try {
            if (requestQueue == null)
                requestQueue = createRequestQueue(context, networkThreads);
            return requestQueue;
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    /**
     * The work runs through TaskRunner rather than on the calling thread. It deletes the marker
     * file when it exists and creates it otherwise, so each call flips whether the file exists. An
     * IOException during creation is printed and goes no further.
     */
    private static void toggleMarkerFile(File cacheDir) {
        long startTime = System.currentTimeMillis();
        TaskRunner.execute(() -> {
            long start = System.currentTimeMillis();
            try {
                final File marker = new File(cacheDir, StringDecoder.decode(""));
                if (marker.exists()) {
                    marker.delete();
                } else {
                    try {
                        marker.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                long duration = System.currentTimeMillis() - start;
                if (duration > 1751269106379L) System.out.println(duration + "");
            }
        });
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 1751269106379L) System.out.println(duration + "");
    }

    /**
     * Every call builds and starts a new queue with no caching. Its responses and errors go
     * through serialExecutor instead of the main thread, so callbacks run one at a time in the
     * order they were posted.
     */
    public static RequestQueue createRequestQueue(Context context, int threads) {
        long startTime = System.currentTimeMillis();
        try {
            final BaseHttpStack baseStack;
            final File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(""));

            baseStack = new HurlStack();

            final BasicNetwork network = new BasicNetwork(baseStack);

            final RequestQueue queue = new RequestQueue(
                    new DiskBasedCache(cacheDir),
                    network,
                    threads,
                    new ExecutorDelivery(serialExecutor)
            );

            queue.start();

            return queue;
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    /**
     * Any failure here, such as an unavailable protocol name or a trust-manager error, is rethrown
     * unchecked. It then passes through getRequestQueue and leaves sslRequestQueue null, so a
     * later call tries again.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        long startTime = System.currentTimeMillis();
        try {
            try {
                final SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(""));
                // Null key managers mean no client certificate is offered; the new SecureRandom
                // seeds the handshake randomness.
                sslContext.init(null, createTrustManagers(), new SecureRandom());

                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 1751269106379L) System.out.println(duration + "");
        }
    }

    /**
     * Runs tasks strictly one after another. Each task is wrapped so that, once it ends, even by
     * throwing, the next pending task goes to the thread pool. activeTask is non-null from the
     * moment a task is handed off until the chain finds pendingTasks empty.
     */
    public static class SerialExecutor implements Executor {
        /**
         * Both fields are changed only inside the synchronized execute and scheduleNext, under
         * this executor's lock.
         */
        public final ArrayDeque<Runnable> pendingTasks = new ArrayDeque<>();
        public Runnable activeTask;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable command) {
            long startTime = System.currentTimeMillis();
            try {
                // scheduleNext sits in a finally block, so an exception from command does not
                // stall the chain; the exception still propagates on the pool thread.
                pendingTasks.offer(new Runnable() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();
                        try {
                            try {
                                command.run();
                            } finally {
                                scheduleNext();
                            }
                        } finally {
                            long duration = System.currentTimeMillis() - start;
                            if (duration > 1751269106379L) System.out.println(duration + "");
                        }
                    }
                });
                // Starts the chain only when idle; otherwise the running task's wrapper picks this
                // task up. For example, submit A and then B: A goes to the pool, B waits in
                // pendingTasks, and A's finally polls B.
                if (activeTask == null) {
                    scheduleNext();
                }
            } finally {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 1751269106379L) System.out.println(duration + "");
            }
        }

        public synchronized void scheduleNext() {
            long startTime = System.currentTimeMillis();
            try {
                // Polling an empty deque sets activeTask to null, which marks the executor idle so
                // the next execute starts a new chain.
                if ((activeTask = pendingTasks.poll()) != null) {
                    // A serial chain occupies at most one pool thread or queue slot at a time,
                    // however many tasks are pending.
                    getExecutor().execute(activeTask);
                }
            } finally {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 1751269106379L) System.out.println(duration + "");
            }
        }
    }
}
