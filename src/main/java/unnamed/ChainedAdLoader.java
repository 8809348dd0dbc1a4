/*
 * Wraps one ad loader in a waterfall subclass: it reports that loader's load outcome to a
 * listener, and at show time it decides whether to show it, swap in a substitute, or report an
 * error. create builds the instance and attaches the loader. The start, attach and reset callbacks
 * all end in dispatchLoad, which sets the inherited started flag that getLoader and showAd read
 * before doing anything. Listener callbacks from loading run on BackgroundExecutor, not on the
 * caller's thread. Both showAd and isLoading can replace the head of the chain and then call
 * themselves again on the new head.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * Uses state inherited from AdWaterfall2 (started, listener, log, adConfig, posId, mode,
 * logPrefix, logTitle) alongside the private fields below.
 */
public class ChainedAdLoader extends AdWaterfall2 {

    /** 正在加载 / 最后加入链的加载器 */
    private AdLoader currentLoader;
    private AdLoader lastLoader;
    /** 链里有多个加载器时不从缓存替换 */
    private boolean multiLoader;
    /**
     * Passed as the flag argument to every LogUtil.logInfo call in this class.
     */
    private boolean logEnabled;

    /**
     * Builds logPrefix once, so every later log line carries the position id, slot name, mode and
     * enabled state; posId, mode and adConfig must already be set by super(context).
     */
    public ChainedAdLoader(AdContext2 context) {
        super(context);
        String str = StringDecoder.decode("");
        // adConfig is dereferenced without a null check, so the superclass constructor must have
        // provided it.
        String enabledStr = adConfig.isEnabled()
                ? StringDecoder.decode("") : str;
        logPrefix = StringDecoder.decode("") + posId
                + StringDecoder.decode("") + context.getSlotName()
                + StringDecoder.decode("") + mode
                + StringDecoder.decode("") + enabledStr
                + StringDecoder.decode("");
    }

    /**
     * Turns the loader's loaded flag into the started state plus one listener callback; the
     * duration check around the body only prints past a fixed threshold.
     */
    private void dispatchLoad(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        // With an empty chain nothing changes, and started keeps whatever value it had before.
        if (isChainEmpty()) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }


        if (loader.loaded) {
            // started is set before the callback is queued, so a listener that reacts by calling
            // getLoader or showAd already sees the loaded state.
            started = true;
            AdLoader available = getAvailableLoader();


            // Stays empty when the chain has no available loader, so the second log line then
            // carries only the prefix.
            String poolLog = "";
            if (available != null) {
                poolLog = StringDecoder.decode("") + available.getSourceName()
                        + StringDecoder.decode("") + available.getPositionId()
                        + StringDecoder.decode("") + available.getLoadInfo()
                        + StringDecoder.decode("");
            }


            LogUtil.logInfo(logTitle, logPrefix
                    + StringDecoder.decode("") + loader.getSourceType()
                    + StringDecoder.decode("") + loader.getPositionId()
                    + StringDecoder.decode("") + loader.getPositionId(), logEnabled);
            LogUtil.logInfo(logTitle, logPrefix
                    + StringDecoder.decode("") + poolLog, logEnabled);

            // Posted rather than called directly, so the listener may run after dispatchLoad has
            // returned.
            BackgroundExecutor.execute(() -> {
                notifyLoaded();
            });
        } else {

            // Clearing started makes a later showAd reject immediately with error -500.
            started = false;
            BackgroundExecutor.execute(() -> {
                notifyFailed();
            });
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Makes the loader both current and last; ownership is taken only when the loader has no owner
     * or an owner that is not a ChainedAdLoader.
     */
    private void attachLoader(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        currentLoader = loader;
        lastLoader = loader;
        if (loader.getOwner() == null || !(loader.getOwner() instanceof ChainedAdLoader)) {
            log.append(StringDecoder.decode(""));
            // Detaches the loader from its previous holder with the false flag before claiming it;
            // a loader already owned by another ChainedAdLoader keeps that owner and is not
            // removed.
            removeLoader(loader, false);
            currentLoader = loader;
            lastLoader = loader;
            loader.setOwner(this);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyFailed() {
        long startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdFailed(StringDecoder.decode(""));
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Replays the attach path for currentLoader; a null currentLoader ends in the early return of
     * onLoaderAttached.
     */
    private void reloadCurrent() {
        long startTime = System.currentTimeMillis();
        onLoaderAttached(currentLoader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * The only caller of attachLoader in this class, so currentLoader is set here and never
     * reassigned afterwards.
     */
    public static ChainedAdLoader create(AdContext2 context, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        ChainedAdLoader adLoader = new ChainedAdLoader(context);
        adLoader.attachLoader(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
        return adLoader;
    }

    /**
     * Logs, then notifies the listener if one is set; it is reached only through the executor task
     * queued in dispatchLoad.
     */
    private void notifyLoaded() {
        long startTime = System.currentTimeMillis();
        LogUtil.logInfo(logTitle, logPrefix
                + StringDecoder.decode(""), logEnabled);
        if (listener != null) {
            listener.onAdLoaded();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Refresh requests have no effect here apart from the timing check.
     */
    @Override
    public void onRefresh() {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Logs the source type and position, then shares the outcome handling of the attach path
     * through dispatchLoad.
     */
    @Override
    public void onLoaderStart(AdLoader loader) {
        long startTime = System.currentTimeMillis();

        LogUtil.logInfo(logTitle, logPrefix
                + StringDecoder.decode("") + loader.getSourceType()
                + StringDecoder.decode("") + loader.getPositionId()
                + StringDecoder.decode(""), logEnabled);
        dispatchLoad(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Skips work for an empty chain; otherwise it queues a reload of currentLoader with the false
     * flag.
     */
    @Override
    public void onReset() {
        long startTime = System.currentTimeMillis();
        if (isChainEmpty()) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        // currentLoader is dereferenced here, so a non-empty chain relies on create having
        // attached a loader.
        LogUtil.logInfoDefault(logTitle, logPrefix
                + StringDecoder.decode("") + currentLoader.getPositionId());
        BackgroundExecutor.submit(() -> {
            reloadCurrent();
        }, false);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Null loaders are ignored, which also covers reloadCurrent before any loader is attached.
     */
    @Override
    public void onLoaderAttached(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        if (loader == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        LogUtil.logInfo(logTitle, logPrefix
                + StringDecoder.decode("") + loader.getSourceType()
                + StringDecoder.decode("") + loader.getPositionId()
                + StringDecoder.decode(""), logEnabled);
        dispatchLoad(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns true when the chain's available loader is still usable. A loader that is from cache,
     * shown or bidding, and is also expired or load-ready, is replaced and the check runs again.
     * Example: head A is cached and expired and B is next, so A is dropped, B is prepended and the
     * method recurses; if B is fresh it returns true.
     */
    @Override
    public boolean isLoading() {
        long startTime = System.currentTimeMillis();
        AdLoader available = getAvailableLoader();
        if (available != null) {
            if ((available.isFromCache()
                    || available.isShown()
                    || available.isBidding())
                    && (available.isExpired()
                    || AdLoaderEntry.isLoadReady(available))) {
                // The bidding flag of the stale loader selects which next loader is fetched;
                // recursion stops once no next loader remains.
                AdLoader next = getNextLoader(available.isBidding());
                if (next != null) {
                    LogUtil.logInfo(logTitle, logPrefix
                            + StringDecoder.decode("") + next.getPositionId(), logEnabled);
                    log.append(StringDecoder.decode(""));
                    dropLoader(available);
                    prependLoader(next);
                    boolean result = isLoading();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107525L) {
                        System.out.println(elapsed + "");
                    }
                    return result;
                } else {
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107525L) {
                        System.out.println(elapsed + "");
                    }
                    // No replacement exists for a stale head, so it reports not loading while
                    // leaving that head in place.
                    return false;
                }

            }

            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return true;
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
        // An empty or exhausted chain counts as not loading.
        return false;
    }

    /**
     * Returns null until a load has succeeded. When currentLoader is set it returns
     * currentLoader.getLoadedLoader() whatever triggerLoad is.
     */
    @Override
    public AdLoader getLoader(boolean triggerLoad) {
        long startTime = System.currentTimeMillis();
        if (started) {
            if (currentLoader != null) {
                AdLoader next = currentLoader.getLoadedLoader();
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107525L) {
                    System.out.println(elapsed + "");
                }
                return next;
            }
            // Reached only while currentLoader is null; with triggerLoad it prepends the next
            // loader and returns whatever is then available.
            if (triggerLoad) {
                AdLoader next = getNextLoader(false);
                if (next != null) {
                    LogUtil.logInfo(logTitle, logPrefix
                            + StringDecoder.decode("") + next.getPositionId(), logEnabled);
                    prependLoader(next);
                    AdLoader available = getAvailableLoader();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107525L) {
                        System.out.println(elapsed + "");
                    }
                    return available;
                }
            } else {
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107525L) {
                    System.out.println(elapsed + "");
                }
                return null;
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
        // Also covers triggerLoad with no next loader.
        return null;
    }

    @Override
    public void showAd(Activity activity, int i) {
        long startTime = System.currentTimeMillis();
        LogUtil.logInfo(logTitle, logPrefix
                + StringDecoder.decode(""), logEnabled);
        // A show attempt before a successful load is reported as error -500 through reportError,
        // not through the listener.
        if (!started) {
            LogUtil.logInfo(logTitle, logPrefix
                    + StringDecoder.decode(""), logEnabled);
            reportError(new AdError2(-500,
                    StringDecoder.decode("")));
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        AdLoader available = getAvailableLoader();
        if (available == null) {
            // No available loader: a missing or disabled config or a null listener gives error 509
            // via reportError, otherwise the listener receives error 506.
            if (getAdConfig() == null || !getAdConfig().isEnabled() || listener == null) {
                LogUtil.logInfo(logTitle, logPrefix
                        + StringDecoder.decode(""), logEnabled);
                reportError(new AdError2(509,
                        StringDecoder.decode("")));
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107525L) {
                    System.out.println(elapsed + "");
                }
                return;
            }
            listener.onFailure(new AdError2(506,
                    StringDecoder.decode("")));
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        // Takes ownership of the loader about to be used, so its callbacks route to this instance.
        available.setOwner(this);
        LogUtil.logInfo(logTitle, logPrefix
                + StringDecoder.decode(""), logEnabled);
        // Together with ready this decides whether the loader is replaced instead of shown; either
        // flag being true sends it to the replacement branch.
        boolean loadedSuccess = available.isExpired();

        boolean ready = AdLoaderEntry.isLoadReady(available);

        // tryShow is attempted only when both flags are false and AdPreloader allows this
        // position, loader type and style, where the style counts only as zero or not zero.
        boolean triggerFallback = (!loadedSuccess && !ready)
                && AdPreloader.isAdTypeEnabled(
                available.getPosId(),
                available.getLoaderType(),
                available.getAdStyle() == 0);
        if (triggerFallback) {

            if (tryShow(available)) {

                // A successful tryShow marks the loader as handled, so it goes through the
                // replacement branch below.
                loadedSuccess = true;
            }
        }

        if (loadedSuccess || ready) {

            // The error is built from both flags and is used for logging and, when no substitute
            // exists, for the failure report.
            AdError2 error = buildError(available, loadedSuccess, ready);
            LogUtil.logInfo(logTitle, logPrefix
                    + error.getDetail() + StringDecoder.decode("")
                    + available.getPositionId(), logEnabled);
            dropLoader(available);
            AdLoader target = obtainLoader(available.isBidding(), true);
            AdLoader fallback = null;
            // obtainLoader returning the same instance counts as having no substitute.
            if (target != available) {
                fallback = target;
            }
            if (fallback != null) {

                LogUtil.logInfo(logTitle, logPrefix
                        + StringDecoder.decode("")
                        + fallback.getPositionId(), logEnabled);
                log.append(StringDecoder.decode(""));
                removeLoader(available, false);
                prependLoader(fallback);
                // Re-enters showAd with the substitute at the head; this repeats until
                // obtainLoader yields nothing new.
                showAd(activity, i);
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107525L) {
                    System.out.println(elapsed + "");
                }
                return;
            }


            LogUtil.logInfo(logTitle, logPrefix
                    + StringDecoder.decode(""), logEnabled);

            // The failure reason joins the error message and detail; the loader is told before the
            // error is reported upward.
            String failReason = error.getMessage()
                    + StringDecoder.decode("") + error.getDetail();
            available.onShowFailed(getAdConfig(), failReason);
            reportError(error);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107525L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        LogUtil.logDebug(logTitle, logPrefix
                + StringDecoder.decode("") + available.getPositionId());

        // canFallback is passed into whichever lookup runs and widens what counts as an acceptable
        // substitute.
        boolean canFallback = ConfigEventNotifier.canFallback(available);
        AdLoader next = null;
        AdLoader fromCache = null;
        if (!multiLoader) {

            // A substitute found here replaces available at the head and becomes the loader
            // actually shown.
            next = findLoader(available, canFallback);
            if (next != null) {
                fromCache = next;

                log.append(StringDecoder.decode(""));
                dropLoader(available);
                prependLoader(next);
                // The request event and request id are recorded only when the replaced loader did
                // not come from cache.
                if (!available.isFromCache()) {
                    recordEvent(requestId, available);
                    getAdConfig().putRequestId(requestId);
                }

                LogUtil.logDebug(logTitle, logPrefix
                        + StringDecoder.decode("") + next.getDescription()
                        + StringDecoder.decode("") + available.getDescription()
                        + StringDecoder.decode(""));
            } else {

                // With no substitute and no failure to report, the original loader is shown as is.
                if (!ConfigEventNotifier.shouldReportFailure(available)) {
                    LogUtil.logDebug(logTitle, logPrefix
                            + StringDecoder.decode(""));
                    fromCache = available;
                } else {

                    StringDecoder.decode("");
                    LogUtil.logWarnDefault(logTitle, logPrefix
                            + StringDecoder.decode(""));


                    // On a reportable failure a cached entry is evicted, a count of one is
                    // reported, started is cleared and the listener gets -500.
                    if (available.isFromCache()) {

                        LogUtil.logDebug(logTitle, logPrefix
                                + StringDecoder.decode(""));
                        available.removeFromCache();
                    }


                    AdReporter3.reportWithCount(
                            available.getStatInfo(),
                            1);

                    started = false;

                    if (listener != null) {
                        listener.onFailure(new AdError2(
                                -500,
                                StringDecoder.decode("")));
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107525L) {
                        System.out.println(elapsed + "");
                    }
                    return;
                }

            }


        } else {

            // findLoaders returns a pair: index 0 is the loader to show and index 1 is handed to
            // AdLoaderRouter as the next fallback, so the array needs at least two slots.
            AdLoader[] results = findLoaders(available, canFallback);
            fromCache = results[0];
            next = results[1];
            if (fromCache != null) {

                if (available.isFromCache()) {
                    available.removeFromCache();
                }
                log.append(StringDecoder.decode(""));
                dropLoader(available);
                prependLoader(fromCache);
                if (!available.isFromCache()) {
                    recordEvent(requestId, available);
                    getAdConfig().putRequestId(requestId);
                }

                // Unlike the single-lookup path, a successful substitution here still reports the
                // replaced loader's stats when shouldReportFailure allows.
                if (ConfigEventNotifier.shouldReportFailure(available)) {
                    AdReporter3.reportWithCount(
                            available.getStatInfo(),
                            1);
                }

                LogUtil.logDebug(logTitle, logPrefix
                        + StringDecoder.decode("") + fromCache.getDescription()
                        + StringDecoder.decode("") + available.getDescription()
                        + StringDecoder.decode(""));
            } else {
                if (!ConfigEventNotifier.shouldReportFailure(available)) {
                    LogUtil.logDebug(logTitle, logPrefix
                            + StringDecoder.decode(""));
                    fromCache = available;
                } else {

                    StringDecoder.decode("");
                    LogUtil.logWarnDefault(logTitle, logPrefix
                            + StringDecoder.decode(""));


                    if (available.isFromCache()) {

                        LogUtil.logDebug(logTitle, logPrefix
                                + StringDecoder.decode(""));
                        available.removeFromCache();
                    }


                    AdReporter3.reportWithCount(
                            available.getStatInfo(),
                            1);

                    started = false;

                    if (listener != null) {
                        listener.onFailure(new AdError2(
                                -500,
                                StringDecoder.decode("")));
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107525L) {
                        System.out.println(elapsed + "");
                    }
                    return;
                }

            }
            // Routing with fallbacks happens only when a config exists and fromCache passes the
            // bid limit check; the same check then gates the show below.
            if (adConfig != null && !adConfig.isBelowBidLimit(null, fromCache)) {
                AdLoaderRouter.showWithFallbacks(fromCache, available, next);
            }
        }


        if (adConfig != null && !adConfig.isBelowBidLimit(null, fromCache)) {
            // A copy bound to this instance's context, config, tracker, key and listener is shown
            // instead of fromCache itself, and it is owned by this chain.
            AdLoader temp = fromCache.copy(context, getAdConfig(), tracker, key, listener);
            temp.setOwner(ChainedAdLoader.this);
            temp.show(activity, i);
        } else {

            // A missing config or a failed bid limit check ends in reportLoadFailed instead of a
            // show.
            reportLoadFailed(fromCache);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Release needs no cleanup here beyond the timing check.
     */
    @Override
    public void onReleased() {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107525L) {
            System.out.println(elapsed + "");
        }
    }
}
