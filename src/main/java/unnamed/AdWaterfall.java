/*
 * Runs one tier of an ad waterfall. onReset starts the chained loaders from head, either all in
 * one loop or one main-thread post at a time, and arms a timeout on mainHandler2 unless the
 * template's minimum count is already met. Each loader callback goes through
 * dispatchAvailableLoader, which accepts, shows or ranks the ad and then decides whether to
 * release the tier. When the timeout fires, startWaterfall picks a fallback loader. onReleased
 * then resets the parent tier, or at the root tier hands the outcome out through requestAd.
 * Results go to registered Observers as AdEvent3 events, or to the listener on BackgroundExecutor
 * when no observer is registered.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Observable;
import java.util.Observer;

/**
 * Tiers are linked through parent, so getLoader, findSelection and onReleased all walk upward from
 * a child tier.
 */
public abstract class AdWaterfall extends AdWaterfall2 {
    /**
     * Stays null until the first addObserver call, which is why every use goes through
     * hasObservers or a null check.
     */
    public AdEventSource adObservable;
    /**
     * Set once an ad has been shown by preemption, or after the root tier releases. While it is
     * true, both preemption branches are closed, so a tier shows at most one preempting ad.
     */
    public boolean exhausted;
    /**
     * Holds the candidate kept when a loader is neither accepted nor shown at once. linkLoaders
     * prefers it as the next loader, and showCachedLoader shows it when a later loader turns out
     * disabled.
     */
    public AdLoader bestLoader;
    /**
     * loader and nextLoader are filled in by linkLoaders and onReset, and read through
     * findSelection and getExtension.
     */
    public final AdExtraInfo extraInfo = new AdExtraInfo();
    /**
     * Only startWaterfall is ever posted here, by scheduleRefresh, so
     * removeCallbacksAndMessages(null) on it cancels a pending timeout.
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * A value of -1 means no price is known yet. It takes the price of the chain's last loader
     * when that loader is started, and onReleased only sends a price event once it is zero or
     * more.
     */
    public double bestPrice = -1.0d;
    public volatile boolean released = false;
    /** 本层已填充到需要的广告 */
    public boolean filled;
    /** 本层等待超时了 */
    public boolean timedOut;
    /** 本层已停止（不再接着加载下一个） */
    public boolean stopped;
    /** 本层已有广告在请求展示 */
    public boolean requesting;
    /** 超时后还有加载器加载完 */
    public boolean hasLateLoader;
    /**
     * Passed straight to LogUtil.logInfo to choose whether those messages are printed.
     */
    public boolean verbose;
    /** 本层的广告源是否并行比价（否则顺序取兜底） */
    public boolean parallel;

    public void onPollTick() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    public void onResumeTick() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    public AdWaterfall(AdContext2 context) {
        super(context);
    }

    /**
     * Starts a single loader and chains on to its successor. The successor is started in a
     * separate mainHandler message through loadNext, so the chain advances one loader per message
     * instead of recursing here.
     */
    private void loadAdOnly(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getConfig().getPositionName() + StringDecoder.decode(""));
        StringBuffer stringBuffer = this.log;
        stringBuffer.append(StringDecoder.decode("")).append(getKey()).append(StringDecoder.decode(""));
        loader.load();
        getAdConfig().track(this.key);
        AdLoader next = loader.getNext();
        // Once stopped is set, the chain halts at this loader, and bestPrice is left unchanged
        // because the else branch needs next to be null.
        if (next != null && !this.stopped) {
            // The following loader of the chain is started on the main thread
            this.mainHandler.post(() -> loadNext(next));
        } else if (next == null) {
            // Only the last loader of the chain sets the price. For example, in a chain A to B to
            // C, only starting C writes C's price into bestPrice.
            this.bestPrice = loader.getPrice();
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107509L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }


    /**
     * Runs on BackgroundExecutor from requestAd. The loader only feeds the log line, and the
     * listener is told without any loader argument.
     */
    private void notifyAdLoaded(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getId() + StringDecoder.decode(""));
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Posted to BackgroundExecutor by showAvailableAd. When a request manager exists, it first
     * appends the available loader's position name, mode, priority, the manager status and the id
     * to that manager's log. It then calls notifyShown, even with a null loader, before the
     * listener hears onAdLoaded.
     */
    private void notifyAdLoaded2() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.adConfig != null) {
            AdLoader loader = getAvailableLoader();
            if (loader != null) {
                this.adConfig.appendLog(StringDecoder.decode("") + loader.getConfig().getPositionName());
                this.adConfig.appendLog(StringDecoder.decode("") + this.mode);
                this.adConfig.appendLog(StringDecoder.decode("") + loader.getPriority());
                this.adConfig.appendLog(StringDecoder.decode("") + this.adConfig.getStatusText2());
                this.adConfig.appendLog(StringDecoder.decode("") + loader.getId());
            }
        }
        AdLoader loader2 = getAvailableLoader();
        // An empty id stands in for a missing loader so that the log line can still be built.
        String id = loader2 != null ? loader2.getId() : "";
        LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + id + StringDecoder.decode(""));
        notifyShown(loader2);
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * True only when minCount is positive and no greater than mode. For example, minCount 2 with
     * mode 3 gives true, while minCount 0 always gives false. onReset arms the timeout only when
     * this is false.
     */
    private boolean isCountInRange() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean inRange = this.adTemplate.getMinCount() > 0 && this.adTemplate.getMinCount() <= this.mode;
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return inRange;
    }

    /**
     * The posted start used by onReset in post-load mode. From head, loadAdOnly keeps posting each
     * successor in turn.
     */
    private void startLoadingPending() {
        long currentTimeMillis = System.currentTimeMillis();
        loadAdOnly(this.head);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Runs on BackgroundExecutor when requestAd finds no available loader. It logs to the manager
     * when there is one, then reports onAdFailed to the listener.
     */
    private void handleLoadFailure() {
        long currentTimeMillis = System.currentTimeMillis();
        AdRequestManager manager = this.adConfig;
        if (manager != null) {
            manager.appendLog(StringDecoder.decode(""));
        }
        LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdFailed(StringDecoder.decode(""));
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    private void loadNext(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        loadAdOnly(loader);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }


    // Runs once the waiting time of the waterfall has elapsed
    private void startWaterfall() {
        // timedOut is set first, so any loader callback that arrives after this point takes the
        // late path through recordEventAndLoad in dispatchAvailableLoader.
        long currentTimeMillis = System.currentTimeMillis();
        this.timedOut = true;
        this.filled = false;
        // A fresh loader is created first, but it is replaced by the manager's current loader when
        // that loader's key equals this tier's key.
        AdLoader createLoader = createLoader(this.requestId, 0);
        AdLoader pollLoader = this.adConfig.getCurrentLoader();
        if (pollLoader != null && pollLoader.getKey().equals(this.key)) {
            String str = this.logTitle;
            StringBuilder sb = new StringBuilder();
            sb.append(this.logPrefix);
            sb.append(StringDecoder.decode(""));
            LogUtil.logInfo(str, sb.toString(), this.verbose);
            createLoader = pollLoader;
        }
        if (createLoader != null) {
            String str2 = this.logTitle;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.logPrefix);
            sb2.append(StringDecoder.decode(""));
            sb2.append(createLoader.getId());
            LogUtil.logInfo(str2, sb2.toString(), this.verbose);
            appendLoader(createLoader);
            this.filled = true;
            showAvailableAd(createLoader);
            LogUtil.logDebug(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            onRefresh();
        } else {
            String str3 = this.logTitle;
            StringBuilder sb3 = new StringBuilder();
            sb3.append(this.logPrefix);
            sb3.append(StringDecoder.decode(""));
            LogUtil.logInfo(str3, sb3.toString(), this.verbose);
            // The fallback search runs only at the root tier. It starts at the manager's ad source
            // and follows getParent, and the first tier with a pending loader that pickBestLoader
            // accepts wins. A child tier with nothing to show is passed on by the onReleased
            // below.
            if (this.parent == null) {
                AdRequestManager config = getAdConfig();
                for (AdWaterfall2 firstChild = config.getAdSource(); firstChild != null; firstChild = firstChild.getParent()) {
                    if (firstChild.pending.size() > 0) {
                        AdLoader loader = pickBestLoader(firstChild.pending);
                        if (loader != null) {
                            String str4 = this.logTitle;
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append(this.logPrefix);
                            sb4.append(StringDecoder.decode(""));
                            sb4.append(loader.getId());
                            LogUtil.logInfo(str4, sb4.toString(), this.verbose);
                            appendLoader(loader);
                            this.filled = true;
                            // Clears this tier's pending list, not the list of the tier the loader
                            // came from.
                            this.pending.clear();
                            showAvailableAd(loader);
                            break;
                        }
                    }
                }
                LogUtil.logDebug(this.logTitle, this.logPrefix + StringDecoder.decode(""));
                onRefresh();
            }
        }
        // The tier is released when nothing was filled, and also when it was filled but the count
        // is still short. For example, with cacheSize 3 and a count of 1, the tier releases even
        // though an ad was just shown.
        if (!this.filled || this.adTemplate.getCount() < this.cacheSize) {
            onReleased();
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Called after each handled loader. When fewer ads than cacheSize are held and checkChainCycle
     * is true, the tier releases. When a cache of more than one is already full, it only logs.
     */
    public void continueLoading(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, with cacheSize 2, a count of 1 and checkChainCycle true, the tier releases.
        // With cacheSize 2 and a count of 2, it takes the log-only branch.
        if (this.adTemplate.getCount() < this.cacheSize && checkChainCycle()) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.adTemplate.getCount() + StringDecoder.decode("") + this.cacheSize + StringDecoder.decode(""));
            onReleased();
        } else if (checkChainCycle() && this.cacheSize > 1 && this.adTemplate.getCount() >= this.cacheSize) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.adTemplate.getCount() + StringDecoder.decode("") + this.cacheSize + StringDecoder.decode(""));
        } else {
            checkChainCycle();
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    @Override
    public void destroy() {
        long currentTimeMillis = System.currentTimeMillis();
        // The timeout is cancelled before super.destroy, so startWaterfall cannot fire on a
        // destroyed tier.
        this.mainHandler2.removeCallbacksAndMessages(null);
        AdEventSource eventSource = this.adObservable;
        if (eventSource != null) {
            eventSource.deleteObservers();
        }
        super.destroy();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }


    /**
     * The central handler for a loader that has reported back. With an empty chain, the loader is
     * only recorded and nothing is shown. Otherwise the handling depends on enabled and timedOut.
     * An enabled loader after the timeout is treated as late. An enabled loader before it is
     * accepted, shown at once or kept as a candidate. A disabled loader before the timeout falls
     * back to showCachedLoader.
     */
    public void dispatchAvailableLoader(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        if (isChainEmpty()) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            if (loader.enabled && !loader.isFailed()) {
                dropLoader(loader);
                recordEvent(this.requestId, loader);
                if (canLoadNext()) {
                    this.adConfig.incrementRetryCount(this.requestId);
                }
            }
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107510L) {
                System.out.println(currentTimeMillis2 + "");
                return;
            }
            return;
        }
        // Refreshes extraInfo before the loader is judged, so selection info reflects the chain as
        // it is now.
        linkLoaders();
        this.log.append(StringDecoder.decode("")).append(loader.getId()).append(StringDecoder.decode("")).append(loader.getPriority()).append(StringDecoder.decode(""));
        if (loader.enabled) {
            notifyLoader(loader);
            this.adTemplate.markLoaded();
            // After startWaterfall has run, an enabled result is only queued into pending and
            // reported through requestAd. It is not shown from here.
            if (this.timedOut) {
                recordEventAndLoad(loader);
                long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
                if (currentTimeMillis3 > 1751269107510L) {
                    System.out.println(currentTimeMillis3 + "");
                    return;
                }
                return;
            }

            // When minCount is positive and differs from mode, the ad is accepted into the tier
            // and the timeout is cancelled, but it is not shown here.
            if (isCountChanged()) {
                if (this.cacheSize > 1) {
                    LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.cacheSize + StringDecoder.decode("") + this.adTemplate.getCount());
                }
                this.mainHandler2.removeCallbacksAndMessages(null);
                this.filled = true;
                dropLoader(loader);
                recordEvent(this.requestId, loader);
                appendLoader(loader);
                this.bestLoader = loader;
                if (canLoadNext()) {
                    this.adConfig.incrementRetryCount(this.requestId);
                }
            } else if (!this.exhausted && canPreempt(loader)) {
                this.mainHandler2.removeCallbacksAndMessages(null);
                this.filled = true;
                this.log.append(StringDecoder.decode(""));

                dropLoader(loader);
                recordEvent(this.requestId, loader);
                appendLoader(loader);
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getId());
                this.bestLoader = loader;
                showAvailableAd(loader);
                this.exhausted = true;
                this.adTemplate.setMode(this.mode);
            } else {
                AdLoader loader2 = this.bestLoader;
                // isHigherPriority(best, new) is true when the held best has the larger priority
                // number, so the smaller number wins. For example, with a held priority of 5 and a
                // new priority of 3, the new loader replaces it.
                if (loader2 == null || isHigherPriority(loader2, loader)) {
                    this.bestLoader = loader;
                }
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getId());
                this.log.append(StringDecoder.decode(""));
                dropLoader(loader);
                recordEvent(this.requestId, loader);
            }
            continueLoading(loader);
            long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis4 > 1751269107510L) {
                System.out.println(currentTimeMillis4 + "");
                return;
            }
            return;
        }
        LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getId());
        if (this.cacheSize > 1) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.cacheSize + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + this.adTemplate.getCount());
        }
        // A disabled loader after the timeout is only logged. Before the timeout, the cached best
        // candidate gets a chance to be shown.
        if (this.timedOut) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            long currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis5 > 1751269107510L) {
                System.out.println(currentTimeMillis5 + "");
                return;
            }
            return;
        }
        showCachedLoader(loader);
        long currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis6 > 1751269107510L) {
            System.out.println(currentTimeMillis6 + "");
        }
    }


    /**
     * Logs at level 2 and dispatches the loader. Before the timeout it then either tells
     * observers, when there is no head, or re-runs onRefresh.
     */
    @Override
    public void onLoaderStart(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logAtLevel(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode(""), 2);
        this.log.append(StringDecoder.decode("")).append(loader.getTitle()).append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(loader.getId()).append(StringDecoder.decode("")).append(loader.getPriority()).append(StringDecoder.decode(""));
        dispatchAvailableLoader(loader);
        if (!this.timedOut) {
            if (this.head == null) {
                if (hasObservers()) {
                    this.adObservable.notifyObservers(new AdEvent3(StringDecoder.decode("")));
                }
            } else {
                onRefresh();
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Creates the event source lazily, so hasObservers stays false until the first observer is
     * added.
     */
    @Override
    public void addObserver(Observer observer) {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.adObservable == null) {
            this.adObservable = new AdEventSource();
        }
        this.adObservable.addObserver(observer);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107509L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Reached from dispatchAvailableLoader for a disabled loader before the timeout. It returns
     * early only after showing the held best candidate. Otherwise, when the chain is ready and
     * nothing was kept, it cancels the timeout, releases head and, before any timeout, releases
     * the tier. requestAd is then always called.
     */
    public void showCachedLoader(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader2 = this.bestLoader;
        if (loader2 != null && !this.exhausted && canPreempt(loader2)) {
            this.mainHandler2.removeCallbacksAndMessages(null);
            this.filled = true;
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.bestLoader.getType() + StringDecoder.decode("") + this.bestLoader.getId() + StringDecoder.decode("") + this.bestLoader.getId());
            appendLoader(this.bestLoader);
            showAvailableAd(this.bestLoader);
            this.exhausted = true;
            this.adTemplate.setMode(this.mode);
            continueLoading(loader);
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107510L) {
                System.out.println(currentTimeMillis2 + "");
                return;
            }
            return;
        }
        if (isChainReady() && this.bestLoader == null) {
            this.mainHandler2.removeCallbacksAndMessages(null);
            this.filled = false;
            onResumeTick();
            releaseHead(true);
            if (!this.timedOut) {
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
                onReleased();
            }
        }
        requestAd();
        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis3 > 1751269107510L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }


    /**
     * With observers, it only sends an event. Without them, it tries tryLoadNext and then reports
     * on BackgroundExecutor: onAdLoaded when a loader is available, or a failure when none is. The
     * manager's retry count is bumped either way.
     */
    public void requestAd() {
        long currentTimeMillis = System.currentTimeMillis();
        if (hasObservers()) {
            this.adObservable.notifyObservers(new AdEvent3(StringDecoder.decode("")));
        } else {
            if (tryLoadNext(null)) {
                this.filled = true;
            }
            final AdLoader availableLoader = getAvailableLoader();
            if (availableLoader != null) {
                this.requesting = true;
                this.filled = true;
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
                BackgroundExecutor.execute(() -> notifyAdLoaded(availableLoader));
            } else {
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
                BackgroundExecutor.execute(() -> handleLoadFailure());
            }
            AdRequestManager manager = this.adConfig;
            if (manager != null) {
                manager.incrementRetryCount(this.requestId);
            }
        }
        onPollTick();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * With observers, only an event is sent. Otherwise each branch decides whether to ask the
     * manager to load this key. A ready chain loads only at the root. A cycling chain that is not
     * filled loads only at the root. After the timeout, a tier loads when it has an available
     * loader, or when it is the root. Finally, a cycling chain loads at any tier.
     */
    @Override
    public void onRefresh() {
        long currentTimeMillis = System.currentTimeMillis();
        if (!hasObservers()) {
            if (isChainReady()) {
                if (this.parent == null) {
                    getAdConfig().loadAd(this.key);
                }
            } else {
                if (checkChainCycle() && !this.filled) {
                    if (this.parent == null) {
                        getAdConfig().loadAd(this.key);
                    }
                    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                    if (currentTimeMillis2 > 1751269107510L) {
                        System.out.println(currentTimeMillis2 + "");
                        return;
                    }
                    return;
                }
                if (this.timedOut) {
                    if (getAvailableLoader() != null) {
                        getAdConfig().loadAd(this.key);
                        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
                        if (currentTimeMillis3 > 1751269107510L) {
                            System.out.println(currentTimeMillis3 + "");
                            return;
                        }
                        return;
                    }
                    if (this.parent == null) {
                        getAdConfig().loadAd(this.key);
                        long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
                        if (currentTimeMillis4 > 1751269107510L) {
                            System.out.println(currentTimeMillis4 + "");
                            return;
                        }
                        return;
                    }
                }
                if (checkChainCycle()) {
                    getAdConfig().loadAd(this.key);
                    long currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis;
                    if (currentTimeMillis5 > 1751269107510L) {
                        System.out.println(currentTimeMillis5 + "");
                        return;
                    }
                    return;
                }
            }
            long currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis6 > 1751269107510L) {
                System.out.println(currentTimeMillis6 + "");
                return;
            }
            return;
        }
        this.adObservable.notifyObservers(new AdEvent3(StringDecoder.decode("")));
        long currentTimeMillis7 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis7 > 1751269107510L) {
            System.out.println(currentTimeMillis7 + "");
        }
    }

    /**
     * True when minCount is positive and differs from mode. For example, minCount 2 with mode 1
     * gives true, and minCount 2 with mode 2 gives false.
     */
    public boolean isCountChanged() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean changed = this.adTemplate.getMinCount() > 0 && this.adTemplate.getMinCount() != this.mode;
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return changed;
    }

    /**
     * Returns null unless the tier is filled. With a head, the result is whatever findReadyLoader
     * gives, which may be null. Without a head, and only when allowCached is true, a cached loader
     * is obtained, appended, and the selection runs again with it in place.
     */
    public AdLoader pollSelectedLoader(boolean allowCached) {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.filled) {
            AdLoader loader = this.head;
            if (loader != null) {
                AdLoader readyLoader = loader.findReadyLoader();
                long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                if (currentTimeMillis2 > 1751269107509L) {
                    System.out.println(currentTimeMillis2 + "");
                }
                return readyLoader;
            }
            if (!allowCached) {
                long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
                if (currentTimeMillis3 > 1751269107509L) {
                    System.out.println(currentTimeMillis3 + "");
                }
                return null;
            }
            AdLoader cachedLoader = obtainLoader(false, false);
            if (cachedLoader != null) {
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + cachedLoader.getId());
                this.filled = true;
                appendLoader(cachedLoader);
                AdLoader selectedLoader = pollSelectedLoader(allowCached);
                long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
                if (currentTimeMillis4 > 1751269107509L) {
                    System.out.println(currentTimeMillis4 + "");
                }
                return selectedLoader;
            }
        }
        long currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis5 > 1751269107509L) {
            System.out.println(currentTimeMillis5 + "");
        }
        return null;
    }

    /**
     * Returns the tier's own buffer, the same one that onReleased empties with setLength(0) before
     * resetting the parent.
     */
    public StringBuffer getLog() {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuffer buffer = this.log;
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return buffer;
    }

    @Override
    public void onReset() {
        long currentTimeMillis = System.currentTimeMillis();
        // pending is cleared first, so a root tier's fallback search never sees loaders left over
        // from a previous round.
        this.pending.clear();
        if (isChainEmpty()) {
            onReleased();
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107509L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        // In post-load mode, one main-thread message starts head and loadAdOnly posts each
        // successor in turn. Otherwise every loader is started in this loop, and stopped is not
        // checked.
        if (AdSettings.getInstance().isPostLoad()) {
            this.mainHandler.post(() -> startLoadingPending());
        } else {
            // Requests every loader of the chain one after the other
            AdLoader next;
            for (AdLoader loader = this.head; loader != null; loader = next) {
                LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getConfig().getPositionName() + StringDecoder.decode(""));
                this.log.append(StringDecoder.decode("")).append(getKey()).append(StringDecoder.decode(""));
                loader.load();
                getAdConfig().track(this.key);
                next = loader.getNext();
                if (next == null) {
                    this.bestPrice = loader.getPrice();
                }
            }
        }
        // The timeout is armed only when the template's minimum count is not already met by mode.
        if (!isCountInRange()) {
            scheduleRefresh();
        }
        // Points the selection info at head until linkLoaders chooses something more specific.
        this.extraInfo.nextLoader = this.head;
        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis3 > 1751269107509L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }


    public boolean hasObservers() {
        long currentTimeMillis = System.currentTimeMillis();
        Observable observable = this.adObservable;
        boolean hasAny = observable != null && observable.countObservers() > 0;
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return hasAny;
    }

    /**
     * Walks from head while loaders stay active. The first such loader becomes extraInfo.loader,
     * and it is replaced only while it is disabled and the candidate is not busy. The next loader
     * is then bestLoader, otherwise that loader's successor, otherwise the parent tier's head.
     */
    public void linkLoaders() {
        long currentTimeMillis = System.currentTimeMillis();
        for (AdLoader loader = this.head; loader != null && loader.active; loader = loader.getNext()) {
            AdExtraInfo info = this.extraInfo;
            AdLoader loader2 = info.loader;
            if (loader2 != null) {
                if (!loader2.enabled && !loader.isBusy()) {
                    this.extraInfo.loader = loader;
                }
            } else {
                info.loader = loader;
            }
        }
        AdExtraInfo info2 = this.extraInfo;
        AdLoader loader3 = info2.loader;
        if (loader3 != null) {
            AdLoader loader4 = this.bestLoader;
            if (loader4 != null) {
                info2.nextLoader = loader4;
            } else {
                AdLoader loader5 = loader3.getNext();
                if (loader5 != null) {
                    this.extraInfo.nextLoader = loader5;
                } else {
                    AdWaterfall2 parentWaterfall = this.parent;
                    if (parentWaterfall != null) {
                        AdLoader loader6 = parentWaterfall.head;
                        if (loader6 != null) {
                            this.extraInfo.nextLoader = loader6;
                        }
                    }
                }
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Each call posts another delayed startWaterfall without cancelling earlier ones. Later code
     * cancels them all through mainHandler2.
     */
    public void scheduleRefresh() {
        long currentTimeMillis = System.currentTimeMillis();
        this.mainHandler2.postDelayed(() -> startWaterfall(), this.timeoutMillis);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Same flow as onLoaderStart, except that the log line also carries the loader's price.
     */
    @Override
    public void onLoaderAttached(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logAtLevel(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getPrice(), 2);
        this.log.append(StringDecoder.decode("")).append(loader.getTitle()).append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(loader.getId()).append(StringDecoder.decode("")).append(loader.getPriority()).append(StringDecoder.decode(""));
        dispatchAvailableLoader(loader);
        if (!this.timedOut) {
            if (this.head == null) {
                if (hasObservers()) {
                    this.adObservable.notifyObservers(new AdEvent3(StringDecoder.decode("")));
                }
            } else {
                onRefresh();
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Asks the parent first, recursively, and the nearest ancestor whose info has a loader wins.
     * If no ancestor has one, this tier's own info is returned, even when its loader is null.
     */
    public AdExtraInfo findSelection() {
        long currentTimeMillis = System.currentTimeMillis();
        AdWaterfall2 parentWaterfall = this.parent;
        if (parentWaterfall != null && (parentWaterfall instanceof AdWaterfall)) {
            AdExtraInfo info = ((AdWaterfall) parentWaterfall).findSelection();
            if (info.loader != null) {
                long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                if (currentTimeMillis2 > 1751269107510L) {
                    System.out.println(currentTimeMillis2 + "");
                }
                return info;
            }
        }
        AdExtraInfo info2 = this.extraInfo;
        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis3 > 1751269107510L) {
            System.out.println(currentTimeMillis3 + "");
        }
        return info2;
    }


    /**
     * Compares raw priority values: true when the first is numerically greater than the second.
     */
    public boolean isHigherPriority(AdLoader loader, AdLoader loader2) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean higher = loader.getPriority() > loader2.getPriority();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return higher;
    }

    @Override
    public AdExtraInfo getExtension() {
        long currentTimeMillis = System.currentTimeMillis();
        AdExtraInfo findSelection = findSelection();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return findSelection;
    }

    /**
     * With observers, it sends an event whose source is this tier. Without them, it releases the
     * available loader, passes it to tryLoadNext, reports through notifyAdLoaded2 on
     * BackgroundExecutor and bumps the retry count.
     */
    public void showAvailableAd(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        if (hasObservers()) {
            if (this.cacheSize > 1) {
                LogUtil.logDebug(this.logTitle, this.logPrefix + StringDecoder.decode("") + this.cacheSize + StringDecoder.decode("") + this.adTemplate.getCount());
            }
            AdEvent3 adEvent2 = new AdEvent3(StringDecoder.decode(""));
            adEvent2.source = this;
            this.adObservable.notifyObservers(adEvent2);
        } else {
            AdLoader availableAd = getAvailableLoader();
            if (availableAd != null) {
                availableAd.release();
            }
            tryLoadNext(availableAd);
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            BackgroundExecutor.execute(() -> notifyAdLoaded2());
            AdRequestManager manager = this.adConfig;
            if (manager != null) {
                manager.incrementRetryCount(this.requestId);
            }
        }
        onPollTick();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Falls back to the parent's getLoader, which in turn walks further up, so the nearest tier
     * with a selectable loader supplies the result.
     */
    @Override
    public AdLoader getLoader(boolean allowCached) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader pollSelectedLoader = pollSelectedLoader(allowCached);
        if (pollSelectedLoader != null) {
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107509L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return pollSelectedLoader;
        }
        AdWaterfall2 parentWaterfall = this.parent;
        if (parentWaterfall != null) {
            AdLoader availableLoader = parentWaterfall.getLoader(allowCached);
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis3 > 1751269107509L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return availableLoader;
        }
        long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis4 > 1751269107509L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return null;
    }


    /**
     * A price event goes out only when observers exist and a price is known. A child tier clears
     * its log and restarts the parent through onReset. The root tier reports through requestAd and
     * then marks itself exhausted, which closes the preemption branches.
     */
    @Override
    public void onReleased() {
        long currentTimeMillis = System.currentTimeMillis();
        if (hasObservers()) {
            double price = this.bestPrice;
            if (price >= 0.0d) {
                AdEvent3 adEvent2 = new AdEvent3(StringDecoder.decode(""));
                adEvent2.price = this.bestPrice;
                this.adObservable.notifyObservers(adEvent2);
            }
        }
        if (this.parent != null) {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            this.log.setLength(0);
            this.parent.onReset();
        } else {
            LogUtil.logInfoDefault(this.logTitle, this.logPrefix + StringDecoder.decode(""));
            requestAd();
            this.exhausted = true;
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Handles a loader that finished after the timeout. The loader is recorded, marked through
     * hasLateLoader and added to pending, where a root tier's startWaterfall search over pending
     * loaders can find it. requestAd runs even when the loader is null.
     */
    public void recordEventAndLoad(AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        if (loader != null) {
            LogUtil.logInfo(this.logTitle, this.logPrefix + StringDecoder.decode("") + loader.getType() + StringDecoder.decode("") + loader.getId() + StringDecoder.decode("") + loader.getId(), this.verbose);
            this.log.append(StringDecoder.decode(""));
            dropLoader(loader);
            recordEvent(this.requestId, loader);
            this.log.append(StringDecoder.decode(""));
            notifyLoader(loader);
            this.hasLateLoader = true;
            this.pending.add(loader);
            if (canLoadNext()) {
                this.adConfig.incrementRetryCount(this.requestId);
            }
        } else {
            LogUtil.logInfo(this.logTitle, this.logPrefix + StringDecoder.decode(""), this.verbose);
        }
        requestAd();
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107510L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    // ---- 价格瀑布流（PriceAdWaterfall）覆写的环节，普通瀑布流不用 ----

    public void onCleanup() {
    }

    /**
     * Empty here; only the hook's caller decides when it runs.
     */
    public void onStop() {
    }

    /**
     * Returns the same key this tier passes to the manager's track and loadAd calls.
     */
    public String getSceneName() {
        return key;
    }

    public void reportShow() {
    }

    /** 先用缓存的加载结果；普通瀑布流没有 */
    public boolean loadCachedResult() {
        return false;
    }

    /** 没有有效的价格档 */
    public boolean hasNoValidResults() {
        // A null map and an empty map both count as having no results.
        return resultsByKey == null || resultsByKey.isEmpty();
    }
}
