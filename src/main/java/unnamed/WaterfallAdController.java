/*
 * Runs the show step of an ad waterfall and answers whether it is still loading. It picks the
 * loader to show, swaps in a replacement when the current one is expired or load-ready, and tells
 * the listener about failure when nothing usable remains. performShow is the shared static path
 * behind showAd. It reads and changes the waterfall's pending list, started flag, log buffer and
 * ad config version. isLoading uses the same swap-and-recheck pattern, then falls back to the
 * parent waterfall when no loader is selected.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * Waterfall subclass that routes showAd through performShow and overrides isLoading. Both work on
 * the loader selected by the base class.
 */
public class WaterfallAdController extends AdWaterfall {
    public WaterfallAdController(AdContext2 adContext) {
        super(adContext);
        // The prefix combines posId, the context's slot id and mode, so it only carries values
        // those fields already hold once super has run.
        this.logPrefix = StringDecoder.decode("") + this.posId + StringDecoder.decode("") + adContext.getSlotId() + StringDecoder.decode("") + this.mode + StringDecoder.decode("");
    }

    /**
     * Reports its outcome only through side effects: a loader's show, a recursive showAd, a
     * parent's showAd, or the listener's onError. The int argument is passed through unchanged to
     * whichever show call is finally made.
     */
    public static void performShow(AdWaterfall adWaterfall, Activity activity, int i) {
        // Start time feeds the elapsed check at each exit, which prints the duration only when it
        // exceeds the fixed threshold.
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
        AdLoader loader = adWaterfall.getLoader(true);
        // The best pending loader is chosen before anything below changes the chain, so it
        // reflects the pending list as it was on entry.
        AdLoader bestLoader = bestLoader(adWaterfall.pending);
        // Any pending entry bumps the config version for this requestId, even when the current
        // loader is later shown unchanged.
        if (adWaterfall.pending.size() > 0) {
            adWaterfall.getAdConfig().bumpVersion(adWaterfall.requestId);
        }
        // With no current loader, the first loader from AdLoaderSelector becomes current and
        // started is set. An empty selection leaves loader null, and the final else branch then
        // handles the failure.
        if (loader == null) {
            AdLoader[] chosenLoaders = AdLoaderSelector.chooseLoaders(adWaterfall.posId, adWaterfall.adConfig, null, true, false);
            if (chosenLoaders.length > 0) {
                loader = chosenLoaders[0];
            }
            if (loader != null) {
                adWaterfall.started = true;
                adWaterfall.prependLoader(loader);
            } else {
                LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
            }
        }
        if (loader != null) {
            loader.setWaterfall(adWaterfall);
            LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
            boolean isExpired = loader.isExpired();
            boolean isLoadReady = AdLoaderEntry.isLoadReady(loader);
            // tryShow is attempted only for a loader that is neither expired nor load-ready and
            // whose ad type is enabled. Its priority being 0 is passed as the last flag.
            boolean canTryShow = !isExpired && !isLoadReady && AdPreloader.isAdTypeEnabled(loader.getPosId(), loader.getLoaderType(), loader.getPriority() == 0);
            // A true result from tryShow marks the loader as expired, which sends it down the
            // replacement path below.
            if (canTryShow && adWaterfall.tryShow(loader)) {
                isExpired = true;
            }
            // Replacement path: the current loader is not shown directly, and this branch returns
            // before the normal show logic.
            if (isExpired || isLoadReady) {
                AdError2 error = adWaterfall.buildError(loader, isExpired, isLoadReady);
                LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + error.getMessage() + StringDecoder.decode("") + loader.getSourceName());
                // A best pending loader takes precedence and is taken out of pending. Otherwise
                // the current loader is dropped and another loader of the same bidding kind is
                // obtained.
                if (bestLoader != null) {
                    adWaterfall.pending.remove(bestLoader);
                    LogUtil.logInfo(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + bestLoader.getSourceName(), adWaterfall.verbose);
                } else {
                    adWaterfall.dropLoader(loader);
                    bestLoader = adWaterfall.obtainLoader(loader.isBidding(), true);
                    // If obtainLoader hands back the same loader, it does not count as a
                    // replacement.
                    if (bestLoader == loader) {
                        bestLoader = null;
                    }
                    if (bestLoader != null) {
                        LogUtil.logInfo(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + bestLoader.getSourceName(), adWaterfall.verbose);
                    }
                }
                // The replacement goes to the head of the chain and showAd re-enters the show path
                // with it. Each pass either shows a loader, takes another replacement, or reaches
                // the failure branch.
                if (bestLoader != null) {
                    LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + bestLoader.getSourceName());
                    adWaterfall.log.append(StringDecoder.decode(""));
                    adWaterfall.removeLoader(loader, false);
                    adWaterfall.prependLoader(bestLoader);
                    adWaterfall.showAd(activity, i);
                } else {
                    LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                    // No replacement: the show failure is reported on the loader with type and
                    // message, and then the listener is notified with the same error.
                    loader.reportShowFailure(adWaterfall.getAdConfig(), error.getType() + StringDecoder.decode("") + error.getMessage());
                    AdFailureHandler adFailureHandler = adWaterfall.listener;
                    if (adFailureHandler != null) {
                        adFailureHandler.onError(error);
                    }
                }
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107528L) {
                    System.out.println(elapsed + "");
                }
                return;
            }
            LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + loader.getSourceName());
            // The blocked state decides how findLoader and findLoaders pick an alternative to the
            // current loader.
            boolean isBlocked = ConfigEventNotifier.isBlocked(loader);
            AdLoader adLoader;
            // Sequential mode: a single alternative may replace the current loader. If the current
            // loader was not cached, the request event is recorded and the config version is
            // bumped.
            if (!adWaterfall.parallel) {
                adLoader = adWaterfall.findLoader(loader, isBlocked);
                if (adLoader != null) {
                    adWaterfall.log.append(StringDecoder.decode(""));
                    adWaterfall.dropLoader(loader);
                    adWaterfall.prependLoader(adLoader);
                    if (!loader.isCached()) {
                        adWaterfall.recordEvent(adWaterfall.requestId, loader);
                        adWaterfall.getAdConfig().bumpVersion(adWaterfall.requestId);
                    }
                    LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + adLoader.getRank() + StringDecoder.decode("") + loader.getRank() + StringDecoder.decode(""));
                } else {
                    // No alternative and the loader is rejected. The rejection is counted once, a
                    // non-cached loader is dropped and recorded, and a cached one is released.
                    // started is cleared and the listener receives error -500.
                    if (ConfigEventNotifier.isRejected(loader)) {
                        StringDecoder.decode("");
                        LogUtil.logWarnDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                        AdReporter3.reportWithCount(loader.getReportData(), 1);
                        if (!loader.isCached()) {
                            adWaterfall.log.append(StringDecoder.decode(""));
                            adWaterfall.dropLoader(loader);
                            adWaterfall.recordEvent(adWaterfall.requestId, loader);
                            adWaterfall.getAdConfig().bumpVersion(adWaterfall.requestId);
                        } else {
                            LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                            loader.release();
                        }
                        adWaterfall.started = false;
                        AdFailureHandler adFailureHandler = adWaterfall.listener;
                        if (adFailureHandler != null) {
                            adFailureHandler.onError(new AdError2(-500, StringDecoder.decode("")));
                        }
                        long elapsed = System.currentTimeMillis() - currentTimeMillis;
                        if (elapsed > 1751269107528L) {
                            System.out.println(elapsed + "");
                        }
                        return;
                    }
                    // No alternative and not rejected, so the current loader itself is shown.
                    LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                    adLoader = loader;
                }
            } else {
                // Parallel mode returns a pair: index 0 is the loader to show, or null if none,
                // and index 1 is a backup used only for fallbacks.
                AdLoader[] loaderPair = adWaterfall.findLoaders(loader, isBlocked);
                adLoader = loaderPair[0];
                AdLoader backupLoader = loaderPair[1];
                if (adLoader != null) {
                    // In this branch a cached current loader is released before it is dropped; the
                    // sequential branch does not release it.
                    if (loader.isCached()) {
                        loader.release();
                    }
                    adWaterfall.log.append(StringDecoder.decode(""));
                    adWaterfall.dropLoader(loader);
                    adWaterfall.prependLoader(adLoader);
                    if (!loader.isCached()) {
                        adWaterfall.recordEvent(adWaterfall.requestId, loader);
                        adWaterfall.getAdConfig().bumpVersion(adWaterfall.requestId);
                    }
                    // A rejected loader is still counted even though an alternative replaces it.
                    if (ConfigEventNotifier.isRejected(loader)) {
                        AdReporter3.reportWithCount(loader.getReportData(), 1);
                    }
                    LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode("") + adLoader.getRank() + StringDecoder.decode("") + loader.getRank() + StringDecoder.decode(""));
                } else {
                    if (ConfigEventNotifier.isRejected(loader)) {
                        StringDecoder.decode("");
                        LogUtil.logWarnDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                        AdReporter3.reportWithCount(loader.getReportData(), 1);
                        if (!loader.isCached()) {
                            adWaterfall.log.append(StringDecoder.decode(""));
                            adWaterfall.dropLoader(loader);
                            adWaterfall.recordEvent(adWaterfall.requestId, loader);
                            adWaterfall.getAdConfig().bumpVersion(adWaterfall.requestId);
                        } else {
                            LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                            loader.release();
                        }
                        adWaterfall.started = false;
                        AdFailureHandler adFailureHandler = adWaterfall.listener;
                        if (adFailureHandler != null) {
                            adFailureHandler.onError(new AdError2(-500, StringDecoder.decode("")));
                        }
                        long elapsed = System.currentTimeMillis() - currentTimeMillis;
                        if (elapsed > 1751269107528L) {
                            System.out.println(elapsed + "");
                        }
                        return;
                    }
                    LogUtil.logDebug(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                    adLoader = loader;
                }
                // When the config does not accept the chosen loader, it is routed through
                // showWithFallbacks together with the current and backup loaders.
                if (adWaterfall.getAdConfig() != null && !adWaterfall.getAdConfig().accepts(null, adLoader)) {
                    AdLoaderRouter.showWithFallbacks(adLoader, loader, backupLoader);
                }
            }
            // accepts is evaluated again here. A null config, or one that accepts, ends in
            // reportLoadFailed. Otherwise a duplicate of the chosen loader is built from this
            // waterfall's context, config, tracker, key and listener, then shown.
            if (adWaterfall.getAdConfig() == null || adWaterfall.getAdConfig().accepts(null, adLoader)) {
                adWaterfall.reportLoadFailed(adLoader);
            } else {
                AdLoader duplicatedLoader = adLoader.duplicate(adWaterfall.context, adWaterfall.getAdConfig(), adWaterfall.tracker, adWaterfall.key, adWaterfall.listener);
                // Binding the duplicate to this waterfall before show ties its callbacks to this
                // chain, as with the original loader.
                duplicatedLoader.setWaterfall(adWaterfall);
                duplicatedLoader.show(activity, i);
            }
        } else {
            // No loader at all: a parent waterfall takes over the show. Without a parent, started
            // is cleared and the listener gets 509 if the config blocks this key, otherwise 500.
            AdWaterfall2 parent = adWaterfall.parent;
            if (parent != null) {
                LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                parent.showAd(activity, i);
            } else {
                LogUtil.logInfoDefault(adWaterfall.logTitle, adWaterfall.logPrefix + StringDecoder.decode(""));
                adWaterfall.started = false;
                int errorCode;
                String errorMessage;
                if (adWaterfall.getAdConfig().isBlocked(adWaterfall.key)) {
                    errorCode = 509;
                    errorMessage = StringDecoder.decode("");
                } else {
                    errorCode = 500;
                    errorMessage = StringDecoder.decode("");
                }
                AdFailureHandler adFailureHandler = adWaterfall.listener;
                if (adFailureHandler != null) {
                    adFailureHandler.onError(new AdError2(errorCode, errorMessage));
                }
            }
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107529L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the loader with the highest rank, breaking ties by higher priority and then higher
     * weight, or null for an empty list. Replacement needs a strictly greater value, so among
     * fully equal loaders the first wins. Example: A(rank 2, priority 1, weight 5), B(3, 1, 5),
     * C(3, 1, 7). B beats A on rank, then C beats B on weight, so C is returned.
     */
    private static AdLoader bestLoader(List<AdLoader> list) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader best = null;
        for (AdLoader candidate : list) {
            if (best == null || (best.getRank() == candidate.getRank() ? best.getPriority() == candidate.getPriority() ? best.getWeight() < candidate.getWeight() : best.getPriority() < candidate.getPriority() : best.getRank() < candidate.getRank())) {
                best = candidate;
            }
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107529L) {
            System.out.println(elapsed + "");
        }
        return best;
    }

    @Override
    public boolean isLoading() {
        long currentTimeMillis = System.currentTimeMillis();
        // Loading status is judged from the loader the base class currently selects.
        AdLoader pollNextLoader = pollSelectedLoader(true);
        if (pollNextLoader != null) {
            // The selected loader counts as stale when it is cached, loaded or bidding and also
            // expired or load-ready.
            if ((pollNextLoader.isCached() || pollNextLoader.isLoaded() || pollNextLoader.isBidding()) && (pollNextLoader.isExpired() || AdLoaderEntry.isLoadReady(pollNextLoader))) {
                // A stale loader is replaced by the next loader of the same bidding kind, and the
                // check repeats on the new head. With no such loader, the answer is false.
                AdLoader nextLoader = getNextLoader(pollNextLoader.isBidding());
                if (nextLoader != null) {
                    LogUtil.logInfo(this.logTitle, this.logPrefix + StringDecoder.decode("") + nextLoader.getSourceName(), this.verbose);
                    this.log.append(StringDecoder.decode(""));
                    dropLoader(pollNextLoader);
                    prependLoader(nextLoader);
                    boolean isLoading = isLoading();
                    long elapsed = System.currentTimeMillis() - currentTimeMillis;
                    if (elapsed > 1751269107528L) {
                        System.out.println(elapsed + "");
                    }
                    return isLoading;
                }
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107528L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107528L) {
                System.out.println(elapsed + "");
            }
            // A selected loader that is not stale means loading is still in progress.
            return true;
        }
        // With nothing selected, the parent's answer is used, or false when there is no parent.
        AdWaterfall2 parent = this.parent;
        if (parent != null) {
            boolean isLoading = parent.isLoading();
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107528L) {
                System.out.println(elapsed + "");
            }
            return isLoading;
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107528L) {
            System.out.println(elapsed + "");
        }
        return false;
    }

    @Override
    public void showAd(Activity activity, int i) {
        long currentTimeMillis = System.currentTimeMillis();
        // The shared static path does all the work, with this controller as the waterfall.
        performShow(this, activity, i);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107529L) {
            System.out.println(elapsed + "");
        }
    }
}
