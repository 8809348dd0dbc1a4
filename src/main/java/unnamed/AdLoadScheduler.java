/*
 * Decides whether and how many ad loaders to start, based on two shared static counts and a mode
 * value. Callers configure the class through setCounts and setMode. loadAds then starts up to the
 * primary or secondary count of not-yet-loaded loaders from a set. dispatchLoader handles a single
 * loader, and first prices it through processBidding when the request context has its flag set.
 * Both entry points start nothing when both counts are -1 or both are 0. startLoader calls load
 * only on loaders whose source type matches one fixed decoded value.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告加载方式控制器
 */
public class AdLoadScheduler {

    /**
     * Log tag for most lines this class writes. processBidding and logLoader pass their own
     * decoded tags, and isSameSource logs under the tag its caller passes in.
     */
    private static final String TAG = StringDecoder.decode("");

    private static final int STATE_UNSET_ZERO = 0;
    // both counts at this value means the counts were never configured
    private static final int STATE_DISABLED = -1;

    /**
     * Both constants are 0. STATE_EMPTY seeds the two counts, so the class starts out exhausted
     * and loads nothing until setCounts stores a non-zero value.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_PENDING = 0;

    /**
     * Null until the first setMode call. isRunning and isDualMode treat null as off.
     */
    private static AtomicInteger mode = null;
    /**
     * Per-call caps for loadAds: primaryCount applies when isPrimary is true, secondaryCount
     * otherwise. Only setCounts writes them, and no shown code decrements them.
     */
    private static final AtomicInteger primaryCount = new AtomicInteger(STATE_EMPTY);
    private static final AtomicInteger secondaryCount = new AtomicInteger(STATE_EMPTY);

    /**
     * 批量加载广告列表
     */
    public static void loadAds(Set<AdLoaderEntry> adLoaders, boolean isPrimary) {
        // Returns at the first failing gate: an empty set, unset or exhausted counts, or a cap
        // below 1 for the chosen side. Otherwise it walks the set and hands loaders to startLoader
        // until the cap is reached.
        final long start = System.currentTimeMillis();
        if (adLoaders == null || adLoaders.size() < 1) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + adLoaders.toString());
        }
        // Counts that are both -1 or both 0 block every load, whatever isPrimary is.
        if (isUnset() || isExhausted()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + primaryCount.get() + StringDecoder.decode("") + secondaryCount.get());
            }
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        // Only the side chosen by isPrimary matters here. For example, after setCounts(3, 0) a
        // primary call can start three loaders, while a secondary call stops at the next check.
        final int maxCount = (isPrimary ? primaryCount : secondaryCount).get();
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + maxCount + StringDecoder.decode("") + (isPrimary ? StringDecoder.decode("") : StringDecoder.decode("")));
        }
        // Covers zero and any negative cap, including a single -1 when the other count is not -1.
        if (maxCount < 1) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + maxCount + StringDecoder.decode("") + (isPrimary ? StringDecoder.decode("") : StringDecoder.decode("")));
            }
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        // index counts loaders passed to startLoader, not loaders that actually loaded.
        // startLoader can still refuse on source type, and that attempt uses up a slot.
        int index = 0;
        // Order follows the Set's iterator, so with an unordered set, which loaders fill the cap
        // is not fixed.
        for (AdLoaderEntry loaderEntry : adLoaders) {
            if (loaderEntry == null || loaderEntry.isInvalid()) {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + index + StringDecoder.decode("") + (loaderEntry != null ? loaderEntry.toString() : StringDecoder.decode("")));
                }
                continue;
            }
            AdLoader loader = loaderEntry.loader;
            // Null or already-loaded loaders are skipped without using a slot.
            if (loader == null || loader.isLoaded()) {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + index + StringDecoder.decode(""));
                }
                continue;
            }
            if (SdkCore.isDebugEnabled()) {
                logLoader(StringDecoder.decode(""), loader, loader.getSessionId());
            }
            startLoader(loader, index);
            // Example with maxCount 2 and entries [invalid, A, B, C]: A gets index 0, B gets index
            // 1, index becomes 2, and the loop breaks before C.
            if (++index < maxCount) {
                continue;
            } else {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
                }
                break;
            }
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }

    public static boolean isRunning() {
        final long start = System.currentTimeMillis();
        // Reads the field once into a local so the null check and get() use the same holder. Any
        // mode above 0 counts as running, so mode 2 is both running and dual.
        final AtomicInteger localMode = mode;
        boolean result = (localMode != null && localMode.get() > 0);
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
        return result;
    }

    public static boolean isExhausted() {
        final long start = System.currentTimeMillis();
        // True only when both counts are exactly 0, which is the initial state. A 0 on one side
        // alone leaves the other side usable in loadAds.
        boolean result = (primaryCount.get() == 0 && secondaryCount.get() == 0);
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
        return result;
    }

    public static boolean isDualMode() {
        final long start = System.currentTimeMillis();
        final AtomicInteger currentMode = mode;
        boolean result = currentMode != null && currentMode.get() == 2;
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
        return result;
    }

    /**
     * Sets the loader's bidding price from the best competing candidate, or returns without
     * setting one when a candidate has a higher eCPM. An early return here does not stop
     * dispatchLoader from starting the loader afterwards.
     */
    private static void processBidding(final AdRequestManager ctx, final AdLoader loader) {
        final long start = System.currentTimeMillis();
        if (ctx == null) {
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }

        // Excluded loaders get no bidding price at all.
        if (loader.isExcluded()) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }

        final String requestId = ctx.getLogTag();

        final String traceId = ctx.getTraceId();
        // ---------- Log current loader ----------
        logLoader(StringDecoder.decode(""), loader, traceId);

        // ---------- Primary path ----------
        final AdLoader[] primaryResult = AdLoaderSelector.chooseLoaders(requestId, ctx, null, true, true);

        // The chooseLoaders result is read at indexes 0 and 1, so it must be null or hold at least
        // two slots. Slot 0 is compared first and slot 1 is the fallback.
        AdLoader bestLoader = null;
        if (primaryResult != null && primaryResult[0] != null) {
            logLoader(StringDecoder.decode(""), primaryResult[0], traceId);
            logLoader(StringDecoder.decode(""), primaryResult[1], traceId);

            // A strictly higher candidate eCPM ends the method. An equal eCPM falls through.
            if (primaryResult[0].getEcpm() > loader.getEcpm()) {
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                final long end = System.currentTimeMillis();
                final long duration = end - start;
                if (duration > 1751269107543L) {
                    System.out.println(duration + "");
                }
                return;
            }
            // Slot 0 cannot be the loader itself or a loader that isSameSource pairs with it; in
            // those cases slot 1 is taken. Slot 1 may be null, which leaves bestLoader null.
            if (!primaryResult[0].equals(loader) && !isSameSource(StringDecoder.decode(""), loader, primaryResult[0])) {
                bestLoader = primaryResult[0];
            } else {
                bestLoader = primaryResult[1];
            }
            logLoader(StringDecoder.decode(""), primaryResult[1], traceId);
        }

        // ---------- Secondary path ----------
        if (ctx.getLoaderSource() instanceof AdDownloadStore) {
            // Consulted only when the context's loader source is an AdDownloadStore. Its result
            // has the same two-slot layout.
            final AdLoader[] fallbackSourceResult = ((AdDownloadStore) ctx.getLoaderSource())
                    .selectLoaders(ctx.getPositionId(), null, true);
            if (fallbackSourceResult != null && fallbackSourceResult[0] != null) {
                logLoader(StringDecoder.decode(""), fallbackSourceResult[0], traceId);
                logLoader(StringDecoder.decode(""), fallbackSourceResult[1], traceId);

                if (fallbackSourceResult[0].getEcpm() > loader.getEcpm()) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                    final long end = System.currentTimeMillis();
                    final long duration = end - start;
                    if (duration > 1751269107543L) {
                        System.out.println(duration + "");
                    }
                    return;
                }
                // Replacement is judged on slot 0's eCPM even when slot 1 is what gets stored
                // because of the same-source check below.
                if (!fallbackSourceResult[0].equals(loader)) {
                    if (bestLoader == null || bestLoader.getEcpm() < fallbackSourceResult[0].getEcpm()) {
                        if (isSameSource(StringDecoder.decode(""), loader, fallbackSourceResult[0])) {
                            bestLoader = fallbackSourceResult[1];
                        } else {
                            bestLoader = fallbackSourceResult[0];
                        }
                    }
                } else if (fallbackSourceResult[1] != null
                        && (bestLoader == null || bestLoader.getEcpm() < fallbackSourceResult[1].getEcpm())) {
                    // When slot 0 is the loader itself, slot 1 replaces bestLoader only if it is
                    // non-null and beats bestLoader's eCPM.
                    bestLoader = fallbackSourceResult[1];
                }
            }
        }

        logLoader(StringDecoder.decode(""), bestLoader, traceId);

        // ---------- Bidding computation ----------
        double biddingPrice;
        // With no competitor, the loader bids its own eCPM.
        if (bestLoader == null) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + loader.getEcpm());
            biddingPrice = loader.getEcpm();
            loader.setBiddingPrice(biddingPrice);
        } else {
            // BigDecimal.valueOf works from the double's decimal string, so adding 1.0 gives, for
            // example, 10.1 + 1 = 11.1 rather than a binary-rounded sum.
            final double priceA = BigDecimal.valueOf(bestLoader.getBasePrice())
                    .add(BigDecimal.valueOf(1.0d))
                    .doubleValue();
            final double priceB = loader.getEcpm();
            // The price is capped at the competitor's base price plus one. With base 10.0 and own
            // eCPM 12.5 the bid is min(12.5, 11.0) = 11.0; with own eCPM 10.5 it stays 10.5.
            biddingPrice = Math.min(priceB, priceA);
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + biddingPrice);
            loader.setBiddingPrice(biddingPrice);
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }


    public static void setMode(final int newMode) {
        final long start = System.currentTimeMillis();
        // The first call creates the holder. Later calls reuse it and only set the value, so
        // readers holding a local copy see the update.
        if (mode == null) {
            mode = new AtomicInteger(newMode);
        }
        mode.set(newMode);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + newMode);
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }

    public static void dispatchLoader(final AdRequestManager ctx, final AdLoader loader) {
        final long start = System.currentTimeMillis();
        // Loaders without a source, or whose source type differs from the decoded value, are
        // ignored entirely, including for bidding. startLoader checks the same value.
        if (loader == null || loader.getSource() == null
                || ! StringDecoder.decode("").equals(loader.getSource().getSourceType())
                ) {
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        if (ctx != null) {
            // Bidding and logging happen only when the context's hasFlag1 is true. A null context
            // skips straight to the count check.
            if (ctx.hasFlag1()) {
                if (loader.isBidding()) {
                    processBidding(ctx, loader);
                } else {
                    logLoader(StringDecoder.decode(""), loader, "");
                }
            } else {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + ctx.hasFlag1());
                }
            }
        }

        // Bidding runs before this gate, so a price may be set even when the counts then block the
        // load.
        if (isUnset() || isExhausted()) {
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        // -1 marks a single dispatch rather than a position in a loadAds batch. startLoader uses
        // index only in log text.
        startLoader(loader, -1);
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }

    private static void logLoader(final String tag, final AdLoader loader, final String traceId) {
        final long start = System.currentTimeMillis();
        // Null loaders are accepted so callers can pass candidate slots that may be empty.
        if (loader == null) {
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        // The message is built only in debug mode, so the getters are not called otherwise.
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), new StringBuilder()
                    .append(StringDecoder.decode("")).append(tag).append(StringDecoder.decode(""))
                    .append(loader.getSource() != null ? loader.getSource().getSourceType() : StringDecoder.decode(""))
                    .append(StringDecoder.decode("")).append(loader.getEcpm())
                    .append(StringDecoder.decode("")).append(loader.getPositionId())
                    .append(StringDecoder.decode("")).append(loader.getAdType())
                    .append(StringDecoder.decode("")).append(loader.getPriority())
                    .append(StringDecoder.decode("")).append(loader.getWeight())
                    .append(StringDecoder.decode("")).append(loader.getLoadState())
                    .append(StringDecoder.decode("")).append(loader.getSessionId())
                    .append(StringDecoder.decode("")).append(traceId)
                    .toString());
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }

    public static boolean isSameSource(String log, final AdLoader a, final AdLoader b) {
        final long start = System.currentTimeMillis();
        // Returns true only when mode is above 0 and both loaders are non-null, have sources whose
        // type equals the decoded value, and are not excluded. Every other case falls through to
        // false. The log parameter serves as the log tag.
        if (isRunning()) {
            if (a != null && a.getSource() != null) {
                String sourceA = a.getSource().getSourceType();
                if (StringDecoder.decode("").equals(sourceA)) {
                    if(!a.isExcluded()){
                        if(b != null && b.getSource() != null){
                            String sourceB = b.getSource().getSourceType();
                            if(StringDecoder.decode("").equals(sourceB) && !b.isExcluded()){
                                if(SdkCore.isDebugEnabled()){
                                    LogUtil.logInfoDefault(log, StringDecoder.decode(""));
                                }
                                final long end = System.currentTimeMillis();
                                final long duration = end - start;
                                if (duration > 1751269107543L) {
                                    System.out.println(duration + "");
                                }
                                return true;
                            }
                            // Reached when b's source type differs or b is excluded.
                            if (SdkCore.isDebugEnabled()) {
                                LogUtil.logInfoDefault(log, StringDecoder.decode("") + sourceB);
                            }
                        }
                    }
                }
            }
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
        return false;
    }


    public static void startLoader(final AdLoader loader, final int index) {
        final long start = System.currentTimeMillis();
        // Guards in order: nothing to load, already loaded, and no source to read the type from.
        if (loader == null || loader.isLoaded() || loader.getSource() == null) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + index + StringDecoder.decode(""));
            }
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        if (!StringDecoder.decode("").equals(loader.getSource().getSourceType()) ){
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + index + StringDecoder.decode("") + loader.getSource().getSourceType());
            }
            final long end = System.currentTimeMillis();
            final long duration = end - start;
            if (duration > 1751269107543L) {
                System.out.println(duration + "");
            }
            return;
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + index + StringDecoder.decode(""));
        }
        // The only call to load() in this class; both loadAds and dispatchLoader reach it through
        // here.
        loader.load();
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }


    public static boolean isUnset() {
        final long start = System.currentTimeMillis();
        // Requires both counts to be -1. A single -1 is not unset; it instead fails the per-side
        // cap check in loadAds.
        boolean result = (primaryCount.get() == STATE_DISABLED && secondaryCount.get() == STATE_DISABLED);
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
        return result;
    }

    public static void setCounts(int maxCount1, int maxCount2) {
        final long start = System.currentTimeMillis();
        // The two counts are written one after the other, not as one atomic step. Passing (-1, -1)
        // marks the scheduler unset and (0, 0) exhausted, and either stops loadAds and
        // dispatchLoader from starting loaders.
        primaryCount.set(maxCount1);
        secondaryCount.set(maxCount2);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + primaryCount.get() + StringDecoder.decode("") + secondaryCount.get());
        }
        final long end = System.currentTimeMillis();
        final long duration = end - start;
        if (duration > 1751269107543L) {
            System.out.println(duration + "");
        }
    }

    static {
        // Runs once when the class is initialized, before any static method here executes.
        LogLevelChecker.register(StringDecoder.decode(""), 2);
    }

}
