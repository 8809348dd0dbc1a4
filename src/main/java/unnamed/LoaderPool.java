/*
 * Keeps ad loaders in named groups, each a concurrent sorted set of AdLoaderEntry, and decides
 * which loaders a request gets, which stale ones are dropped and when a group is trimmed. Entries
 * arrive through putLoaders or returnLoader, which add them, run trimLoaders against the
 * configured limit and, for putLoaders, start loading through AdLoadScheduler.loadAds. The acquire
 * and check methods first pass the group through filterActive, which removes due, flagged and
 * released entries in place, reports each removal and may route an idle removed loader to
 * AdLoaderRouter.showWithFallback. pickBestCandidate then reorders equal-priority candidates by
 * the requested pos ids, and a chosen loader gets config weight -1 and is loaded unless the
 * request only peeks. Static helpers hand out store and cache objects, either fresh ones or the
 * shared instances held by the nested Providers class.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public abstract class LoaderPool {
    /**
     * Tag for this pool's log lines; the String constructor appends a separator from
     * StringDecoder.decode and its argument, so each named pool logs under its own tag.
     */
    public String logTag = StringDecoder.decode("");
    /**
     * Maps a group name to that group's entries. Each set keeps its entries in the order defined
     * by AdLoaderEntry's own comparison, and the selection code relies on that order: first() is
     * treated as the group's head and iteration walks from it. ConcurrentHashMap holds no null
     * values, so the null checks after containsKey only matter if a key disappears between the two
     * calls.
     */
    public final Map<String, ConcurrentSkipListSet<AdLoaderEntry>> loaderGroups = new ConcurrentHashMap<>();
    /**
     * When true, trimLoaders returns at once and leaves every group at its current size.
     */
    public boolean timingDisabled = false;

    public LoaderPool() {
    }

    /**
     * Shrinks one group when it holds more entries than AdPosConfigManager's getMaxRetry limit.
     * Loaders that are not ready are kept. Due entries are removed outright. Ready, unreleased
     * loaders with nothing available compete for maxRetry places by score. A loser beyond the
     * limit is removed only when neither the reference loader's request manager nor its own
     * fallback manager can use it and its retry count is zero or less. adLoader is that reference
     * loader; null means the group's first entry.
     */
    private void trimLoaders(final ConcurrentSkipListSet<AdLoaderEntry> adItemSet, final AdLoader adLoader) {
        final long timeMillis = System.currentTimeMillis();
        if (this.timingDisabled) {
            final long currentTimeMillis;
            if ((currentTimeMillis = System.currentTimeMillis() - timeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis + "");
            }
            return;
        }
        // Nothing to trim in an empty group; this check also keeps first() below from throwing on
        // an empty set.
        if (adItemSet == null || adItemSet.size() < 1) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - timeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }

        // The reference loader supplies the request manager consulted for losers later;
        // returnLoader passes the returned loader and putLoaders the first incoming one.
        final AdLoader adLoader2 = adLoader == null ? adItemSet.first().loader : adLoader;
        final int maxRetry = AdPosConfigManager.getInstance().getMaxRetry();
        // A group at or below the limit is left as is. Example: with maxRetry 3, a group of five
        // entries is trimmed and a group of three is not.
        if (adItemSet.size() > maxRetry) {
            // Collects the survivors; it is only written back to the group if it ends up non-empty
            // and differs in size from the group.
            final ConcurrentSkipListSet<AdLoaderEntry> set = new ConcurrentSkipListSet<AdLoaderEntry>();
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + maxRetry + StringDecoder.decode("") + adItemSet.size());
            // Head captured before any removal; its loader is the second argument of every
            // logLoaderEvent call in this pass.
            final AdLoaderEntry adItem2 = adItemSet.first();
            final ArrayList<AdLoaderEntry> list = new ArrayList<AdLoaderEntry>();
            // Removing from the set while iterating it is allowed because ConcurrentSkipListSet
            // iterators are weakly consistent and never throw ConcurrentModificationException.
            for (final AdLoaderEntry adItem : adItemSet) {
                final AdLoader adLoader3 = adItem.loader;
                // The order of checks matters: a loader that is not ready is kept even if its
                // entry is due, so only ready loaders reach the due, no-stock and keep branches.
                if (!adLoader3.isReady()) {
                    set.add(adItem);
                }
                else if (adItem.isDueForLoad()) {
                    // Due entries are removed straight from the live group, not just left out of
                    // the keep set, so they are gone even when the write-back below is skipped.
                    final boolean remove = adItemSet.remove(adItem);
                    LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader3.getPosId() + StringDecoder.decode("") + adLoader3.getLoaderKey() + StringDecoder.decode("") + adLoader3.getPriority() + StringDecoder.decode("") + remove + StringDecoder.decode("") + Integer.toHexString(adItem.hashCode()));
                    this.logLoaderEvent(adLoader3, adItem2.loader);
                }
                else if (adLoader3.getAvailableCount() == 0 && !adLoader3.isReleased()) {
                    list.add(adItem);
                }
                else {
                    set.add(adItem);
                }
            }
            // Higher score first; on equal score the later start time comes first
            Collections.sort(list, (o1, o2) -> {
                long currentTimeMillis6 = System.currentTimeMillis();
                long currentTimeMillis7;
                if (o1.loader.getScore() > o2.loader.getScore()) {
                    if ((currentTimeMillis7 = System.currentTimeMillis() - currentTimeMillis6) > 1751269107549L) {
                        System.out.println(currentTimeMillis7 + "");
                    }
                    return -1;
                }
                if (o1.loader.getScore() < o2.loader.getScore()) {
                    if ((currentTimeMillis7 = System.currentTimeMillis() - currentTimeMillis6) > 1751269107549L) {
                        System.out.println(currentTimeMillis7 + "");
                    }
                    return 1;
                }
                int n;
                if (o1.getStartTime() <= o2.getStartTime()) {
                    n = 1;
                }
                else {
                    n = -1;
                }
                long currentTimeMillis8;
                if ((currentTimeMillis8 = System.currentTimeMillis() - currentTimeMillis6) > 1751269107549L) {
                    System.out.println(currentTimeMillis8 + "");
                }
                return n;
            });
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + list.size());
            // Example: with maxRetry 2 and four no-stock loaders sorted by score 9, 7, 7, 3, the 9
            // and the first 7 keep their places. The other 7 and the 3 stay only if a manager can
            // use them or they still have retries; otherwise each is removed from the group.
            if (list.size() > maxRetry) {
                int n = 0;
                for (final AdLoaderEntry adItem3 : list) {
                    if (++n <= maxRetry) {
                        set.add(adItem3);
                    }
                    else {
                        final AdLoader loader = adItem3.loader;
                        // Two separate checks can save a candidate: canUseLoader on the reference
                        // loader's request manager, and canUseLoader on the candidate's own
                        // fallback manager. A null manager counts as no.
                        final boolean b = adLoader2.getRequestManager() != null && adLoader2.getRequestManager().canUseLoader(loader);
                        final boolean b2 = loader.getFallbackManager() != null && loader.getFallbackManager().canUseLoader(loader);
                        // A positive retry count alone is enough to keep the candidate, even when
                        // no manager wants it.
                        if (!b && !b2 && loader.getRetryCount() <= 0) {
                            final boolean remove2 = adItemSet.remove(adItem3);
                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode("") + remove2 + StringDecoder.decode("") + Integer.toHexString(adItem3.hashCode()));
                            this.logLoaderEvent(loader, adItem2.loader);
                        }
                        else {
                            set.add(adItem3);
                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode("") + Integer.toHexString(adItem3.hashCode()));
                        }
                    }
                }
            }
            else {
                // With no more no-stock candidates than places, all of them are kept.
                set.addAll(list);
            }
            // Skipped when the keep set is empty, so this step never empties a group. Each visited
            // entry either entered the keep set or was removed from the group, so the sizes differ
            // only when a remove found nothing or the group changed during the pass.
            if (set.size() > 0 && set.size() != adItemSet.size()) {
                adItemSet.clear();
                adItemSet.addAll(set);
            }

            // Debug-only listing of what remains; each entry's age is SystemClock.elapsedRealtime
            // minus its start time, divided by 1000 into whole seconds.
            if (SdkCore.isDebugEnabled()) {
                for (AdLoaderEntry adItem4 : adItemSet) {
                    AdLoader adLoader6 = adItem4.loader;
                    LogUtil.logDebug(
                            StringDecoder.decode(""),
                            StringDecoder.decode("") + adLoader6.getPosId() +
                                    StringDecoder.decode("") + adLoader6.getLoaderKey() +
                                    StringDecoder.decode("") + Integer.toHexString(adItem4.hashCode()) +
                                    StringDecoder.decode("") + (adLoader6.getAvailableCount() == 0) +
                                    StringDecoder.decode("") + (SystemClock.elapsedRealtime() - adItem4.getStartTime()) / 1000L +
                                    StringDecoder.decode("") + adLoader6.getScore()
                    );
                }
            }
        }
        long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - timeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Records that adLoader left its group. When AdPosConfigManager reports the cache as valid and
     * adLoader has no available count, it also hands adLoader to AdLoaderRouter.showWithFallback
     * together with adLoader2, the loader to fall back to. With an invalid cache, only logging
     * happens. Expects a non-null adLoader, since both logging paths read its entry and fields.
     */
    private void logLoaderEvent(final AdLoader adLoader, final AdLoader adLoader2) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (!AdPosConfigManager.getInstance().isCacheValid()) {
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader.getEntry().getStartTime() + StringDecoder.decode("") +
                    adLoader.getPosId() + " " + adLoader.getLoaderKey() + " " + adLoader.getPriority() + StringDecoder.decode(""));
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader.getPosId() + " " + adLoader.getLoaderKey() + StringDecoder.decode(""));
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (adLoader != null && adLoader.getAvailableCount() == 0) {
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader.getEntry().getStartTime() + StringDecoder.decode("") +
                    adLoader.getPosId() + " " + adLoader.getLoaderKey() + " " + adLoader.getPriority() + StringDecoder.decode(""));
            // adLoader2 may be null here when findBestLoader found no related group. Without a
            // request manager there is nothing to route through, so only a warning is logged.
            if (adLoader.getRequestManager() != null) {
                AdLoaderRouter.showWithFallback(adLoader, adLoader2);
            }
            else {
                LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader.getEntry().getStartTime() + StringDecoder.decode("") + adLoader.getPosId() + " " +
                    adLoader.getLoaderKey() + " " + adLoader.getPriority() + StringDecoder.decode(""));
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adLoader.getEntry().getStartTime() + StringDecoder.decode("") + adLoader.getPosId() +
                " " + adLoader.getLoaderKey() + " " + adLoader.getPriority() + StringDecoder.decode(""));
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
    }

    /**
     * Builds a new AdLoaderCache named by a prefix from StringDecoder.decode followed by s, typed
     * as AdDiskStore; each call creates a fresh instance, unlike getNodeFactory, which returns the
     * shared one.
     */
    public static AdDiskStore createNode(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        AdDiskStore adDiskStore = new AdLoaderCache(StringDecoder.decode("") + s);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adDiskStore;
    }

    /**
     * Mode 1 matches loaders that are cached or loading; any other mode matches the opposite,
     * loaders that are neither. Example: a loading loader matches n = 1 and fails n = 0.
     */
    private boolean matchesMode(AdLoader adLoader, final int n) {
        final long currentTimeMillis = System.currentTimeMillis();
        boolean b = false;
        if (n == 1) {
            if (adLoader.isCached() || adLoader.isLoading()) {
                b = true;
            }
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return b;
        }
        if (!adLoader.isCached() && !adLoader.isLoading()) {
            b = true;
        }
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis3 + "");
        }
        return b;
    }

    /**
     * Reports a status change for one loader through AdReporter3.reportEventDetail, passing n as
     * the event code and a detail label chosen from n2. filterActive calls it with 1 for due
     * entries, 2 for released ones, and 3 together with the flag that caused the removal.
     */
    private void setLoaderStatus(AdLoader adLoader, final int n, final int n2) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (adLoader == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        final AdPositionConfig config = adLoader.getConfig();
        String sourceLabel = null;
        if (adLoader.getRequestManager() != null) {
            sourceLabel = adLoader.getRequestManager().getSceneTag();
        }
        // When the request manager has a non-empty scene tag, the config's header text becomes
        // describeGroup of that tag, listing the loader keys of the group stored under that name;
        // with no such group it is only the prefix.
        if (!TextUtils.isEmpty((CharSequence)sourceLabel)) {
            config.setHeaderText(this.describeGroup(sourceLabel));
        }
        String s = null;
        // A label is attached only for code 3: flags 4 and 8 share one label, 2 and 16 each have
        // their own, and any other value leaves it null. Example: n = 3 with n2 = 8 picks the
        // shared label, while n = 1 always reports null.
        if (n == 3) {
            if (n2 != 4 && n2 != 8) {
                if (n2 == 2) {
                    s = StringDecoder.decode("");
                }
                else if (n2 == 16) {
                    s = StringDecoder.decode("");
                }
            }
            else {
                s = StringDecoder.decode("");
            }
        }
        AdReporter3.reportEventDetail(config, sourceLabel, n, adLoader.getLoaderKey(), s);
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Searches the groups keyed by one of three names taken from adLoader's request manager: a
     * prefixed status code, a prefixed status label, or the scene tag. It keeps the
     * highest-scoring head among them, and the earlier group wins ties. The result is that head if
     * its score is at least adLoader's, adLoader itself if adLoader scores strictly higher, and
     * null if no related group has an entry. Example: adLoader scores 5 and the heads score 3 and
     * 7, so the 7 head wins; had adLoader scored 9, it would be returned.
     */
    private AdLoader findBestLoader(AdLoader adLoader) {
        final long currentTimeMillis = System.currentTimeMillis();
        final AdRequestManager requestManager = adLoader.getRequestManager();
        // Without a request manager all three names are empty strings, so only a group stored
        // under the empty key could match.
        String sourceName = "";
        final String s = requestManager != null
                ? StringDecoder.decode("") + adLoader.getRequestManager().getStatusCode() : "";
        final String s2 = adLoader.getRequestManager() != null
                ? StringDecoder.decode("") + adLoader.getRequestManager().getStatusLabel() : "";
        if (adLoader.getRequestManager() != null) {
            sourceName = adLoader.getRequestManager().getSceneTag();
        }
        AdLoaderEntry adItem = null;
        try {
            final Iterator<String> iterator = this.loaderGroups.keySet().iterator();
            while (iterator.hasNext()) {
                final String s3 = iterator.next();
                if (!s3.equals(s) && !s3.equals(s2) && !s3.equals(sourceName)) {
                    continue;
                }
                final ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(s3);
                // Only each group's first entry competes; later entries of a group are never
                // compared.
                if (set != null && set.size() != 0) {
                    if (adItem == null) {
                        adItem = set.first();
                        continue;
                    }
                    if (adItem.loader.getScore() < set.first().loader.getScore()) {
                        adItem = set.first();
                    }
                }
            }
        }
        catch (NoSuchElementException ex) {
            // a set may be emptied concurrently between the size check and first()
        }
        if (adItem == null || !(adItem.loader.getScore() < adLoader.getScore())) {
            if (adItem != null) {
                adLoader = adItem.loader;
            }
            else {
                adLoader = null;
            }
        }
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adLoader;
    }

    /**
     * Writes one info line for a sorted candidate list. It starts with the request's group and pos
     * ids, then lists each entry's pos id, cp pos id, loader key, loader entry start time, score
     * and this entry's own start time.
     */
    private void logLoaderList(final List<AdLoaderEntry> list, final String s, final String s2, final String s3) {
        final long currentTimeMillis = System.currentTimeMillis();
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(s);
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(s2);
        sb.append(StringDecoder.decode(""));
        sb.append(s3);
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA);
        for (final AdLoaderEntry adItem : list) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.loader.getPosId());
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.loader.getCpPosId());
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.loader.getLoaderKey());
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.loader.getEntry().getStartTime());
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.loader.getScore());
            sb.append(StringDecoder.decode(""));
            sb.append(adItem.getStartTime());
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        }
        sb.append(StringDecoder.decode(""));
        LogUtil.logInfoDefault(this.logTag, sb.toString());
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Refines a choice among loaders of equal priority using the pos ids the request asks for;
     * with neither id set, the given entry is returned unchanged. The candidate list is built from
     * the start of the group, not from the given entry's position. If the first eligible entry
     * there has a different priority, the list stays empty and the given entry is returned.
     */
    private AdLoaderEntry pickBestCandidate(final AdRequestFactory adRequestFactory, final AdLoaderEntry adLoaderEntry, final ConcurrentSkipListSet<AdLoaderEntry> set) {
        AdLoaderEntry adLoaderEntry2 = adLoaderEntry;
        final long currentTimeMillis = System.currentTimeMillis();
        final String group = adRequestFactory.getGroup();
        final String adPosId = adRequestFactory.getAdPosId();
        final String cpAdPosId = adRequestFactory.getCpAdPosId();
        final boolean preload = adRequestFactory.isPreload();
        final boolean exclusive = adRequestFactory.isExclusive();
        if (!TextUtils.isEmpty((CharSequence)adPosId) || !TextUtils.isEmpty((CharSequence)cpAdPosId)) {
            final ArrayList<AdLoaderEntry> list = new ArrayList<AdLoaderEntry>();
            final double priority = adLoaderEntry.loader.getPriority();
            // Collect the leading entries that share the given entry's priority
            for (final AdLoaderEntry adItem : set) {
                final AdLoader loader = adItem.loader;
                // These skips come before the priority test, so an ineligible entry never stops
                // the scan, even when its priority differs.
                if (loader == null || adItem.isDueForLoad() || loader.isReleased() || adItem == adLoaderEntry) {
                    continue;
                }
                // For live requests, idle loaders are passed over while the config cache is valid,
                // the same test acquireLoader uses; preload requests may still pick them.
                if (!preload && this.isFeatureEnabled() && this.isIdleLoader(loader)) {
                    LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + ((loader.getRequestManager() != null) ? loader.getRequestManager().getSceneTag() : "") + StringDecoder.decode(""));
                    continue;
                }
                if (exclusive && ConfigEventNotifier.isBlocked(loader)) {
                    continue;
                }
                // The first eligible entry of another priority ends the collection. Example: with
                // priorities 5, 5, 3, 5 in set order and a given entry of priority 5, only the
                // first two are collected.
                if (priority != loader.getPriority()) {
                    break;
                }
                // The given entry is inserted once, ahead of the first match, so it competes in
                // the sort even though the scan skips it by identity.
                if (list.size() == 0) {
                    list.add(adLoaderEntry);
                }
                list.add(adItem);
            }
            if (list.size() > 0) {
                // Matching pos id first, then matching cp pos id, then earlier start time
                Collections.sort(list, (o1, o2) -> {
                    final long currentTimeMillis2 = System.currentTimeMillis();
                    final boolean equals = o1.loader.getPosId().equals(adPosId);
                    final boolean equals2 = o2.loader.getPosId().equals(adPosId);
                    final String cpPosId = o1.loader.getCpPosId();
                    // A null cp pos id counts as no match, while the pos id is compared directly
                    // and so must not be null.
                    final boolean b2 = cpPosId != null && o1.loader.getCpPosId().equals(cpAdPosId);
                    final String cpPosId2 = o2.loader.getCpPosId();
                    final boolean b3 = cpPosId2 != null && o2.loader.getCpPosId().equals(cpAdPosId);
                    if (equals && equals2) {
                        int n;
                        if (o1.getStartTime() < o2.getStartTime()) {
                            n = -1;
                        }
                        else {
                            n = 1;
                        }
                        final long currentTimeMillis3;
                        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis3 + "");
                        }
                        return n;
                    }
                    if (equals) {
                        final long currentTimeMillis4;
                        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis4 + "");
                        }
                        return -1;
                    }
                    if (equals2) {
                        final long currentTimeMillis5;
                        if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis5 + "");
                        }
                        return 1;
                    }
                    else if (b2 && b3) {
                        int n2;
                        if (o1.getStartTime() < o2.getStartTime()) {
                            n2 = -1;
                        }
                        else {
                            n2 = 1;
                        }
                        final long currentTimeMillis6;
                        if ((currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis6 + "");
                        }
                        return n2;
                    }
                    else if (b2) {
                        final long currentTimeMillis7;
                        if ((currentTimeMillis7 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis7 + "");
                        }
                        return -1;
                    }
                    else if (b3) {
                        final long currentTimeMillis8;
                        if ((currentTimeMillis8 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis8 + "");
                        }
                        return 1;
                    }
                    else {
                        int n3;
                        if (o1.getStartTime() < o2.getStartTime()) {
                            n3 = -1;
                        }
                        else {
                            n3 = 1;
                        }
                        final long currentTimeMillis9;
                        if ((currentTimeMillis9 = System.currentTimeMillis() - currentTimeMillis2) > 1751269107549L) {
                            System.out.println(currentTimeMillis9 + "");
                        }
                        return n3;
                    }
                });
                this.logLoaderList(list, group, adPosId, cpAdPosId);
                // The head of the sorted list wins. Example: with adPosId P, candidate A has pos Q
                // and a matching cp pos id, B has pos P and started later, and C has pos P and
                // started earlier; they sort as C, B, A, so C is returned.
                adLoaderEntry2 = list.get(0);
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + adLoaderEntry2.loader.getPosId() + StringDecoder.decode("") + adLoaderEntry2.loader.getLoaderKey());
            }
            else {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + adLoaderEntry.loader.getLoaderKey());
            }
        }
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adLoaderEntry2;
    }

    /**
     * Fallback removal: scans a copy of the group for the first entry whose loader is the same
     * object as the given entry's loader and drops it from the copy. The copy is then stored under
     * s as a new set object. A reference to the old set taken earlier no longer follows the group,
     * and the old set itself keeps the entry.
     */
    private void removeEntry(final String s, final ConcurrentSkipListSet<AdLoaderEntry> set, final AdLoaderEntry adLoaderEntry) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (adLoaderEntry == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        LogUtil.logWarnDefault(this.logTag, StringDecoder.decode("") + adLoaderEntry.loader.getLoaderKey());
        final ArrayList<AdLoaderEntry> list = new ArrayList<AdLoaderEntry>(set);
        AdLoaderEntry adItem = null;
        for (final AdLoaderEntry adItem2 : list) {
            if (adItem2.loader == adLoaderEntry.loader) {
                adItem = adItem2;
                break;
            }
        }
        if (adItem != null) {
            list.remove(adItem);
        }
        this.loaderGroups.put(s, new ConcurrentSkipListSet<>(list));
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Returns the other loader when one is null, otherwise the one with the higher score, with the
     * first argument winning ties; priority itself is not read. Example: scores 4 and 4 return
     * adLoader, while 4 and 6 return adLoader2.
     */
    private AdLoader pickHigherPriority(final AdLoader adLoader, final AdLoader adLoader2) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (adLoader == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return adLoader2;
        }
        if (adLoader2 == null) {
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return adLoader;
        }
        final double score = adLoader.getScore();
        final double score2 = adLoader2.getScore();
        AdLoader adLoader3;
        if (score >= score2) {
            adLoader3 = adLoader;
        }
        else {
            adLoader3 = adLoader2;
        }
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return adLoader3;
    }

    /**
     * True when the named group, after filterActive has pruned it in place, still holds an entry
     * whose loader has a positive available count. Calling it therefore carries filterActive's
     * side effects: removals, status reports and a scheduler call.
     */
    private boolean hasAvailableLoaders(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return false;
        }
        if (this.loaderGroups.containsKey(s)) {
            ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(s);
            if (set != null && !set.isEmpty()) {
                // filterActive edits and returns this same set object, so the group itself is
                // pruned, not a copy.
                set = this.filterActive(set);
            }
            final ArrayList<AdLoaderEntry> list = new ArrayList<AdLoaderEntry>();
            if (set != null) {
                for (final AdLoaderEntry adItem : set) {
                    final AdLoader loader;
                    if ((loader = adItem.loader) != null && loader.getAvailableCount() > 0) {
                        list.add(adItem);
                    }
                }
            }
            final boolean b = !list.isEmpty();
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return b;
        }
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return false;
    }

    /**
     * Returns the DefaultAdLoaderCache held by Providers; every call yields the same instance.
     */
    public static AdLoaderCacheApi getLoaderFactory() {
        final long currentTimeMillis = System.currentTimeMillis();
        AdLoaderCacheApi adLoaderCacheApi = Providers.getLoaderFactory();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adLoaderCacheApi;
    }

    /**
     * Creates a new DefaultAdLoaderCache named by a prefix from StringDecoder.decode followed by
     * s; unlike getLoaderFactory, each call builds a separate instance.
     */
    public static AdLoaderCacheApi createNamedFactory(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        AdLoaderCacheApi adLoaderCacheApi = new DefaultAdLoaderCache(StringDecoder.decode("") + s);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adLoaderCacheApi;
    }

    /**
     * Returns the single AdLoaderCache held by Providers, typed as AdDiskStore.
     */
    public static AdDiskStore getNodeFactory() {
        final long currentTimeMillis = System.currentTimeMillis();
        AdDiskStore adDiskStore = Providers.getNodeFactory();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adDiskStore;
    }

    /**
     * Returns the single AdDownloadStoreImpl held by Providers, built with its no-argument
     * constructor.
     */
    public static AdDownloadStore getConfig() {
        final long currentTimeMillis = System.currentTimeMillis();
        AdDownloadStore adDownloadStore = Providers.getConfig();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adDownloadStore;
    }

    /**
     * Numbers the loaders in set order with consecutive indices through setIndex, starting at n.
     * Example: n = 1 over three entries assigns 1, 2 and 3.
     */
    private void updatePositions(final ConcurrentSkipListSet<AdLoaderEntry> set, int n) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (set == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        final Iterator<AdLoaderEntry> iterator = set.iterator();

        while (iterator.hasNext()) {
            AdLoaderEntry item = iterator.next();
            item.loader.setIndex(n);
            n += 1;
        }
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Drops every entry whose loader matches a loader in list on both source key and loader key,
     * and returns the same set object edited in place. Because it matches by keys rather than by
     * the set's ordering comparison, it catches loaders that filterActive could not remove by
     * entry. Example: with list holding a loader keyed (s1, k1), entries (s1, k1) and (s1, k2)
     * leave only (s1, k2).
     */
    private ConcurrentSkipListSet<AdLoaderEntry> excludeLoaders(final ConcurrentSkipListSet<AdLoaderEntry> set, final List<AdLoader> list) {
        final long currentTimeMillis = System.currentTimeMillis();
        // An empty or null exclusion list returns the input untouched, even when the input is
        // null.
        if (list == null || list.size() == 0) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return set;
        }
        if (set == null) {
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return null;
        }
        if (set.size() == 0) {
            final long currentTimeMillis4;
            if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis4 + "");
            }
            return set;
        }
        final ArrayList<AdLoaderEntry> list2 = new ArrayList<AdLoaderEntry>();
        for (final AdLoaderEntry adItem : set) {
            boolean b = false;
            for (final AdLoader adLoader : list) {
                if (adItem.loader.getSourceKey().equals(adLoader.getSourceKey()) && adItem.loader.getLoaderKey().equals(adLoader.getLoaderKey())) {
                    b = true;
                    LogUtil.logWarnDefault(this.logTag, StringDecoder.decode("") + adLoader.getLoaderKey());
                    break;
                }
            }
            if (!b) {
                list2.add(adItem);
            }
        }
        // The set is rewritten in place rather than replaced, so the group map keeps pointing at
        // the same object.
        set.clear();
        set.addAll(list2);
        final long currentTimeMillis5;
        if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis5 + "");
        }
        return set;
    }

    /**
     * Builds a new AdDownloadStoreImpl for s with true as the second constructor argument; the
     * shared instance from getConfig comes from the no-argument constructor instead.
     */
    public static AdDownloadStore createConfigFor(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        AdDownloadStore adDownloadStore = new AdDownloadStoreImpl(s, true);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adDownloadStore;
    }

    /**
     * Returns the single AdLoaderRegistry held by Providers, typed as AdCacheStore.
     */
    public static AdCacheStore getEventSink() {
        final long currentTimeMillis = System.currentTimeMillis();
        AdCacheStore adCacheStore = Providers.getEventSink();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adCacheStore;
    }

    /**
     * Returns the group's live set without filtering, or null for a null or unknown name; changes
     * made through the returned set affect the pool.
     */
    public Set<AdLoaderEntry> getLoaders(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        Set<AdLoaderEntry> loaderSet = this.getLoaderSet(s, false);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return loaderSet;
    }

    /**
     * Builds text listing a group: a prefix, then, if the group exists, its name and each loader
     * key in set order, each followed by a separator. An unknown group yields the prefix alone.
     */
    public String describeGroup(final String group) {
        final long currentTimeMillis = System.currentTimeMillis();
        final StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(""));
        final Set<AdLoaderEntry> set;
        if ((set = this.loaderGroups.get(group)) != null) {
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(group);
            stringBuilder.append(StringDecoder.decode(""));
            final Iterator<AdLoaderEntry> iterator = set.iterator();
            while (iterator.hasNext()) {
                stringBuilder.append(iterator.next().loader.getLoaderKey());
                stringBuilder.append(StringDecoder.decode(""));
            }
        }
        final String string = stringBuilder.toString();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return string;
    }

    /**
     * Returns the map's live values view, so it reflects groups added later, and the sets inside
     * are the ones the pool edits.
     */
    public Collection<? extends SortedSet<AdLoaderEntry>> getAllGroups() {
        final long currentTimeMillis = System.currentTimeMillis();
        Collection<ConcurrentSkipListSet<AdLoaderEntry>> collection = this.loaderGroups.values();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return collection;
    }

    /**
     * Takes one loader out of a group and then passes the group to AdLoadScheduler.loadAds with
     * false. The first attempt removes a fresh entry from AdLoaderEntry.createNow, which
     * ConcurrentSkipListSet matches by its ordering comparison. When that finds nothing,
     * removeEntry matches the loader by identity instead. Nothing happens for a null name, an
     * unknown group or an empty group.
     */
    public void removeLoader(final String s, final AdLoader adLoader) {
        final long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s, 2);
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        if (this.loaderGroups.containsKey(s)) {
            final ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(s);
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString(), 2);
            }
            if (!set.isEmpty()) {
                final AdLoaderEntry now = AdLoaderEntry.createNow(adLoader);
                final boolean remove = set.remove(now);
                LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + remove, 2);
                if (remove) {
                    LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + adLoader.getLoaderKey() + StringDecoder.decode("") + ((adLoader.getRequestManager() == null) ? "" : adLoader.getRequestManager().getSceneTag()) + StringDecoder.decode(""));
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString(), 2);
                    }
                }
                else {
                    // Reached when the comparison-based remove found nothing; afterwards the map
                    // holds a new set object for this group.
                    this.removeEntry(s, set, now);
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + this.loaderGroups.get(s).toString(), 2);
                    }
                }
                AdLoadScheduler.loadAds(set, false);
            }
        }
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Equivalent to putLoaders with no exclusion set, so every incoming entry is merged.
     */
    public void addLoaders(final String s, final Set<AdLoaderEntry> set) {
        final long currentTimeMillis = System.currentTimeMillis();
        this.putLoaders(s, set, null);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Returns the first loader in set order that meets all of these: its entry is not due, it is
     * not released, its group name equals s2, and it passes matchesMode for n. Returns null when
     * s2 is null, the group is unknown or nothing qualifies. Unlike the acquire methods it skips
     * filterActive, so it neither prunes nor reports, and it never loads the loader.
     */
    public AdLoader findLoader(final String s, final String s2, final int n) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s2 == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return null;
        }
        if (!this.loaderGroups.containsKey(s)) {
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return null;
        }
        final ConcurrentSkipListSet<AdLoaderEntry> set;
        if ((set = this.loaderGroups.get(s)) == null) {
            final long currentTimeMillis4;
            if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis4 + "");
            }
            return null;
        }
        for (final AdLoaderEntry adItem : set) {
            if (adItem.isDueForLoad()) {
                continue;
            }
            final AdLoader loader = adItem.loader;
            if (loader != null && !loader.isReleased() && s2.equals(loader.getGroupName()) && this.matchesMode(loader, n)) {
                final long currentTimeMillis5;
                if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                    System.out.println(currentTimeMillis5 + "");
                }
                return loader;
            }
        }
        final long currentTimeMillis6;
        if ((currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis6 + "");
        }
        return null;
    }

    /**
     * Checks whether a group can serve a request without pos ids; idle loaders count only while
     * the config cache is invalid.
     */
    public boolean hasLoaders(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean hasMatchingLoader = this.hasMatchingLoader(s, null, null, !this.isFeatureEnabled());
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return hasMatchingLoader;
    }

    /**
     * Same check as hasLoaders, except the caller decides through b whether idle loaders count.
     */
    public boolean checkGroup(final String s, final boolean b) {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean hasMatchingLoader = this.hasMatchingLoader(s, null, null, b);
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return hasMatchingLoader;
    }

    /**
     * Counts the entries with a non-null loader left after filterActive prunes the group. With b
     * true all of them count; with b false, idle loaders (nothing available and not locked) are
     * left out. Returns 0 for a null name or unknown group. Example: three surviving loaders, one
     * of them idle, give 3 for b true and 2 for b false.
     */
    public int countLoaders(final String s, final boolean b) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return 0;
        }
        if (this.loaderGroups.containsKey(s)) {
            ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(s);
            if (set != null && !set.isEmpty()) {
                set = this.filterActive(set);
            }
            final ArrayList<AdLoaderEntry> list = new ArrayList<AdLoaderEntry>();
            if (set != null) {
                for (final AdLoaderEntry adItem : set) {
                    final AdLoader loader = adItem.loader;
                    if (loader != null) {
                        if (b) {
                            list.add(adItem);
                            continue;
                        }
                        if (this.isIdleLoader(loader)) {
                            continue;
                        }
                        list.add(adItem);
                    }
                }
            }
            final int size = list.size();
            final long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis3 > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return size;
        }
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return 0;
    }

    public void logCount(final int n) {
        final long currentTimeMillis = System.currentTimeMillis();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Idle means non-null, nothing available and not locked; a locked loader with zero stock is
     * not idle, so the idle skips elsewhere let it through.
     */
    public boolean isIdleLoader(AdLoader adLoader) {
        long startTime = System.currentTimeMillis();
        boolean result = adLoader != null && adLoader.getAvailableCount() == 0 && !adLoader.isLocked();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107549L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Empties a group in place but leaves its key mapped to the now empty set, so containsKey
     * stays true and later returns and puts reuse that set object.
     */
    public void clearGroup(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode(""));
        if (this.loaderGroups.containsKey(s)) {
            final Set<AdLoaderEntry> set;
            if ((set = this.loaderGroups.get(s)) != null) {
                set.clear();
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString());
                }
            }
        }
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * True while AdPosConfigManager reports its cache as valid; the idle-loader skips and the
     * routing in logLoaderEvent both depend on it.
     */
    public boolean isFeatureEnabled() {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean cacheValid = AdPosConfigManager.getInstance().isCacheValid();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return cacheValid;
    }

    /**
     * Answers whether a group, after filterActive prunes it, can serve a request.
     * Preferred-position groups have a name starting with a prefix from StringDecoder.decode and a
     * pos id s2 that AdPosConfigManager lists as preferred. In those, only loaders matching s2 by
     * pos id or s3 by cp pos id count, and idle ones count only when b is true. For other groups,
     * b true accepts any surviving entry and b false needs one with a positive available count.
     */
    public boolean hasMatchingLoader(final String s, final String s2, final String s3, final boolean b) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return false;
        }
        if (this.loaderGroups.containsKey(s)) {
            ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(s);
            if (set != null && !set.isEmpty()) {
                set = this.filterActive(set);
            }
            if (set != null && !set.isEmpty()) {
                if (s.startsWith(StringDecoder.decode("")) && AdPosConfigManager.getInstance().containsPreferred(s2)) {
                    for (final AdLoaderEntry adItem : set) {
                        final AdLoader loader = adItem.loader;
                        // Example: with b false and s2 = P, an idle loader with pos id P is
                        // skipped and a busy one with pos id P returns true. If none match, the
                        // preferred branch returns false without trying the general rule.
                        if ((!b && this.isIdleLoader(loader))
                                || !((!TextUtils.isEmpty((CharSequence)loader.getPosId()) && loader.getPosId().equals(s2))
                                || (!TextUtils.isEmpty((CharSequence)loader.getCpPosId()) && loader.getCpPosId().equals(s3)))) {
                            continue;
                        }
                        final long currentTimeMillis3;
                        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                            System.out.println(currentTimeMillis3 + "");
                        }
                        return true;
                    }
                }
                else {
                    if (b) {
                        final long currentTimeMillis4;
                        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                            System.out.println(currentTimeMillis4 + "");
                        }
                        return true;
                    }
                    for (final AdLoaderEntry adLoaderEntry : set) {
                        if (adLoaderEntry.loader.getAvailableCount() > 0) {
                            final long currentTimeMillis5;
                            if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                                System.out.println(currentTimeMillis5 + "");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        final long currentTimeMillis6;
        if ((currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis6 + "");
        }
        return false;
    }

    /**
     * Selects one loader for a request and loads it unless the request only peeks. filterActive
     * prunes the group first, then entries are tried in set order. Preferred-position groups skip
     * loaders that do not match the requested ids. Live requests skip idle loaders while the cache
     * is valid. pickBestCandidate may swap the entry for a better equal-priority one. The first
     * candidate not blocked by ConfigEventNotifier under an exclusive request is returned with
     * config weight -1; null means no group, an empty group, or every candidate skipped or
     * blocked.
     */
    public AdLoader acquireLoader(final AdRequestFactory adRequestFactory) {
        final long currentTimeMillis = System.currentTimeMillis();
        final String group = adRequestFactory.getGroup();
        final boolean peek = adRequestFactory.isPeek();
        final String adPosId = adRequestFactory.getAdPosId();
        final String cpAdPosId = adRequestFactory.getCpAdPosId();
        final AdLoader preferredLoader = adRequestFactory.getPreferredLoader();
        final boolean exclusive = adRequestFactory.isExclusive();
        final boolean preload = adRequestFactory.isPreload();
        if (!this.loaderGroups.containsKey(group)) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return null;
        }
        final ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(group);
        if (set != null && !set.isEmpty()) {
            // filterActive prunes the live group and returns it, so the loop below walks the group
            // itself, not a copy.
            final ConcurrentSkipListSet<AdLoaderEntry> filterActive = this.filterActive(set);
            if (filterActive.isEmpty()) {
                final long currentTimeMillis4;
                if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                    System.out.println(currentTimeMillis4 + "");
                }
                return null;
            }
            boolean b = false;
            // The preferred-position filter applies only to groups whose name starts with a prefix
            // from StringDecoder.decode and whose requested pos id AdPosConfigManager lists as
            // preferred.
            if (group.startsWith(StringDecoder.decode("")) && AdPosConfigManager.getInstance().containsPreferred(adPosId)) {
                b = true;
            }
            // set once the preferred loader itself was skipped as blocked
            int n = 0;
            for (final AdLoaderEntry adLoaderEntry : filterActive) {
                final AdLoader loader = adLoaderEntry.loader;
                final int level = loader.getLevel();
                if (b) {
                    if ((TextUtils.isEmpty((CharSequence)loader.getPosId()) || !loader.getPosId().equals(adPosId))
                            && (TextUtils.isEmpty((CharSequence)loader.getCpPosId()) || !loader.getCpPosId().equals(cpAdPosId))) {
                        continue;
                    }
                }
                LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + adPosId + StringDecoder.decode("") + cpAdPosId, 2);
                if (!preload && this.isFeatureEnabled() && this.isIdleLoader(loader)) {
                    LogUtil.logInfoDefault(this.logTag, new StringBuilder()
                            .append(StringDecoder.decode("")).append(group)
                            .append(StringDecoder.decode(""))
                            .append(loader.getLoaderKey())
                            .append(StringDecoder.decode(""))
                            .append(loader.getPriority())
                            .append(StringDecoder.decode(""))
                            .append((loader.getRequestManager() == null) ? "" : loader.getRequestManager().getSceneTag())
                            .append(StringDecoder.decode(""))
                            .toString());
                    continue;
                }
                // The returned loader can belong to a different entry than the one being visited,
                // and the blocked check below applies to that replacement.
                final AdLoader loader2 = this.pickBestCandidate(adRequestFactory, adLoaderEntry, filterActive).loader;
                if (!exclusive || !ConfigEventNotifier.isBlocked(loader2)) {
                    // The preferred loader's config is reported with count 1 once it has been
                    // passed over and a different loader is being served.
                    if (n != 0 && loader2 != preferredLoader) {
                        AdReporter3.reportWithCount(preferredLoader.getConfig(), 1);
                    }
                    if (SdkCore.isDebugEnabled()) {
                        if (peek) {
                            LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + loader2.getLoaderKey() + StringDecoder.decode("") + ((loader2.getRequestManager() == null) ? "" : loader2.getRequestManager().getSceneTag()) + StringDecoder.decode(""));
                        }
                        else {
                            LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + loader2.getLoaderKey() + StringDecoder.decode("") + ((loader2.getRequestManager() == null) ? "" : loader2.getRequestManager().getSceneTag()) + StringDecoder.decode(""));
                        }
                    }
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + filterActive.toString());
                    }
                    // Peek requests get the same loader and the same weight change, but no load
                    // call.
                    if (!peek) {
                        loader2.load();
                    }
                    // Weight -1 is written for both peek and real requests; acquireLoaders writes
                    // the same value on each loader it takes in its loop.
                    loader2.getConfig().setWeight(-1.0);
                    final long currentTimeMillis5;
                    if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                        System.out.println(currentTimeMillis5 + "");
                    }
                    return loader2;
                }
                LogUtil.logDebug(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + loader2.getLoaderKey() + StringDecoder.decode("") + level + StringDecoder.decode("") + loader2.getGroupName() + StringDecoder.decode(""));
                // A blocked preferred loader is only remembered here, so the report above can name
                // it once a different loader wins; any other blocked candidate is reported
                // immediately.
                if (preferredLoader != null && loader2 == preferredLoader) {
                    n = 1;
                    continue;
                }
                AdReporter3.reportWithCount(loader2.getConfig(), 1);
            }
        }
        final long currentTimeMillis6;
        if ((currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis6 + "");
        }
        return null;
    }

    /**
     * Selects up to two loaders for one request and returns them in a two-slot array whose empty
     * slots stay null. Candidates are taken in set order after filterActive, with the same
     * preferred-position filter and blocked check as acquireLoader but without the idle skip. A
     * further loader is accepted only if AdLoadScheduler.isSameSource does not pair it with
     * array[0]. pickBestCandidate then adjusts the result, and unless the request peeks, every
     * non-null slot is loaded.
     */
    public AdLoader[] acquireLoaders(final AdRequestFactory adRequestFactory) {
        final long currentTimeMillis = System.currentTimeMillis();
        final String group = adRequestFactory.getGroup();
        final boolean peek = adRequestFactory.isPeek();
        final String adPosId = adRequestFactory.getAdPosId();
        final String cpAdPosId = adRequestFactory.getCpAdPosId();
        final AdLoader preferredLoader = adRequestFactory.getPreferredLoader();
        final boolean exclusive = adRequestFactory.isExclusive();
        final AdLoader[] array = new AdLoader[2];
        if (!this.loaderGroups.containsKey(group)) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return array;
        }
        ConcurrentSkipListSet<AdLoaderEntry> set = this.loaderGroups.get(group);
        AdLoaderEntry adLoaderEntry = null;
        int size;
        if (set != null && !set.isEmpty()) {
            set = this.filterActive(set);
            if (set.isEmpty()) {
                final long currentTimeMillis3;
                if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                    System.out.println(currentTimeMillis3 + "");
                }
                return array;
            }
            final Iterator<AdLoaderEntry> iterator = set.iterator();
            LogUtil.logInfoDefault(this.logTag, StringDecoder.decode(""));
            boolean b = false;
            if (group.startsWith(StringDecoder.decode("")) && AdPosConfigManager.getInstance().containsPreferred(adPosId)) {
                b = true;
            }
            int n = 0;
            size = 0;
            // n counts filled slots; the loop stops after two loaders or when the group runs out.
            while (iterator.hasNext() && n < 2) {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + n);
                final AdLoaderEntry adLoaderEntry2 = iterator.next();
                final AdLoader loader = adLoaderEntry2.loader;
                if (b && !((!TextUtils.isEmpty((CharSequence)loader.getPosId()) && loader.getPosId().equals(adPosId))
                        || (!TextUtils.isEmpty((CharSequence)loader.getCpPosId()) && loader.getCpPosId().equals(cpAdPosId)))) {
                    continue;
                }
                // Blocked candidates fill no slot; the preferred loader is only logged, while any
                // other blocked loader is reported with count 1.
                if (exclusive && ConfigEventNotifier.isBlocked(loader)) {
                    LogUtil.logDebug(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getLevel() + StringDecoder.decode("") + loader.getGroupName() + StringDecoder.decode(""));
                    if (preferredLoader != null && loader == preferredLoader) {
                        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode(""));
                    }
                    else {
                        AdReporter3.reportWithCount(loader.getConfig(), 1);
                    }
                }
                else {
                    if (SdkCore.isDebugEnabled()) {
                        if (peek) {
                            final String logTag = this.logTag;
                            final StringBuilder append = new StringBuilder().append(StringDecoder.decode("")).append(group).append(StringDecoder.decode("")).append(loader.getLoaderKey()).append(StringDecoder.decode(""));
                            String sourceName = "";
                            if (loader.getRequestManager() != null) {
                                sourceName = loader.getRequestManager().getSceneTag();
                            }
                            LogUtil.logInfoDefault(logTag, append.append(sourceName).append(StringDecoder.decode("")).toString());
                        }
                        else {
                            final String logTag2 = this.logTag;
                            final StringBuilder append2 = new StringBuilder().append(StringDecoder.decode("")).append(group).append(StringDecoder.decode("")).append(loader.getLoaderKey()).append(StringDecoder.decode(""));
                            String sourceName2 = "";
                            if (loader.getRequestManager() != null) {
                                sourceName2 = loader.getRequestManager().getSceneTag();
                            }
                            LogUtil.logInfoDefault(logTag2, append2.append(sourceName2).append(StringDecoder.decode("")).toString());
                        }
                    }
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + set.toString());
                    }
                    // For the first accepted loader array[0] is still null; after that, the
                    // comparison decides whether a later loader may take the second slot.
                    if (!AdLoadScheduler.isSameSource(this.logTag, array[0], loader)) {
                        loader.getConfig().setWeight(-1.0);
                        // size mirrors n after each fill, and adLoaderEntry remembers the last
                        // entry taken, which seeds pickBestCandidate below.
                        size = n + 1;
                        array[n] = loader;
                        n = size;
                        adLoaderEntry = adLoaderEntry2;
                    }
                }
            }
        }
        else {
            size = 0;
            adLoaderEntry = null;
        }
        // Without pos ids the loaders stay as chosen; pickBestCandidate is consulted only when at
        // least one id is given and a slot was filled.
        if (size > 0 && (!TextUtils.isEmpty((CharSequence)adPosId) || !TextUtils.isEmpty((CharSequence)cpAdPosId))) {
            final AdLoader adLoader = this.pickBestCandidate(adRequestFactory, adLoaderEntry, set).loader;
            // If the best candidate is neither loader and the two share a priority, it goes first
            // and the former first moves to second, dropping the old second. If their priorities
            // differ, the best replaces the second. If the best is already the second and the
            // priorities match, the two swap. Example: A and B at priority 5 with best C give [C,
            // A]; A at 5 and B at 3 give [A, C].
            if (size == 2) {
                final AdLoader first = array[0];
                final AdLoader second = array[1];
                if (adLoader != first && adLoader != second) {
                    if (first.getPriority() == second.getPriority()) {
                        array[0] = adLoader;
                        array[1] = first;
                    }
                    else {
                        array[1] = adLoader;
                    }
                }
                else if (first.getPriority() == second.getPriority() && second == adLoader) {
                    final AdLoader adLoader2 = array[0];
                    array[0] = array[1];
                    array[1] = adLoader2;
                }
            }
            else {
                // With one slot filled, the best candidate takes slot 0.
                array[0] = adLoader;
            }
        }
        // Peek requests receive the same array without any load call.
        if (!peek) {
            for (int i = 0; i < 2; ++i) {
                final AdLoader adLoader3;
                if ((adLoader3 = array[i]) != null) {
                    adLoader3.load();
                }
            }
        }
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return array;
    }

    /**
     * Merges incoming entries into a group, creating the group on first use, then trims it and
     * starts loading through AdLoadScheduler.loadAds with true. When set2 is given, released
     * incoming loaders are first collected into it, and every incoming entry found in set2 is left
     * out of the group with a warning. The incoming set is cleared at the end, so the caller's
     * collection is consumed.
     */
    public void putLoaders(final String s, final Set<AdLoaderEntry> set, final Set<AdLoaderEntry> set2) {
        final long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode(""));
        if (set != null && !set.isEmpty()) {
            for (final AdLoaderEntry adItem : set) {
                // Only released loaders join set2, and only when a set2 was passed; with set2 null
                // this loop adds nothing.
                if (set2 == null || adItem == null || !adItem.loader.isReleased()) {
                    continue;
                }
                set2.add(adItem);
            }
            LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString());
            ConcurrentSkipListSet<AdLoaderEntry> set3;
            // A missing group is created and registered before entries are added, so the merge
            // always lands in the mapped set.
            if ((set3 = this.loaderGroups.get(s)) == null) {
                set3 = new ConcurrentSkipListSet<AdLoaderEntry>();
                this.loaderGroups.put(s, set3);
            }
            // A null or empty set2 means there is nothing to exclude.
            if (set2 == null || set2.size() == 0) {
                set3.addAll(set);
            }
            else {
                for (final AdLoaderEntry adItem2 : set) {
                    if (!set2.contains(adItem2)) {
                        set3.add(adItem2);
                    }
                    else {
                        LogUtil.logWarnDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + adItem2.loader.getLoaderKey() + StringDecoder.decode(""));
                    }
                }
            }
            // The first incoming loader serves as the reference for trimLoaders. This must run
            // before set.clear below, since next() on an emptied set would throw
            // NoSuchElementException.
            this.trimLoaders(set3, set.iterator().next().loader);
            if (LogUtil.isLoggingEnabled()) {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set3.toString());
            }
            set.clear();
            if (LogUtil.isLoggingEnabled()) {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString());
            }
            // Loading starts for the whole merged group with true, whereas removeLoader and
            // filterActive pass false.
            AdLoadScheduler.loadAds(set3, true);
        }
        else {
            LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode(""), 2);
        }
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Same check as hasLoaders, but with a requested pos id s2 and cp pos id s3, so
     * preferred-position groups match loaders by id.
     */
    public boolean hasMatchingLoaderFor(final String s, final String s2, final String s3) {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean hasMatchingLoader = this.hasMatchingLoader(s, s2, s3, !this.isFeatureEnabled());
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return hasMatchingLoader;
    }

    /**
     * Text dump of every group whose name starts with a prefix from StringDecoder.decode: each
     * name, a separator, the set's toString and a blank line.
     */
    public String dumpGroups() {
        final long currentTimeMillis = System.currentTimeMillis();
        final StringBuffer sb2 = new StringBuffer(StringDecoder.decode(""));
        for (final String nextObj : this.loaderGroups.keySet()) {
            if (nextObj.startsWith(StringDecoder.decode(""))) {
                final Set<AdLoaderEntry> set;
                if ((set = this.loaderGroups.get(nextObj)) == null) {
                    continue;
                }
                sb2.append(nextObj);
                sb2.append(StringDecoder.decode(""));
                sb2.append(set.toString());
                sb2.append("\n");
                sb2.append("\n");
            }
        }
        final String string = sb2.toString();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return string;
    }

    /**
     * Puts a loader's chained loader back into a group after use; unregistered or released loaders
     * are ignored. Depending on the request manager, the loader is activated while requesting or
     * showing, reset when expired, or discarded when hasFlag1024 holds; reset and discard also
     * turn off the trim. An entry for getChainedLoader is then added, the group is trimmed against
     * adLoader, renumbered and stored back under s.
     */
    public void returnLoader(final String s, final AdLoader adLoader) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (adLoader == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return;
        }
        if (!adLoader.isRegistered()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + adLoader.getLoaderKey() + StringDecoder.decode("") + ((adLoader.getRequestManager() != null) ? adLoader.getRequestManager().getSceneTag() : "") + StringDecoder.decode(""));
            }
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return;
        }
        if (adLoader.isReleased()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + adLoader.getLoaderKey() + StringDecoder.decode("") + ((adLoader.getRequestManager() != null) ? adLoader.getRequestManager().getSceneTag() : "") + StringDecoder.decode(""));
            }
            final long currentTimeMillis4;
            if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis4 + "");
            }
            return;
        }
        final AdRequestManager requestManager = adLoader.getRequestManager();
        // whether the group gets trimmed after the loader is put back
        boolean b2 = true;
        if (requestManager != null) {
            // Activation happens only while a request or show is in progress. Otherwise an expired
            // manager takes precedence over hasFlag1024, and with neither the loader is left alone
            // and trimming stays on.
            if (!requestManager.isRequesting() && !requestManager.isShowing()) {
                if (requestManager.isExpired()) {
                    adLoader.reset();
                    b2 = false;
                }
                else if (requestManager.hasFlag1024()) {
                    adLoader.discard();
                    b2 = false;
                }
            }
            else {
                adLoader.activate();
            }
        }
        // The entry added belongs to the chained loader, which need not be adLoader itself; it
        // must be non-null, since the next steps dereference it.
        final AdLoader chainedLoader = adLoader.getChainedLoader();
        ConcurrentSkipListSet<AdLoaderEntry> set;
        if (this.loaderGroups.containsKey(s)) {
            set = this.loaderGroups.get(s);
            // A null here can only come from a key removed between the two calls, since
            // ConcurrentHashMap holds no null values; the put below registers the new set.
            if (set == null) {
                set = new ConcurrentSkipListSet<AdLoaderEntry>();
            }
        }
        else {
            set = new ConcurrentSkipListSet<AdLoaderEntry>();
            this.loaderGroups.put(s, set);
        }
        set.add(AdLoaderEntry.createNow(chainedLoader));
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + chainedLoader.getLoaderKey() + StringDecoder.decode("") + chainedLoader.getPriority() + StringDecoder.decode("") + ((chainedLoader.getRequestManager() != null) ? chainedLoader.getRequestManager().getSceneTag() : "") + StringDecoder.decode(""), 2);
        }
        if (b2) {
            this.trimLoaders(set, adLoader);
        }
        // Example: a manager with hasFlag1 and a backup loader numbers three entries 1, 2, 3; in
        // every other case they become 0, 1, 2.
        this.updatePositions(set, requestManager != null && requestManager.hasFlag1() && adLoader.getBackupLoader() != null ? 1 : 0);
        // Storing the set registers a newly created one; for an existing group it puts the same
        // object back.
        this.loaderGroups.put(s, set);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoAtLevel(this.logTag, StringDecoder.decode("") + s + StringDecoder.decode("") + set.toString(), 2);
        }
        final long currentTimeMillis5;
        if ((currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis5 + "");
        }
    }

    /**
     * Text dump, in the same layout as dumpGroups, of every group whose name does not start with
     * the prefix from StringDecoder.decode tested here.
     */
    public String dumpOtherGroups() {
        final long currentTimeMillis = System.currentTimeMillis();
        final StringBuffer sb2 = new StringBuffer(StringDecoder.decode(""));
        for (final String nextObj : this.loaderGroups.keySet()) {
            if (nextObj.startsWith(StringDecoder.decode(""))) {
                continue;
            }
            final Set<AdLoaderEntry> set;
            if ((set = this.loaderGroups.get(nextObj)) == null) {
                continue;
            }
            sb2.append(nextObj);
            sb2.append(StringDecoder.decode(""));
            sb2.append(set.toString());
            sb2.append("\n");
            sb2.append("\n");
        }
        final String string = sb2.toString();
        final long currentTimeMillis2;
        if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return string;
    }

    /**
     * Returns the group's live set, pruned in place by filterActive first when b is true and the
     * group is non-empty; null for a null name or unknown group.
     */
    public Set<AdLoaderEntry> getLoaderSet(final String s, final boolean b) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (s == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return null;
        }
        if (!this.loaderGroups.containsKey(s)) {
            final long currentTimeMillis3;
            if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
                System.out.println(currentTimeMillis3 + "");
            }
            return null;
        }
        ConcurrentSkipListSet<AdLoaderEntry> filterActive = this.loaderGroups.get(s);
        if (b && filterActive != null && filterActive.size() > 0) {
            filterActive = this.filterActive(filterActive);
        }
        final long currentTimeMillis4;
        if ((currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis) > 1751269107549L) {
            System.out.println(currentTimeMillis4 + "");
        }
        return filterActive;
    }

    /**
     * Prunes a group in place and returns that same set, or null for null input. Each entry is
     * tested in a fixed order: due, flag 4, flag 8, flag 2, flag 16, released. The first hit
     * removes it and reports through setLoaderStatus, so an entry with several flags is reported
     * once, under the earliest one; flags 2 and 8 together report code 3 with 8. Removed
     * zero-stock loaders, except released ones, go with findBestLoader's pick to logLoaderEvent.
     * When anything changed, the group goes to AdLoadScheduler.loadAds with false.
     */
    public ConcurrentSkipListSet<AdLoaderEntry> filterActive(final ConcurrentSkipListSet<AdLoaderEntry> set) {
        ConcurrentSkipListSet<AdLoaderEntry> result = set;
        final long currentTimeMillis = System.currentTimeMillis();
        if (set == null) {
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return null;
        }
        // Ends up as the level of the last loader visited, or -1 for an empty set.
        int level = -1;
        final ArrayList<AdLoader> list = new ArrayList<AdLoader>();
        // stays set once any entry has been dropped
        boolean anyChanged = false;
        for (final AdLoaderEntry adItem : set) {
            final AdLoader loader = adItem.loader;
            boolean changed = false;
            // Read before any removal, so a removed loader is judged by the stock it had when the
            // pass reached it.
            boolean idle = loader.getAvailableCount() == 0;
            level = loader.getLevel();
            boolean remove;
            if (adItem.isDueForLoad()) {
                this.setLoaderStatus(loader, 1, 0);
                // Removing the current entry mid-iteration is allowed by ConcurrentSkipListSet;
                // the iterator simply moves on to the next entry.
                remove = set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode("") + remove);
                changed = true;
            }
            else if (loader.hasFlag(4)) {
                this.setLoaderStatus(loader, 3, 4);
                remove = set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode(""));
                changed = true;
            }
            else if (loader.hasFlag(8)) {
                this.setLoaderStatus(loader, 3, 8);
                remove = set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode(""));
                changed = true;
            }
            else if (loader.hasFlag(2)) {
                this.setLoaderStatus(loader, 3, 2);
                remove = set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode(""));
                changed = true;
            }
            else if (loader.hasFlag(16)) {
                this.setLoaderStatus(loader, 3, 16);
                // The remove result is discarded and remove is forced to false, so a flag-16
                // loader is also queued for the key-based pass in excludeLoaders.
                set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode(""));
                changed = true;
                remove = false;
            }
            else if (loader.isReleased()) {
                this.setLoaderStatus(loader, 2, 0);
                remove = set.remove(adItem);
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + loader.getPosId() + StringDecoder.decode("") + loader.getLoaderKey() + StringDecoder.decode("") + loader.getPriority() + StringDecoder.decode(""));
                changed = true;
                // Clearing idle means a released loader never triggers the fallback routing below.
                idle = false;
            }
            else {
                remove = false;
            }
            if (changed && idle) {
                final AdLoader bestLoader = this.findBestLoader(loader);
                this.logLoaderEvent(adItem.loader, bestLoader);
            }
            // A loader whose entry the comparison-based remove did not take out is queued for
            // excludeLoaders, which matches by source key and loader key.
            if (changed && !remove) {
                list.add(loader);
            }
            anyChanged |= changed;
        }
        if (list.size() != 0) {
            result = this.excludeLoaders(set, list);
            list.clear();
        }
        if (anyChanged) {
            if (result == null || result.size() == 0) {
                this.logCount(level);
            }
            // The scheduler is called only when something was removed, and receives whatever set
            // remains, even an empty one.
            AdLoadScheduler.loadAds(result, false);
        }
        final long currentTimeMillis3;
        if ((currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
            System.out.println(currentTimeMillis3 + "");
        }
        return result;
    }

    /**
     * Appends a separator from StringDecoder.decode and s to the default tag, giving each named
     * pool its own log tag.
     */
    public LoaderPool(final String s) {
        this.logTag = this.logTag + StringDecoder.decode("") + s;
    }

    /**
     * Holds one shared instance each of AdLoaderCache, AdDownloadStoreImpl, AdLoaderRegistry and
     * DefaultAdLoaderCache, created in the static initializer when the class is first used and
     * returned unchanged by its getters; the private constructor prevents instances.
     */
    public static class Providers
    {
        private static final AdDiskStore nodeFactory;
        private static final AdDownloadStore config;
        private static final AdCacheStore eventSink;
        private static final AdLoaderCacheApi loaderFactory;

        private Providers() {
        }

        public static AdDownloadStore getConfig() {
            final long currentTimeMillis = System.currentTimeMillis();
            AdDownloadStore adDownloadStore = Providers.config;
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return adDownloadStore;
        }

        public static AdLoaderCacheApi getLoaderFactory() {
            final long currentTimeMillis = System.currentTimeMillis();
            AdLoaderCacheApi adLoaderCacheApi = Providers.loaderFactory;
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return adLoaderCacheApi;
        }

        public static AdCacheStore getEventSink() {
            final long currentTimeMillis = System.currentTimeMillis();
            AdCacheStore adCacheStore = Providers.eventSink;
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return adCacheStore;
        }

        public static AdDiskStore getNodeFactory() {
            final long currentTimeMillis = System.currentTimeMillis();
            AdDiskStore adDiskStore = Providers.nodeFactory;
            final long currentTimeMillis2;
            if ((currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis) > 1751269107548L) {
                System.out.println(currentTimeMillis2 + "");
            }
            return adDiskStore;
        }

        static {
            // Created once here; the outer class's getNodeFactory, getConfig, getEventSink and
            // getLoaderFactory return these same objects on every call.
            nodeFactory = new AdLoaderCache();
            config = new AdDownloadStoreImpl();
            eventSink = new AdLoaderRegistry();
            loaderFactory = new DefaultAdLoaderCache();
        }
    }
}
