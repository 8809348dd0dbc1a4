/*
 * Starts an SDK once per process through a lazily created singleton. initialize registers the
 * instance on the default EventBus, configures the SDK through SdkStarter and schedules a fallback
 * start task. Two paths can call start: an InitEvent arriving through initEvent, or the scheduled
 * startDelayed task. start runs SdkStarter's start, sets stopped and unregisters from EventBus, so
 * whichever path comes second does nothing. The four fields initialized, ready, startTask and
 * stopped hold the shared progress between these paths.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppInitializer {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppInitializer instance;
    /**
     * Set only after 启动SDK returns; both initialize and setup check it, so a repeat call returns
     * early.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Context appContext;
    /**
     * Stays null until setup runs, so initEvent uses it to tell whether setup has happened.
     */
    private Runnable startTask;
    /**
     * Despite its name, this becomes true once start has started the SDK, and it blocks every
     * later start.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Set by initEvent; setup reads it to pick a 0 ms or 2000 ms delay.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * A null context logs an error and returns, and an earlier completed start logs a warning and
     * returns; otherwise the SDK starts and the instance leaves the event bus.
     */
    private void start(Context application) {
        long startTime = System.currentTimeMillis();
        if (application == null) {
            LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end - startTime > 1751269107583L)
                System.out.println(end - startTime + "");
            return;
        }
        if (stopped.get()) {
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end - startTime > 1751269107583L)
                System.out.println(end - startTime + "");
            return;
        }
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        SdkStarter.instance.start(application);
        // Setting stopped before unregistering means a concurrent startDelayed or initEvent that
        // checks it afterwards sees the start as done.
        stopped.set(true);
        AppInitializer.unregister2();
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * A new InitConfig is built on each call, and its suppliers query SdkCore only when get is
     * invoked, so they return the user id and channel current at that moment.
     */
    private static InitConfig config() {
        InitConfig config = new InitConfig();
        config.setDebug(false);
        config.setLogEnabled(SdkCore.isDebugEnabled());
        config.setAsync(true);
        config.setCacheEnabled(true);
        config.setUserIdSupplier(new UserIdSupplier() {
            @Override
            @NonNull
            public String get() {
                long startTime = System.currentTimeMillis();
                // The logged user id and the returned one come from two separate getUserId calls.
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + SdkCore.getUserHolder().getUserId());
                String string = SdkCore.getUserHolder().getUserId();
                long end = System.currentTimeMillis();
                if (end - startTime > 1751269107583L)
                    System.out.println(end - startTime + "");
                return string;
            }
        });
        config.setChannelSupplier(new ChannelSupplier() {
            @Override
            @NonNull
            public String get() {
                long startTime = System.currentTimeMillis();
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + SdkCore.getDeviceChannel(SdkCore.getApplication()));
                String string = SdkCore.getDeviceChannel(SdkCore.getApplication());
                long end = System.currentTimeMillis();
                if (end - startTime > 1751269107583L)
                    System.out.println(end - startTime + "");
                return string;
            }
        });
        return config;
    }

    /**
     * Body of the scheduled task; if initEvent already triggered start, stopped is true and this
     * run only measures its own time.
     */
    private void startDelayed() {
        long startTime = System.currentTimeMillis();
        if (!stopped.get()) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            start(appContext);
        }
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * getInstance creates the singleton if needed, so registering works even before initialize.
     */
    public static void register2() {
        long startTime = System.currentTimeMillis();
        EventBus.getDefault().register(getInstance());
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * Runs on the main thread; for example, an event that arrives between register2 and setup
     * finds startTask null and only logs, but the ready flag then makes setup schedule its task
     * with 0 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initEvent(InitEvent event) {
        long startTime = System.currentTimeMillis();
        LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        ready.set(true);
        if (startTask != null) {
            start(appContext);
        } else {
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    public static void unregister2() {
        long startTime = System.currentTimeMillis();
        EventBus.getDefault().unregister(getInstance());
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the check inside the lock stops two threads from both constructing it.
     */
    public static AppInitializer getInstance() {
        long startTime = System.currentTimeMillis();
        if (instance == null) {
            synchronized (AppInitializer.class) {
                try {
                    if (instance == null) {
                        instance = new AppInitializer();
                    }
                } catch (Throwable throwable) {
                    long end = System.currentTimeMillis();
                    if (end - startTime > 1751269107583L)
                        System.out.println(end - startTime + "");
                    // Rethrows the original Throwable after the timing check, so callers see the
                    // construction failure unchanged.
                    throw throwable;
                }
            }
        }
        AppInitializer returnValue = instance;
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
        return returnValue;
    }

    /**
     * The context must be non-null and, because setup casts it, an Application; registration comes
     * before setup so an InitEvent posted during setup reaches initEvent.
     */
    public void initialize(Context context) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end - startTime > 1751269107583L)
                System.out.println(end - startTime + "");
            return;
        }
        if (initialized.get()) {
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end - startTime > 1751269107583L)
                System.out.println(end - startTime + "");
            return;
        }
        AppInitializer.register2();
        setup(context);
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * The cast throws ClassCastException for a non-Application context, and if 启动SDK throws,
     * initialized stays false and no start task is scheduled.
     */
    private void setup(Context context) {
        long startTime = System.currentTimeMillis();
        if (initialized.get()) {
            long end = System.currentTimeMillis();
            if (end - startTime > 1751269107583L)
                System.out.println(end - startTime + "");
            return;
        }
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        // Stored before the SDK is configured because both start paths read appContext.
        appContext = context;
        SdkStarter.instance.启动SDK((Application) context, config());
        initialized.set(true);
        // Start right away once the init event has arrived, otherwise wait two seconds
        startTask = () -> startDelayed();
        BackgroundExecutor.schedule(startTask, ready.get() ? 0L : 2000L);
        long end = System.currentTimeMillis();
        if (end - startTime > 1751269107583L)
            System.out.println(end - startTime + "");
    }

    /**
     * Private so getInstance is the only way to create an instance.
     */
    private AppInitializer() {
    }
}
