/*
 * Runs a preload flow for an ad loader and records how long each step takes. runAdLoadFlow checks
 * a fixed series of gates: custom preload is on, the inputs are non-null, the loader is idle, a
 * stat bean exists, an identifier is set, an ad request is present and the preload strategy is
 * allowed. After that it either promotes a cached loader on a background thread, or sends a server
 * request and builds a new loader from the response. That new loader is matched against several
 * cached loader pools through collectAdCandidates and dispatchAdLoaders, which share one
 * CandidateHolder list. Every outcome goes through reportStep, which appends to one per-flow
 * StringBuilder of step timings, sends timing data and notifies an optional ReportCallback.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

import org.json.JSONObject;

/**
 * 广告预加载请求，以及与已缓存加载器的候选匹配。
 */
public class AdLoadManager {
    /**
     * Outcome codes passed to reportStep. Only STEP_1 counts as success there (onComplete); every
     * other code reaches the callback's onFailure. STEP_2 to STEP_9 are outcomes decided after the
     * server response arrives.
     */
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;
    public static final int STEP_9 = 9;

    /**
     * Codes for the gates checked before the network request in runAdLoadFlow, in the order they
     * are tested (21, 22, 23, 24, 25, 27, 28, 29); 29 is also the code reported after a background
     * promotion attempt.
     */
    public static final int STEP_21 = 21;
    public static final int STEP_22 = 22;
    public static final int STEP_23 = 23;
    public static final int STEP_24 = 24;
    public static final int STEP_25 = 25;
    public static final int STEP_27 = 27;
    public static final int STEP_28 = 28;
    public static final int STEP_29 = 29;

    /**
     * Static and shared by every flow. When debug is enabled and the value is non-empty,
     * runAdLoadFlow copies it onto the stat bean as its log tag before the identifier check.
     */
    public static String pendingToken;

    /**
     * Receives the final outcome of one flow. reportStep calls onComplete(null, null) for STEP_1
     * and onFailure(step, message) for every other step, so an implementation cannot receive
     * loaders through onComplete from this class.
     */
    public interface ReportCallback {
        /**
         * 流程成功
         */
        void onComplete(AdLoader loader, AdLoader loader2);

        /**
         * 流程失败
         *
         * @param errorCode 失败的步骤码
         */
        default void onFailure(int errorCode, String extra) {
            // The default body only measures its own elapsed time, so an implementation that
            // overrides only onComplete silently drops every failure code and message.
            long startTime = System.currentTimeMillis();
            
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            // Elapsed-time check that prints the difference only when it exceeds a fixed
            // threshold; it never changes a return value or a branch. The same pattern opens and
            // closes most methods in this class and is not repeated in later comments.
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            
        }
    }

    /**
     * Pairs a cached AdLoaderEntry with the sorted pool set it was found in, plus three flags
     * fixed at construction by collectAdCandidates. dispatchAdLoaders reads them through the
     * static accessors below to decide where the new loader goes.
     */
    public static class CandidateHolder {
        /**
         * The pool set that holds entry; when the request manager is null, dispatchAdLoaders
         * inserts the new loader into this same set.
         */
        private final SortedSet<AdLoaderEntry> set;
        private final AdLoaderEntry entry;
        /**
         * True when the entry's request key matched the summary; only primary holders can place
         * the new loader in a pool.
         */
        private boolean primary = false;
        /**
         * Set when the pool label passed as type contains a decoded marker; in dispatchAdLoaders a
         * true value sends the loader to the request manager's own pool instead of a preload-key
         * pool.
         */
        private boolean flagA = false;
        /**
         * Set from a second decoded marker in the pool label; chooses the event sink pool over
         * releasing into the config pool when the request manager is in neither preload nor
         * end-preload mode.
         */
        private boolean flagB = false;

        /**
         * All fields are set only here, so a holder's flags and set never change after
         * collectAdCandidates creates it.
         */
        public CandidateHolder(SortedSet<AdLoaderEntry> set, AdLoaderEntry entry, boolean primary, boolean flagA, boolean flagB) {
            this.set = set;
            this.entry = entry;
            this.primary = primary;
            this.flagA = flagA;
            this.flagB = flagB;
        }

        /**
         * Static accessors take the holder as an argument and dereference it, so a null holder
         * throws; dispatchAdLoaders checks for null before calling any of them.
         */
        public static SortedSet getSet(CandidateHolder candidate) {
            long startTime = System.currentTimeMillis();
            
            SortedSet<AdLoaderEntry> result = candidate.set;
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            return result;
        }

        public static boolean isFlagA(CandidateHolder candidate) {
            long startTime = System.currentTimeMillis();
            
            boolean result = candidate.flagA;
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            return result;
        }

        public static boolean isPrimary(CandidateHolder candidate) {
            long startTime = System.currentTimeMillis();
            
            boolean result = candidate.primary;
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            return result;
        }

        public static AdLoaderEntry getEntry(CandidateHolder candidate) {
            long startTime = System.currentTimeMillis();
            
            AdLoaderEntry result = candidate.entry;
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            return result;
        }

        public static boolean isFlagB(CandidateHolder candidate) {
            long startTime = System.currentTimeMillis();
            
            boolean result = candidate.flagB;
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107497L) {
                System.out.println(costTime + "");
            }
            return result;
        }
    }

    public static final int STEP_1_ALT = 1;
    public static final int STEP_2B = 2;
    public static final int STEP_3B = 3;
    public static final int STEP_4_ALT = 4;

    /**
     * Does no work with the tag beyond timing itself; tracePerf is the public path into it.
     */
    private static void logTrace(final String tag) {
        long startTime = System.currentTimeMillis();
        
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Called with the flow identifier just before the STEP_7 and STEP_3 failures are reported.
     */
    public static void tracePerf(String tag) {
        long startTime = System.currentTimeMillis();
        
        logTrace(tag);
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    public static void warmUpAd(Context context, String adAppId, AdLoader adLoader, PositionConfigBean.PositionConfigItem adPositionConfigItem) {
        long startTime = System.currentTimeMillis();
        
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Raw-typed entry point. Every element of candidates must be a CandidateHolder, or the
     * for-each cast inside dispatchAdLoaders throws ClassCastException. The boolean result is
     * whatever dispatchAdLoaders returns.
     */
    public static boolean processAdList(final List candidates, final AdLoader loader, boolean syncResultFound, final String holderTag) {
        long startTime = System.currentTimeMillis();
        
        boolean syncResult = dispatchAdLoaders(candidates, loader, syncResultFound, holderTag);
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return syncResult;
    }

    /**
     * Walks the holders twice in one pass. First, every holder with a matched entry has that
     * cached loader set to strict mode with retry count 16. Second, when the caller passed
     * syncResultFound false, each primary holder places loader into a pool. The condition reads
     * the parameter, not the local syncResult, so within one call every primary holder takes the
     * placement branch. The result is true once any placement happened, and the list is emptied
     * before returning.
     */
    private static boolean dispatchAdLoaders(final List<CandidateHolder> candidates, final AdLoader loader, boolean syncResultFound, final String holderTag) {
        long startTime = System.currentTimeMillis();
        
        boolean syncResult = false;
        // A null or empty list returns false at once and is not cleared.
        if (candidates == null || candidates.isEmpty()) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return syncResult;
        }

        for (CandidateHolder c : candidates) {
            // Holders with no set are skipped, but they are still removed by the clear at the end.
            if (c == null || CandidateHolder.getSet(c) == null) {
                continue;
            }

            // 已匹配的缓存加载器标记为强制
            if (CandidateHolder.getEntry(c) != null) {
            	CandidateHolder.getEntry(c).loader.setStrictMode(true);
            	CandidateHolder.getEntry(c).loader.setRetryCount(16);
	            if (SdkCore.isDebugEnabled()) {
	                // Debug strings are built only when debug logging is on, so toString and
	                // decode are not called otherwise.
	                String msg = holderTag + StringDecoder.decode("") + CandidateHolder.getEntry(c).toString();
	                AdLog.v(StringDecoder.decode(""), msg);
	            }
            }
            
            // isPrimary
            if (!syncResultFound && CandidateHolder.isPrimary(c)) {
                // flagA inverts into preLoadingFlag: with flagA false the pool is picked from the
                // manager's preload mode, and with flagA true the manager's own pool is used.
                boolean preLoadingFlag = !CandidateHolder.isFlagA(c);
                AdRequestManager adRequestManager = loader.getRequestManager();
                // With a request manager, the target pool depends on its mode, checked in order:
                // preload goes to the node factory under the preload key, end-preload goes to the
                // loader factory under the end key, then flagB picks the event sink under the
                // single key, and otherwise the loader is released into the config pool under the
                // imp key.
                if (null != adRequestManager) {
                    if (preLoadingFlag) {
                        if (adRequestManager.isPreLoad()) {
                            LoaderPool.getNodeFactory().addLoader(adRequestManager.getPreLoadKey(), loader);
                            if (SdkCore.isDebugEnabled()) {
                                String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                                AdLog.v(StringDecoder.decode(""), msg);
                            }
                        } else if (adRequestManager.isEndPreLoad()) {
                            LoaderPool.getLoaderFactory().addLoader(adRequestManager.getEndPreLoadKey(), loader);
                            if (SdkCore.isDebugEnabled()) {
                                String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                                AdLog.v(StringDecoder.decode(""), msg);
                            }
                        } else {
                            if (CandidateHolder.isFlagB(c)) {
                                LoaderPool.getEventSink().addLoader(adRequestManager.getSinglePreLoadKey(), loader);
                                if (SdkCore.isDebugEnabled()) {
                                    String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                                    AdLog.v(StringDecoder.decode(""), msg);
                                }
                            } else {
                                LoaderPool.getConfig().releaseLoader(adRequestManager.getImpPreLoadKey(), loader);
                                if (SdkCore.isDebugEnabled()) {
                                    String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                                    AdLog.v(StringDecoder.decode(""), msg);
                                }
                            }
                        }
                    } else {
                        // With flagA set, the loader goes into the manager's own pool keyed by its
                        // loader key, and no expiry refresh happens on this branch.
                        adRequestManager.addLoaderToPool(adRequestManager.getLoaderKey(), loader);
                        if (SdkCore.isDebugEnabled()) {
                            String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                            AdLog.v(StringDecoder.decode(""), msg);
                        }
                    }
                } else {
                    // 预加载的
                    if (preLoadingFlag) {
                        // 更新loader的过期时间
                        loader.refreshExpireTime();
                    }

                    // The set is sorted, so the new entry's position follows the ordering of
                    // AdLoaderEntry, not the order of insertion.
                    CandidateHolder.getSet(c).add(AdLoaderEntry.createNow(loader));
                    if (SdkCore.isDebugEnabled()) {
                        String msg = holderTag + StringDecoder.decode("") + describeLoader(loader);
                        AdLog.v(StringDecoder.decode(""), msg);
                    }
                }
                // Marks that at least one primary holder was processed; the caller uses this as
                // its success flag.
                syncResult = true;
            }
        }
        // Clearing the caller's shared list means the next pool's matches are dispatched on their
        // own rather than together with this pool's.
        candidates.clear();
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return syncResult;
    }

    /**
     * Builds the request body for AdRequestSender from the stat bean, the app channel, the app
     * version and device memory. A null config yields an empty object. All puts share one try, so
     * an exception stops the remaining fields while keeping those already written.
     */
    private static JSONObject buildAdJson(final AdPositionConfig positionConfig) {
        long startTime = System.currentTimeMillis();
        
        JSONObject adJson = new JSONObject();
        if (positionConfig != null) {
            try {
                adJson.put(StringDecoder.decode(""), positionConfig.getPosId());
                adJson.put(StringDecoder.decode(""), positionConfig.getErrorCode());

                // The platform key is written only when the platform config lookup returns
                // non-null.
                PlatformConfig item = AdSourceManager.getPlatformConfig(StringDecoder.decode(""));
                if (item != null) {
                    adJson.put(StringDecoder.decode(""), item.platformKey);
                }

                adJson.put(StringDecoder.decode(""), AdReporter3.getUniqueId());

                adJson.put(StringDecoder.decode(""), positionConfig.getChannelId());
                adJson.put(StringDecoder.decode(""), positionConfig.getSourceId());
                adJson.put(StringDecoder.decode(""), positionConfig.getSlotName());
                adJson.put(StringDecoder.decode(""), positionConfig.getRate2());
                adJson.put(StringDecoder.decode(""), positionConfig.getSummary2());
                adJson.put(StringDecoder.decode(""), positionConfig.getComment());
                adJson.put(StringDecoder.decode(""), positionConfig.getLanguage());
                adJson.put(StringDecoder.decode(""), positionConfig.getPath());
                adJson.put(StringDecoder.decode(""), positionConfig.getCategory());
                adJson.put(StringDecoder.decode(""), positionConfig.getCode());
                adJson.put(StringDecoder.decode(""), positionConfig.getBizType());
                adJson.put(StringDecoder.decode(""), positionConfig.getIdentifier());

                adJson.put(StringDecoder.decode(""), ChannelUtils.getChannel(SdkCore.getApplication()));
                adJson.put(StringDecoder.decode(""), AppConfig2.getVersion());

                // getTotalMemory returns 0 when the lookup fails, so the body then carries 0
                // rather than omitting the field.
                adJson.put(StringDecoder.decode(""), getTotalMemory());
            } catch (Exception e) {
                // ignore
            }
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return adJson;
    }

    /**
     * Scans every entry of every set and returns a level: 1 when nothing matched, 2 when an
     * entry's request key equals summary, 3 when such an entry is still running, 4 when only
     * referrer and channel matches were found. Example: a set holding A (same request key, idle)
     * then B (referrer and channel match, not highest) adds A as primary and sets level 2, then
     * adds B as non-primary; level stays 2 and 2 is returned.
     */
    private static int collectAdCandidates(Collection<? extends SortedSet<AdLoaderEntry>> allEntries, String channelId, String summary, List<CandidateHolder> candidates,
                                           String type, String holderTag) {
        long startTime = System.currentTimeMillis();
        
        // Starts at 1, meaning no match.
        int level = 1;
        if (allEntries == null || allEntries.isEmpty()) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return level;
        }

        // loader and referrer are declared once and reassigned for each entry.
        AdLoader loader;
        String referrer;
        for (SortedSet<AdLoaderEntry> allEntry : allEntries) {
            if (allEntry == null) {
                continue;
            }
            for (AdLoaderEntry entry : allEntry) {
                if (entry == null) {
                    continue;
                }
                loader = entry.loader;
                if (loader == null) {
                    continue;
                }
                // summary is dereferenced here, so it must be non-null whenever any set holds a
                // non-null entry with a loader.
                if (summary.equals(loader.getRequestKey())) {
                    // 同一请求的加载器仍在运行
                    if (loader.isRunning()) {
                        if (SdkCore.isDebugEnabled()) {
                            String msg = holderTag + StringDecoder.decode("") + type + StringDecoder.decode("") + entry.toString();
                            AdLog.v(StringDecoder.decode(""), msg);
                        }
                        long endTime = System.currentTimeMillis();
                        long costTime = endTime - startTime;
                        if (costTime > 1751269107498L) {
                            System.out.println(costTime + "");
                        }
                        return 3;
                    }

                    if (SdkCore.isDebugEnabled()) {
                        String msg = holderTag + StringDecoder.decode("") + type + StringDecoder.decode("") + entry.toString();
                        AdLog.v(StringDecoder.decode(""), msg);
                    }
                    // Level 2 overrides a 4 set by an earlier entry, so any same-request match
                    // wins over fallback matches.
                    level = 2;
                    // Both flags come from whether the pool label type contains one of two decoded
                    // markers; the same label therefore gives the same flags to every holder from
                    // one pool.
                    candidates.add(new CandidateHolder(allEntry, entry, true, type.contains(StringDecoder.decode("")), type.contains(StringDecoder.decode(""))));
                }

                // The referrer is null when the loader has no source info, and that fails the
                // equality test below.
                referrer = loader.getSourceInfo() != null ? loader.getSourceInfo().getReferrer() : null;
                // One entry can pass both tests and then appears twice in candidates, once as
                // primary and once not. channelId must be non-null when this is reached.
                if (StringDecoder.decode("").equals(referrer) &&
                        channelId.equals(loader.getChannelId()) &&
                        !loader.isHighest()) {

                    if (SdkCore.isDebugEnabled()) {
                        String msg = holderTag + StringDecoder.decode("") + type + StringDecoder.decode("") + entry.toString();
                        AdLog.v(StringDecoder.decode(""), msg);
                    }
                    // Level 4 is set only while nothing better was found; a later primary match
                    // still raises it to 2.
                    if (level == 1) {
                        level = 4;
                    }
                    candidates.add(new CandidateHolder(allEntry, entry, false, type.contains(StringDecoder.decode("")), type.contains(StringDecoder.decode(""))));
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return level;
    }

    /**
     * Builds a debug description from the loader's strategy, position id, source type, ecpm,
     * referrer and status; a null loader gives an empty string. It is called only inside
     * debug-enabled branches.
     */
    private static String describeLoader(final AdLoader loader) {
        long startTime = System.currentTimeMillis();
        
        if (loader == null) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return "";
        }
        String result = StringDecoder.decode("") + loader.getPreloadStrategy() + StringDecoder.decode("") + loader.getAdPositionId() + StringDecoder.decode("") + loader.getAdSourceType() + StringDecoder.decode("") + loader.getEcpm() +
                StringDecoder.decode("") + loader.getSourceInfo().getReferrer() + StringDecoder.decode("") + loader.getStatus() + StringDecoder.decode("");
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return result;
    }

    /**
     * 在一组缓存池中收集候选加载器
     *
     * @param posConfigs 缓存池中的加载器集合
     * @param candidates 收集到的候选列表
     * @return 1 无匹配，2 找到候选，3 同一请求仍在加载，4 仅找到备选
     */
    public static int collectCandidates(final Collection posConfigs, final String posKey, final String summary, final List
            candidates, final String flag, final String holderTag) {
        // Forwards raw types unchecked: posConfigs must hold SortedSet<AdLoaderEntry> elements and
        // candidates must accept CandidateHolder, or casts fail later during iteration.
        long startTime = System.currentTimeMillis();
        
        int result = collectAdCandidates(posConfigs, posKey, summary, candidates, flag, holderTag);
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return result;
    }

    /**
     * Central reporter for every step. It logs the message when debug is on. When isAdListSync is
     * set, it computes responseTime as uptime since vtThreadStart, appends this step and its own
     * elapsed time since endTime to requestTimeSb, and sends everything through
     * AdReporter2.reportTiming. It then notifies the listener. Example: vtThreadStart 1000,
     * endTime 1240, now 1250 gives responseTime 250 and an appended entry for the step with 10.
     */
    private static void reportStep(int step, String errorMessage, String name, ReportCallback listener, boolean isAdListSync, JSONObject adJson, JSONObject serverJson, long vtThreadStart, long endTime,
                                   long sequenceRequestTime, long adRequestTime, StringBuilder requestTimeSb) {
        long startTime = System.currentTimeMillis();
        
        if (SdkCore.isDebugEnabled()) {
            String msg = name + errorMessage;
            AdLog.v(StringDecoder.decode(""), msg);
        }
        
        if (isAdListSync) {
            long timeMs = SystemClock.uptimeMillis();
            // Clamped at 0 so the reported response time is never negative.
            long responseTime = Math.max(timeMs - vtThreadStart, 0L);
            // The step that ended the flow is appended here, so the report string lists each
            // passed gate followed by the final step.
            requestTimeSb.append(step).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - endTime).append(StringDecoder.decode(""));
            AdReporter2.reportTiming(adJson, serverJson,
                    step, errorMessage,
                    sequenceRequestTime, adRequestTime, responseTime,
                    requestTimeSb.toString());
        }
        // The callback fires after the timing report is sent; a null listener only skips
        // notification.
        if (listener != null) {
            if (step == STEP_1) {
                listener.onComplete(null, null);
            } else {
                listener.onFailure(step, errorMessage);
            }
        }
        long endTime2 = System.currentTimeMillis();
        long costTime = endTime2 - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Takes the original loader through a series of gates. At each gate a failure reports that
     * gate's step and returns, and a pass appends the step and its duration to requestTimeSb.
     * After the gates come either the background promotion path or the server request. Every
     * reportStep call here passes isAdListSync true.
     */
    private static void runAdLoadFlow(final Context context, final String adAppId, final AdLoader adLoader, final PositionConfigBean.PositionConfigItem positionItem, final ReportCallback reportListener) {
        long startTime = System.currentTimeMillis();
        
        //记录视图工作线程开始时间， 用于log上报
        final long vtThreadStart = SystemClock.uptimeMillis();
        // Accumulates step timings across this method, the background runnable and the network
        // callbacks, and each reportStep sends its contents at that moment.
        final StringBuilder requestTimeSb = new StringBuilder();
        // posKey serves as the log tag until configKey replaces it after the loader checks.
        final String posKey = StringDecoder.decode("");
        if (SdkCore.isDebugEnabled()) {
            String msg = posKey + StringDecoder.decode("");
            AdLog.v(StringDecoder.decode(""), msg);
        }
        // adJson carries the identifiers sent with the pre-request reports; the request body
        // itself is built separately by buildAdJson.
        final JSONObject adJson = new JSONObject();

        try {
            adJson.put(StringDecoder.decode(""), adAppId);
        } catch (Exception e) {
            // ignore
        }

        // Each lastEndTimeN marks the start of one gate, so the duration appended on a pass covers
        // only that gate.
        final long lastEndTime = SystemClock.uptimeMillis();
        // STEP_21: stop when custom preload is turned off in the position config manager.
        if (!AdPosConfigManager.getInstance().isCustomPreload()) {
            reportStep(STEP_21, StringDecoder.decode(""), posKey, reportListener, true, adJson, null, vtThreadStart,
                    lastEndTime, SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }

        requestTimeSb.append(STEP_21).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime).append(StringDecoder.decode(""));
        final long lastEndTime1 = SystemClock.uptimeMillis();
        // STEP_22: stop when the loader or the position item is missing.
        if (adLoader == null || positionItem == null) {
            reportStep(STEP_22, StringDecoder.decode(""), posKey, reportListener, true, adJson, null, vtThreadStart,
                    lastEndTime1, SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }
        requestTimeSb.append(STEP_22).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime1).append(StringDecoder.decode(""));

        final long lastEndTime2 = SystemClock.uptimeMillis();
        // STEP_23: stop when the loader is running or has any of the status values 2, 4, 8 or 16;
        // the same test is repeated after the server responds.
        if (adLoader.isRunning() || adLoader.hasStatus(2) ||
                adLoader.hasStatus(4) || adLoader.hasStatus(8) ||
                adLoader.hasStatus(16)) {
            reportStep(STEP_23, StringDecoder.decode(""), posKey, reportListener, true, adJson, null, vtThreadStart,
                    lastEndTime2, SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }
        requestTimeSb.append(STEP_23).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime2).append(StringDecoder.decode(""));

        final long lastEndTime3 = SystemClock.uptimeMillis();
        // From here on the log tag combines posKey with the position item's platform and ad id.
        final String configKey = posKey + StringDecoder.decode("") + positionItem.getAdPlatform() + StringDecoder.decode("") + positionItem.getAdId() + StringDecoder.decode("");
        final AdPositionConfig positionConfig = adLoader.getStatBean();
        // STEP_24: stop when the loader has no stat bean, since every later step reads it.
        if (positionConfig == null) {
            reportStep(STEP_24, StringDecoder.decode(""),
                    configKey, reportListener, true, adJson, null, vtThreadStart, lastEndTime3,
                    SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }
        requestTimeSb.append(STEP_24).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime3).append(StringDecoder.decode(""));

        // for debug
        final long lastEndTime4 = SystemClock.uptimeMillis();
        // Debug-only override of the stat bean's log tag from the static pendingToken.
        if (SdkCore.isDebugEnabled() && !TextUtils.isEmpty(pendingToken)) {
            positionConfig.setLogTag(pendingToken);
        }

        final String identifier = positionConfig.getIdentifier();
        // STEP_25: stop on an empty identifier; otherwise it is added to adJson for later reports.
        if (TextUtils.isEmpty(identifier)) {
            reportStep(STEP_25, StringDecoder.decode(""), configKey, reportListener,
                    true, adJson, null, vtThreadStart, lastEndTime4, SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        } else {
            try {
                adJson.put(StringDecoder.decode(""), identifier);
            } catch (Exception e) {
                // ignore
            }
        }
        requestTimeSb.append(STEP_25).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime4).append(StringDecoder.decode(""));

        final long lastEndTime5 = SystemClock.uptimeMillis();
        // STEP_27: stop when no ad request is registered for the decoded source name, or when the
        // registered one is an EmptyAdRequest.
        final AdRequest r = AdSourceManager.getInstance().getAdRequest(StringDecoder.decode(""));
        if (r == null || r instanceof EmptyAdRequest) {
            reportStep(STEP_27, StringDecoder.decode(""), configKey, reportListener,
                    true, adJson, null, vtThreadStart, lastEndTime5, SystemClock.uptimeMillis() - vtThreadStart, 0L, requestTimeSb);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }
        requestTimeSb.append(STEP_27).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime5).append(StringDecoder.decode(""));

        final long lastEndTime6 = SystemClock.uptimeMillis();
        final int preloadStrategy = adLoader.getPreloadStrategy();
        // Only strategies 1, 3, 4, 5, 6 and 8 continue. Any other value, for example 2 or 7,
        // reports STEP_28 with the strategy appended to the message and 0 for both durations.
        switch (preloadStrategy) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                break;
            default: {
                reportStep(STEP_28, StringDecoder.decode("") + preloadStrategy, configKey, reportListener, true,
                        adJson, null, vtThreadStart, lastEndTime6, 0L, 0L, requestTimeSb);
                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                if (costTime > 1751269107498L) {
                    System.out.println(costTime + "");
                }
                return;
            }
        }
        requestTimeSb.append(STEP_28).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime6).append(StringDecoder.decode(""));

        final long lastEndTime7 = SystemClock.uptimeMillis();
        final String summary2 = positionConfig.getSummary2();
        // When summary2 equals a decoded value, ignoring case, no request is sent.
        // tryPromoteLoader runs on BackgroundExecutor and this method returns at once. STEP_29 is
        // then reported from that worker with a message picked by the promotion result, so the
        // callback receives onFailure(29) whether or not promotion succeeded.
        if (StringDecoder.decode("").equalsIgnoreCase(summary2)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    
                    boolean promoteResult = tryPromoteLoader(adLoader, configKey);
                    reportStep(STEP_29, StringDecoder.decode("") + StringDecoder.decode(promoteResult ? "" : ""), configKey, reportListener, true, adJson,
                            null, vtThreadStart, lastEndTime7, 0L, 0L, requestTimeSb);
                    long endTime = System.currentTimeMillis();
                    long costTime = endTime - startTime;
                    if (costTime > 1751269107498L) {
                        System.out.println(costTime + "");
                    }
                }
            });
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return;
        }
        // Passing the promotion gate appends STEP_29 just like the earlier gates.
        requestTimeSb.append(STEP_29).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime7).append(StringDecoder.decode(""));

        // reportJson is the request body and is also the JSON handed to every report made after
        // this point.
        final JSONObject reportJson = buildAdJson(positionConfig);

        // Time spent from the flow start up to the send, reported as the sequence time for every
        // post-request step.
        final long sequenceRequestTime = SystemClock.uptimeMillis() - vtThreadStart;
        if (SdkCore.isDebugEnabled()) {
            String msg = configKey + StringDecoder.decode("");
            AdLog.v(StringDecoder.decode(""), msg);
        }
        // The success handler runs the response gates and pool matching; the error listener
        // reports STEP_4. Both close over the flow's locals.
        AdRequestSender.sendRequest(
                SdkCore.getApplication(),
                reportJson,
                new AsyncCallbacks.SuccessHandler() {
                    // Runs the response-side gates (7, 3, 8, 9, 6), then searches the loader pools
                    // for a place for the newly built loader, reporting STEP_2, STEP_1 or STEP_5.
                    public void handleResponse(final JSONObject serverJson) {
                        long startTime = System.currentTimeMillis();
                        
                        String curLogTag = configKey;
                        if (SdkCore.isDebugEnabled()) {
                            String msg = curLogTag + StringDecoder.decode("");
                            AdLog.v(StringDecoder.decode(""), msg);
                        }

                        // response time
                        long responseTimeStamp = SystemClock.uptimeMillis();
                        final long lastEndTime8 = SystemClock.uptimeMillis();

                        // STEP_7: an absent response body.
                        if (serverJson == null) {
                            tracePerf(identifier);
                            reportStepTimed(STEP_7, StringDecoder.decode(""),
                                    curLogTag, reportListener, true, reportJson, null, vtThreadStart, lastEndTime8, sequenceRequestTime,
                                    SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                            long endTimeend = System.currentTimeMillis();
                            long costTimeend = endTimeend - startTime;
                            if (costTimeend > 1751269107496L) {
                                System.out.println(costTimeend + "");
                            }
                            return;
                        }
                        requestTimeSb.append(STEP_7).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime8).append(StringDecoder.decode(""));

                        final long lastEndTime9 = SystemClock.uptimeMillis();
                        // Missing fields fall back to defaults: empty strings, -1.0 for ecpm and
                        // -1 for volume.
                        String strategyId = serverJson.optString(StringDecoder.decode(""), "");
                        final double ecpm = serverJson.optDouble(StringDecoder.decode(""), -1.0);
                        final int volume = serverJson.optInt(StringDecoder.decode(""), -1);
                        String type = serverJson.optString(StringDecoder.decode(""), "");
                        String title = serverJson.optString(StringDecoder.decode(""), "");
                        String nextLogTag = curLogTag + StringDecoder.decode("") + strategyId + StringDecoder.decode("");
                        // Rejects the response when strategyId, type or title is empty or ecpm is
                        // negative. Example: a body without the ecpm field gives -1.0 and is
                        // reported as STEP_3. volume is not part of this test.
                        boolean invalidAd = TextUtils.isEmpty(strategyId) || ecpm < 0.0 || TextUtils.isEmpty(type) || TextUtils.isEmpty(title);
                        if (invalidAd) {
                            tracePerf(identifier);
                            reportStepTimed(STEP_3, StringDecoder.decode(""), nextLogTag, reportListener, true, reportJson,
                                    serverJson, vtThreadStart, lastEndTime9, sequenceRequestTime,
                                    SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                            long endTimeend1 = System.currentTimeMillis();
                            long costTimeend1 = endTimeend1 - startTime;
                            if (costTimeend1 > 1751269107496L) {
                                System.out.println(costTimeend1 + "");
                            }
                            return;
                        }
                        requestTimeSb.append(STEP_3).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime9).append(StringDecoder.decode(""));

                        // The original loader may have started while the request was in flight, so
                        // the idle check from STEP_23 is repeated and reported as STEP_8.
                        final long lastEndTime10 = SystemClock.uptimeMillis();
                        // 请求期间原加载器已开始运行
                        if (adLoader.isRunning() || adLoader.hasStatus(2) ||
                                adLoader.hasStatus(4) || adLoader.hasStatus(8) ||
                                adLoader.hasStatus(16)) {
                            reportStepTimed(STEP_8, StringDecoder.decode(""),
                                    nextLogTag, reportListener, true, reportJson, serverJson, vtThreadStart, lastEndTime10,
                                    sequenceRequestTime, SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                            long endTimeend2 = System.currentTimeMillis();
                            long costTimeend2 = endTimeend2 - startTime;
                            if (costTimeend2 > 1751269107496L) {
                                System.out.println(costTimeend2 + "");
                            }
                            return;
                        }
                        requestTimeSb.append(STEP_8).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime10).append(StringDecoder.decode(""));

                        final long lastEndTime11 = SystemClock.uptimeMillis();
                        String channelId = positionConfig.getChannelId();
                        String language = positionConfig.getLanguage();
                        String slotName = positionConfig.getSlotName();

                        // 保存类型
                        positionItem.setAdPlatform(StringDecoder.decode(""));
                        positionItem.setAdId(strategyId);
                        positionItem.setAdName(StringDecoder.decode("") + positionItem.getAdName());
                        positionItem.setAdType(positionItem.getAdPositionType());
                        positionItem.setAdTypeName(StringDecoder.decode("") + positionItem.getAdTypeName());
                        positionItem.setThirdEcpm(ecpm);
                        // The request code is the priority of the ad source configured for this
                        // preload strategy.
                        int requestCode = AdPosConfigManager.getInstance().getAdSource(preloadStrategy).priority;
                        final long readyTime = SystemClock.uptimeMillis() - vtThreadStart;
                        // The original failure handler is reused only when it is an
                        // AdFailureHandler; otherwise null is passed.
                        AdFailureHandler failureHandler = adLoader.getFailureHandler() instanceof AdFailureHandler
                                ? (AdFailureHandler) adLoader.getFailureHandler() : null;
                        AdLoader loaderTmp = AdLoadDispatcher.loadAd(channelId,
                                context, positionItem, failureHandler,
                                adLoader.getContainer(),
                                adLoader.getRequestListener(), readyTime, slotName,
                                adLoader.getRequestManager(), requestCode);
                        // STEP_9: the dispatcher produced no loader.
                        if (loaderTmp == null) {
                            reportStepTimed(STEP_9, StringDecoder.decode(""),
                                    nextLogTag, reportListener, true, reportJson, serverJson, vtThreadStart, lastEndTime11,
                                    sequenceRequestTime, SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                            long endTimeend3 = System.currentTimeMillis();
                            long costTimeend3 = endTimeend3 - startTime;
                            if (costTimeend3 > 1751269107496L) {
                                System.out.println(costTimeend3 + "");
                            }
                            return;
                        }
                        if (SdkCore.isDebugEnabled()) {
                            String msg = nextLogTag + StringDecoder.decode("");
                            AdLog.v(StringDecoder.decode(""), msg);
                        }
                        requestTimeSb.append(STEP_9).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime11).append(StringDecoder.decode(""));

                        final long lastEndTime12 = SystemClock.uptimeMillis();
                        // The new loader's stat bean records the flow start and the response
                        // volume and is marked as not preloaded.
                        loaderTmp.getStatBean().setRequestStartTime(vtThreadStart);
                        loaderTmp.getStatBean().setVolume(volume);
                        AdPositionConfig newConfig = loaderTmp.getStatBean();
                        boolean ack = false;
                        newConfig.setPreloaded(false);
                        // Auto refresh and extra data are copied from the original loader so the
                        // replacement behaves like it.
                        if (adLoader.isAutoRefresh()) {
                            loaderTmp.enableAutoRefresh();
                        }
                        loaderTmp.setExtraData(adLoader.getExtraData());

                        // Bundles the request (with vtThreadStart added) and the response for
                        // prepareLoad and load. Put failures are ignored, so the bundle may be
                        // partial.
                        JSONObject preloadJson = new JSONObject();
                        try {
                            // request
                            reportJson.put(StringDecoder.decode(""), vtThreadStart);
                            preloadJson.put(StringDecoder.decode(""), reportJson);
                            // response
                            preloadJson.put(StringDecoder.decode(""), serverJson);
                        } catch (Exception e) {
                            // ignore
                        }

                        // STEP_6: the new loader rejected the bundled data.
                        if (!loaderTmp.prepareLoad(preloadJson)) {
                            reportStepTimed(STEP_6, StringDecoder.decode(""),
                                    nextLogTag, reportListener, true, reportJson, serverJson, vtThreadStart, lastEndTime12,
                                    sequenceRequestTime, SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                            long endTimeend4 = System.currentTimeMillis();
                            long costTimeend4 = endTimeend4 - startTime;
                            if (costTimeend4 > 1751269107496L) {
                                System.out.println(costTimeend4 + "");
                            }
                            return;
                        }
                        if (SdkCore.isDebugEnabled()) {
                            String msg = nextLogTag + StringDecoder.decode("");
                            AdLog.v(StringDecoder.decode(""), msg);
                        }
                        requestTimeSb.append(STEP_6).append(StringDecoder.decode("")).append(SystemClock.uptimeMillis() - lastEndTime12).append(StringDecoder.decode(""));
                        long lastEndTime13 = SystemClock.uptimeMillis();

                        // Shared by every pool scan below; dispatchAdLoaders empties it after each
                        // dispatch.
                        List<CandidateHolder> candidates = new ArrayList<>();

                        // 依次在各缓存池中查找候选
                        List allEntries = new ArrayList<>();

                        // Pools are searched in a fixed order: the original loader's request
                        // manager pool when present, then config, node factory, event sink and
                        // loader factory. Each label becomes the type that sets the holder flags.
                        if (adLoader.getRequestManager() != null) {
                            allEntries.add(new Pair(StringDecoder.decode(""), adLoader.getRequestManager().getLoaderPool().getEntrySets()));
                        }

                        allEntries.add(new Pair(StringDecoder.decode(""), LoaderPool.getConfig().getEntrySets()));
                        allEntries.add(new Pair(StringDecoder.decode(""), LoaderPool.getNodeFactory().getEntrySets()));
                        allEntries.add(new Pair(StringDecoder.decode(""), LoaderPool.getEventSink().getEntrySets()));
                        allEntries.add(new Pair(StringDecoder.decode(""), LoaderPool.getLoaderFactory().getEntrySets()));

                        for (Pair e : (List<Pair>) allEntries) {
                            // The stat bean's channel id is matched against loader channel ids,
                            // and its language value is the summary compared with loader request
                            // keys.
                            int success = collectCandidates((Collection) e.second, channelId, language, candidates, (String) e.first, nextLogTag);
                            // Level 3 ends the flow with STEP_2; loaderTmp is then never loaded.
                            if (success == 3) {
                                reportStepTimed(STEP_2, StringDecoder.decode(""), nextLogTag, reportListener, true,
                                        reportJson, serverJson, vtThreadStart, lastEndTime13, sequenceRequestTime,
                                        SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                                long endTimeend5 = System.currentTimeMillis();
                                long costTimeend5 = endTimeend5 - startTime;
                                if (costTimeend5 > 1751269107496L) {
                                    System.out.println(costTimeend5 + "");
                                }
                                return;
                            }
                            // Level 2 dispatches this pool's holders. When a placement happened,
                            // STEP_1 is reported and only then is the new loader loaded with the
                            // bundled data.
                            if (success == 2) {
                                ack = processAdList(candidates, loaderTmp, ack, nextLogTag);
                                if (ack) {
                                    reportStepTimed(STEP_1, StringDecoder.decode(""), nextLogTag, reportListener, true,
                                            reportJson, serverJson, vtThreadStart, lastEndTime13, sequenceRequestTime,
                                            SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                                    loaderTmp.load(preloadJson);
                                    AdLoader previousLoader = adLoader;
                                    // previousLoader is the original loader. State -2 is applied
                                    // to the new loader only when its request manager has skip
                                    // enabled and the new loader auto-refreshes.
                                    if (previousLoader != null && previousLoader.getRequestManager() != null
                                            && adLoader.getRequestManager().isSkipEnabled() && loaderTmp.isAutoRefresh()) {
                                        AdLoaderChecks.applyState(loaderTmp, -2);
                                    }
                                }
                            } else if (success == 4 && ack) {
                                processAdList(candidates, loaderTmp, true, nextLogTag);
                            } else if (success == 1 && SdkCore.isDebugEnabled()) {
                                String msg = nextLogTag + StringDecoder.decode("") + (String) e.first + StringDecoder.decode("");
                                AdLog.v(StringDecoder.decode(""), msg);
                            }
                        }

                        // STEP_5 is reported when ack is false once every pool has been scanned.
                        if (!ack) {
                            reportStepTimed(STEP_5, StringDecoder.decode(""), nextLogTag, reportListener, true, reportJson,
                                    serverJson, vtThreadStart, lastEndTime13, sequenceRequestTime,
                                    SystemClock.uptimeMillis() - responseTimeStamp, requestTimeSb);
                        }

                        if (SdkCore.isDebugEnabled()) {
                            String msg = nextLogTag + StringDecoder.decode("");
                            AdLog.v(StringDecoder.decode(""), msg);
                        }
                        long endTimeend6 = System.currentTimeMillis();
                        long costTimeend6 = endTimeend6 - startTime;
                        if (costTimeend6 > 1751269107497L) {
                            System.out.println(costTimeend6 + "");
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        long startTime = System.currentTimeMillis();
                        handleResponse((JSONObject) o);
                        long endTime = System.currentTimeMillis();
                        long costTime = endTime - startTime;
                        if (costTime > 1751269107497L) {
                            System.out.println(costTime + "");
                        }
                    }
                },
                new AsyncCallbacks.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        long startTime = System.currentTimeMillis();
                        
                        StringBuilder errorMsg = new StringBuilder();
                        errorMsg.append(StringDecoder.decode(""));
                        if (error != null) {
                            if (error instanceof YGServerError) {
                                YGServerError problem = (YGServerError) error;
                                errorMsg.append(problem.getMessage());
                            } else {
                                errorMsg.append(error.getMessage());
                            }
                        }
                        // STEP_4 passes the current uptime as endTime, so the appended duration is
                        // close to 0, and passes 0 for the response-handling time.
                        reportStepTimed(STEP_4, errorMsg.toString(), configKey, reportListener, true, reportJson, null, vtThreadStart,
                                SystemClock.uptimeMillis(), sequenceRequestTime, 0L, requestTimeSb);
                        long endTime = System.currentTimeMillis();
                        long costTime = endTime - startTime;
                        if (costTime > 1751269107497L) {
                            System.out.println(costTime + "");
                        }
                    }
                }
        );
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Public forwarder to reportStep. Here startTime is the flow's vtThreadStart, totalDuration
     * the sequence time and stepDuration the response-handling time; these differ from the local
     * timing variables.
     */
    public static void reportStepTimed(int flowStep, String detail, String logTag, ReportCallback callback,
                                        boolean shouldReport, JSONObject adConfigJson, JSONObject adDataJson,
                                        long startTime, long endTime, long totalDuration, long stepDuration, StringBuilder stepDetails) {
        long startTime1 = System.currentTimeMillis();
        
        reportStep(flowStep, detail, logTag, callback, shouldReport, adConfigJson, adDataJson, startTime, endTime, totalDuration, stepDuration, stepDetails);
        long endTime1 = System.currentTimeMillis();
        long costTime = endTime1 - startTime1;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Returns total device memory in bytes from ActivityManager.MemoryInfo. Any Throwable,
     * including a null service, yields 0.
     */
    public static long getTotalMemory() {
        long startTime = System.currentTimeMillis();
        
        long total = 0L;
        try {
            ActivityManager activityManager = (ActivityManager) SdkCore.getApplication().getSystemService(
                    StringDecoder.decode(""));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            total = memoryInfo.totalMem;
        } catch (Throwable e) {
            // ignore
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return total;
    }

    /**
     * Searches the same pools, in the same order as the response path, for the entry holding
     * targetLoader and for any other loader with the same channel id that reports isHighest. When
     * such a loader exists, the target gets strict mode and retry count 16 and the result is true;
     * otherwise nothing changes and the result is false.
     */
    private static boolean tryPromoteLoader(AdLoader targetLoader, String positionKey) {
        long startTime = System.currentTimeMillis();
        
        // 如果参数为空，直接返回 false
        if (targetLoader == null) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return false;
        }

        // 存放所有的数据源
        List sourceList = new ArrayList<>();

        // 如果 requestManager 不为空，则将其缓存池添加到数据源集合中
        if (targetLoader.getRequestManager() != null) {
            sourceList.add(new Pair(StringDecoder.decode(""), targetLoader.getRequestManager().getLoaderPool().getEntrySets()));
        }

        // 将其他的数据源添加到列表中
        sourceList.add(new Pair(StringDecoder.decode(""), LoaderPool.getConfig().getEntrySets()));
        sourceList.add(new Pair(StringDecoder.decode(""), LoaderPool.getNodeFactory().getEntrySets()));
        sourceList.add(new Pair(StringDecoder.decode(""), LoaderPool.getEventSink().getEntrySets()));
        sourceList.add(new Pair(StringDecoder.decode(""), LoaderPool.getLoaderFactory().getEntrySets()));

        // 目标加载器所在的条目
        AdLoaderEntry entryHighest = null;
        // The target's channel id is what other loaders are compared against, so it must be
        // non-null when any pool holds another loader.
        final String summary = targetLoader.getChannelId();

        // 定义是否找到更高优先级的加载器
        boolean metHigher = false;
        AdLoader loader;
        for (Pair p : (List<Pair>) sourceList) {
            if (p == null) {
                continue;
            }
            // 获取数据源
            Object dataPool = p.second;
            if (dataPool == null) {
                continue;
            }
            // Scanning stops only when both are known; after a higher loader is found it continues
            // until the target's own entry is located.
            if (metHigher && null != entryHighest) {
                break;
            }
            // 遍历数据源中的每个集合
            for (SortedSet poolItem : (Collection<SortedSet>) dataPool) {
                if (poolItem == null) {
                    continue;
                }
                if (metHigher && null != entryHighest) {
                    break;
                }
                // 遍历每个集合中的加载器项
                for (AdLoaderEntry item : (SortedSet<AdLoaderEntry>) poolItem) {
                    if (item == null) {
                        continue;
                    }
                    if (metHigher && null != entryHighest) {
                        break;
                    }
                    loader = item.loader;
                    // A match uses equals, so the target's own entry is recorded and never counted
                    // as a higher loader.
                    if (targetLoader.equals(loader)) {
                        // 找到目标加载器
                        entryHighest = item;
                        continue;
                    }
                    // isHighest on a loader with the same channel id is what marks the target for
                    // strict handling.
                    if (summary.equals(loader.getChannelId()) && loader.isHighest()) {
                        // 找到更高优先级的加载器
                        metHigher = true;
                    }
                }
            }
        }

        // Without a higher loader, nothing is modified and false is returned.
        if (metHigher) {
            // The found entry's loader equals the target, so both branches change the same loader
            // whenever equals matches identity.
            if (entryHighest != null) {
                entryHighest.loader.setStrictMode(true);
                entryHighest.loader.setRetryCount(16);
            } else {
                targetLoader.setStrictMode(true);
                targetLoader.setRetryCount(16);
            }

            if (SdkCore.isDebugEnabled()) {
                // String.valueOf logs "null" when the target's entry was not found in any pool.
                AdLog.v(StringDecoder.decode(""), positionKey + StringDecoder.decode("") + String.valueOf(entryHighest));
            }

            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (costTime > 1751269107498L) {
                System.out.println(costTime + "");
            }
            return true;
        }

        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime > 1751269107498L) {
            System.out.println(costTime + "");
        }
        return false;
    }
}
