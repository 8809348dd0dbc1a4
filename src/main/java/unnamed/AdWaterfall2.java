/*
 * Keeps one ad request's loaders in a doubly linked chain running from head to tail, built from
 * each loader's getNext/getPrev links and its back-pointer to the owning waterfall. Loaders enter
 * through appendLoader, prependLoader or setFirstLoader and leave through removeLoader, dropLoader
 * or detachLoader. postLoad and scheduleAppend hand a loader to TaskRunner, which starts it at
 * most once and calls a subclass hook. Scans such as isChainReady, canPreempt,
 * getFirstPendingLoader, isFailed and getFlowGroups read each loader's loadFinished, loadSucceeded
 * and consumed flags. applyPrices turns a placement-to-price map into price segments and pushes
 * them onto loaders, the request manager and the parent waterfalls. tryLoadNext can instead seed
 * the chain with a loader taken from a shared pool.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public abstract class AdWaterfall2 {

    /**
     * Copied from the context; getPriority returns it, and applyPrices passes it to
     * PlaybackSegments.findSegment when it looks up segments.
     */
    private final int priority;
    public final Context context;
    public final String posId;
    /**
     * Session key of this waterfall. getSessionId returns it, notifyShown compares it with a
     * loader's waterfall key, and it is the key passed to the request manager by notifyLoader,
     * canLoadNext, createLoader and applyPrices.
     */
    public String key;
    public final String slotId;
    /**
     * applyPrices pushes a price segment onto every chained loader only when this is 0.
     */
    public final int mode;
    public String logPrefix;
    public String logTitle;
    public final String requestId;
    public final AdRequestManager adConfig;
    public boolean connected;
    public boolean ready;
    public boolean started;
    /**
     * Copied from the context at construction; nothing in this class changes it.
     */
    public int retryCount;
    /**
     * Bound to the main looper whatever thread builds the waterfall; destroy removes every
     * callback and message still queued on it.
     */
    public final Handler mainHandler;
    public boolean loadFlag;
    public final AdContainer tracker;
    public long timeoutMillis;
    /**
     * Head and tail are the two ends of the chain. Emptiness is judged by head alone
     * (isChainEmpty, appendLoader, prependLoader), so tail is only meaningful while head is
     * non-null.
     */
    public AdLoader head;
    public AdLoader tail;
    /**
     * isFinished treats a paused waterfall as finished, which also makes canReload refuse.
     */
    public boolean paused;

    public List<AdLoader> pending;
    @Nullable
    public AdFailureHandler listener;

    /**
     * Read once from AdSettings at construction, so later changes to the setting do not reach this
     * instance.
     */
    public boolean sticky;
    /**
     * Growing trace of chain edits. When checkChainCycle finds a loop it sends the whole buffer to
     * AdReporter3.reportStatus.
     */
    public StringBuffer log;
    /**
     * Copied from the context; isPushEnabled returns exactly this value.
     */
    public boolean autoLoad;
    public boolean canceled;
    /**
     * Set through setParent, which accepts only a waterfall of the same runtime class. destroy
     * cascades up this link, and applyPrices walks it upwards to share its results.
     */
    public AdWaterfall2 parent;

    /**
     * Passed with extra, priority, price and key to PlaybackSegments.findSegment in applyPrices.
     */
    public final int cacheSize;
    @Nullable
    public final String extra;
    public boolean destroyed;
    /**
     * When true, startLoadingReport also sends a load-start event to AdReporter3 for each loader
     * it starts.
     */
    public boolean reporting;
    /**
     * Placement-id-to-segment map from the last applyPrices call; null when the price map was
     * empty. The same map object is also stored on the ancestors of the waterfall passed to that
     * call.
     */
    public Map<String, PlaybackSegments.Segment> resultsByKey;
    public AdContext2.AdInfo2 adTemplate;

    /**
     * Fills every identity and configuration field from the context. The request manager must be
     * non-null, because requestId and logTitle are read from it here.
     */
    public AdWaterfall2(final AdContext2 adContext) {

        this.adConfig = adContext.getRequestManager();
        this.key = adContext.getKey();
        this.mode = adContext.getMode();
        this.posId = adContext.getPosId();
        this.slotId = adContext.getSlotId();
        this.requestId = adConfig.getRequestId();
        this.listener = adContext.getListener();

        this.tracker = adContext.getTracker();
        this.context = adContext.getContext();
        this.priority = adContext.getPriority();
        this.adTemplate = adContext.getAdInfo();
        this.retryCount = adContext.getRetryCount();
        // Always false after construction; isReady reports it.
        this.ready = false;
        this.logTitle = adConfig.getLogTag() + StringDecoder.decode("");
        this.pending = new ArrayList<>();
        this.sticky = AdSettings.getInstance().isStickyEnabled();
        this.log = new StringBuffer();
        // The remaining flags are copied from the context, and canceled starts false, so
        // isFinished is false for a new waterfall unless paused is set later.
        this.autoLoad = adContext.isAutoLoad();
        this.connected = adContext.isConnected();
        this.extra = adContext.getExtra();
        this.cacheSize = adContext.getCacheSize();
        this.canceled = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Starts a loader once: prepareLoad runs, the loader is marked started, and then the
     * onLoaderStart hook runs. postLoad reaches this through TaskRunner.
     */
    private void startLoading(final AdLoader loader) {
        long start = System.currentTimeMillis();
        // A loader that is already started returns at once, so posting the same loader twice
        // neither calls prepareLoad again nor runs the hook again.
        if (loader.loadStarted) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        loader.prepareLoad();
        // The flag is set before the hook runs, so a call that re-enters startLoading from
        // onLoaderStart for the same loader returns early.
        loader.loadStarted = true;
        onLoaderStart(loader);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Same start-once guard as startLoading, but it calls onLoaderAttached and may also report the
     * start. scheduleAppend reaches this through TaskRunner.
     */
    private void startLoadingReport(final AdLoader loader) {
        long start = System.currentTimeMillis();
        if (loader.loadStarted) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        loader.prepareLoad();
        loader.loadStarted = true;
        onLoaderAttached(loader);
        // The event carries the loader's ad type, session id, source id, source name, placement
        // type, platform and style, together with the current wall-clock time.
        if (reporting) {
            AdReporter3.getInstance().reportLoadStart(false, loader.getAdInfo().getAdType(),
                    loader.getSessionId(), loader.getAdInfo().getSourceId(),
                    loader.getSourceName(), loader.getPlacementType(),
                    loader.getAdInfo().getPlatform(),
                    loader.getAdInfo().getStyle(),
                    false,
                    System.currentTimeMillis());
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Unlinks a loader from whichever waterfall owns it and, when stopped is true and this
     * waterfall is the owner, stops it. When another waterfall owns the loader, the call is
     * forwarded there so that the right list is changed.
     */
    private void detachLoader(final AdLoader loader, boolean stopped) {
        long start = System.currentTimeMillis();
        if (loader == null) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        final AdWaterfall2 waterfall = loader.getWaterfall();
        if (waterfall == this) {
            // Searches from head for the loader; foundLoader ends up as the loader itself or null
            // when it is not in this chain.
            AdLoader foundLoader = head;
            if (loader != head) {
                while (foundLoader != null && foundLoader != loader) {
                    foundLoader = foundLoader.getNext();
                }

                if (foundLoader == head) {
                    foundLoader = null;
                }
            }
            if (foundLoader != null) {
                // Removing the head just advances head. If the loader was the only node, head
                // becomes null while tail still points at it; the insert methods test head, so the
                // next insert overwrites tail.
                if (foundLoader == head) {
                    head = foundLoader.getNext();
                } else if (foundLoader == tail) {
                    tail = foundLoader.getPrev();
                    if (foundLoader.getPrev() != null) {
                        foundLoader.getPrev().setNext(null);
                    }
                } else {
                    if (foundLoader.getPrev() != null) {
                        foundLoader.getPrev().setNext(foundLoader.getNext());
                    }
                    if (foundLoader.getNext() != null) {
                        foundLoader.getNext().setPrev(foundLoader.getPrev());
                    }
                }
                // The removed node's own links are cleared, so it can be appended or prepended
                // elsewhere without dragging its old neighbours along.
                foundLoader.setPrev(null);
                foundLoader.setNext(null);
            }
            // The stop runs even when the loader was not found in this chain, as long as its
            // waterfall is this one.
            if (stopped) {
                loader.stop();
            }
        } else {
            // Recursion moves to the owning waterfall, which then takes the waterfall == this
            // branch.
            if (waterfall != null) {
                waterfall.detachLoader(loader, stopped);
            } else if (loader.getPrev() != null || loader.getNext() != null) {
                log.append(StringDecoder.decode("")).append(StringDecoder.decode(""));
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }


    /**
     * Marks the waterfall destroyed, drops the listener, destroys each parent up the chain in turn
     * and clears the main handler's queue. The loader chain itself is left as it is.
     */
    public void destroy() {
        long start = System.currentTimeMillis();
        destroyed = true;
        listener = null;
        if (parent != null) {
            parent.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public abstract void onReleased();

    /**
     * Uses head only; see the note on head and tail.
     */
    public boolean isChainEmpty() {
        long start = System.currentTimeMillis();
        boolean isEmpty = head == null;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return isEmpty;
    }

    public int getPriority() {

        long start = System.currentTimeMillis();
        int prio = priority;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return prio;
    }

    public boolean isLoaderValid(AdLoader loader) {
        long start = System.currentTimeMillis();
        boolean valid = loader.isValid();

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return valid;
    }

    /**
     * Counts nodes by following next links from head. This relies on the chain having no loop;
     * checkChainCycle is the method that cuts one.
     */
    public int countLoaders() {
        long start = System.currentTimeMillis();
        int count = 0;
        AdLoader cursor = head;
        while (cursor != null) {
            count++;
            cursor = cursor.getNext();
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return count;
    }

    /**
     * Makes the given loader the whole chain by pointing head and tail at it; earlier nodes are
     * not unlinked or stopped, and the loader's own next link is kept.
     */
    public void setFirstLoader(AdLoader loader) {
        long start = System.currentTimeMillis();
        log.append(StringDecoder.decode(""));
        head = loader;
        tail = loader;
        // A loader with no owner goes through dropLoader, which for an ownerless loader only logs
        // stray links, and then it is adopted by this waterfall. A loader owned by another
        // waterfall keeps that owner.
        if (loader.getWaterfall() == null) {
            log.append(StringDecoder.decode(""));
            dropLoader(loader);
            head = loader;
            tail = loader;
            loader.setWaterfall(this);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }


    /**
     * Hands startLoading to TaskRunner instead of running it on the caller's stack.
     */
    public void postLoad(AdLoader loader) {
        long start = System.currentTimeMillis();
        TaskRunner.run(() -> {
            startLoading(loader);
        }, false);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public long getTimeoutMillis() {
        long start = System.currentTimeMillis();
        final long millis = timeoutMillis;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return millis;
    }

    public String getKey() {
        long start = System.currentTimeMillis();
        final String logKey = key;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return logKey;
    }

    /**
     * True when every chained loader has finished loading and none of them succeeded; the walk
     * stops with false at the first unfinished or successful loader. An empty chain gives true.
     * For example, with three finished loaders where the second succeeded, the result is false at
     * the second.
     */
    public boolean isChainReady() {
        long start = System.currentTimeMillis();
        AdLoader cursor = head;
        while (cursor != null) {

            if (!cursor.loadFinished) {
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
            if (cursor.loadSucceeded) {
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }

            cursor = cursor.getNext();
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return true;
    }

    /**
     * Zero-based position of target counted from head, or -1 for an empty chain. A target that is
     * not in the chain gives the chain length: with chain A,B and target C the result is 2.
     */
    public int indexOfLoader(AdLoader target) {
        long start = System.currentTimeMillis();
        AdLoader cursor = head;
        if (cursor == null) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }

            return -1;
        }

        int index = 0;
        while (cursor != null && cursor != target) {
            cursor = cursor.getNext();
            index++;
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return index;
    }

    /**
     * Builds the error for a loader that is being given up. Flag 8, which tryShow sets when it
     * intercepts a loader, wins with code 605. Otherwise the code is -500 when both removeHead and
     * removeTail are false and 503 when either is true. The title depends on flag 8 only when
     * removeHead is true.
     */
    public AdError2 buildError(AdLoader loader, boolean removeHead, boolean removeTail) {

        long start = System.currentTimeMillis();
        String title = removeHead
                ? loader.hasFlag(8) ? StringDecoder.decode("")
                : StringDecoder.decode("")
                : StringDecoder.decode("");
        int code = loader.hasFlag(8) ? 605 : !removeHead && !removeTail ? -500 : 503;
        AdError2 error = new AdError2(code, title);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return error;
    }


    /**
     * Tells whether target may go ahead of the loaders before it. It walks from head and answers
     * false if an earlier loader is still loading, or if it loaded successfully and was not
     * consumed yet. The walk also ends when the list ends or the next loader's order is greater
     * than target's. When target is head the loop does not run and the answer is true. Example:
     * orders A=1, B=2, target=3, with A failed and B unfinished, gives false at B.
     */
    public boolean canPreempt(AdLoader target) {
        long start = System.currentTimeMillis();
        AdLoader loader = head;
        while (loader != target) {
            if (!loader.loadFinished) {

                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
            if (loader.loadSucceeded && !loader.consumed) {
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
            loader = loader.getNext();
            if (loader == null) {
                break;
            }
            if (loader.getOrder() > target.getOrder()) {
                break;
            }
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return true;
    }

    public void setTimeoutMillis(long i) {
        long start = System.currentTimeMillis();
        timeoutMillis = i;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public void addObserver(Observer observer) {
        long start = System.currentTimeMillis();

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public boolean isCanceled() {
        long start = System.currentTimeMillis();
        boolean value = canceled;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return value;
    }

    /**
     * The argument is passed to obtainLoader as its forward flag, with ready fixed to false.
     */
    public AdLoader getNextLoader(boolean tail) {
        long start = System.currentTimeMillis();

        AdLoader nextLoader = obtainLoader(tail, false);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {

            System.out.println(elapsed + "");
        }
        return nextLoader;
    }

    /**
     * Only a top-level waterfall (no parent) refreshes. checkChainCycle returns false only when it
     * meets an invalid loader, so onRefresh runs whenever all loaders visited are valid, even
     * after a loop was cut.
     */
    public void refreshIfNeeded() {
        long start = System.currentTimeMillis();

        if (parent == null && checkChainCycle()) {
            String refreshLog = logPrefix + StringDecoder.decode("");
            LogUtils.warn(logTitle, refreshLog);
            onRefresh();
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {

            System.out.println(elapsed + "");
        }
    }

    /**
     * Orders loaders by priority, then weight, then order, each compared as larger ranks higher
     * and giving 1 or -1. For example, p with priority 2 against q with priority 1 gives 1. A
     * non-null loader ranks above null, and two nulls give 0.
     */
    public int compareLoaders(AdLoader p, AdLoader q) {
        long start = System.currentTimeMillis();
        if (p != null && q != null) {
            if (p.getPriority() == q.getPriority()) {
                if (p.getWeight() == q.getWeight()) {
                    // With priority and weight equal, an equal order also gives -1, because only a
                    // strictly greater order returns 1.
                    int result = p.getOrder() > q.getOrder() ? 1
                            : -1;
                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed > 1751269107511L) {
                        System.out.println(elapsed + "");
                    }
                    return result;
                }
                int result = p.getWeight() > q.getWeight() ? 1 : -1;
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return result;
            }
            int result = p.getPriority() > q.getPriority() ? 1 : -1;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return result;
        } else if (p != null && q == null) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }

            return 1;
        } else if (p == null && q != null) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }

            return -1;
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return 0;

    }

    /**
     * Forwards to the request manager's copyLoaderInfo. tryLoadNext calls it with requestId for a
     * loader it gives up in favour of a pooled one.
     */
    public void recordEvent(String str, AdLoader loader) {
        long start = System.currentTimeMillis();
        adConfig.copyLoaderInfo(str, loader);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns true when the loader is intercepted: its source name matches its channel list, so it
     * gets flag 8 and the intercepted mark that buildError later reads. An empty channel list
     * returns false without logging.
     */
    public boolean tryShow(AdLoader loader) {
        long start = System.currentTimeMillis();
        String channelsStr = loader.adSource.getChannels();
        // In debug builds a non-empty ChannelFilter.overrideChannels replaces the loader's own
        // channel list, and the change is written back to its adSource, so it stays after this
        // call.
        if (SdkCore.isDebugEnabled()) {
            if (!TextUtils.isEmpty(ChannelFilter.overrideChannels)) {

                loader.adSource.setChannels(ChannelFilter.overrideChannels);
                channelsStr = ChannelFilter.overrideChannels;
            }
        }

        if (!TextUtils.isEmpty(channelsStr)) {
            String logParam = StringDecoder.decode("")
                    + loader.getLoaderType()
                    + StringDecoder.decode("")
                    + loader.getSourceName()
                    + StringDecoder.decode("");
            LogUtils.warn(StringDecoder.decode(""), logParam);

            if (ChannelFilter.matches(loader.getSourceName(), channelsStr)) {
                logParam = StringDecoder.decode("")
                        + loader.getSourceName()
                        + StringDecoder.decode("")
                        + channelsStr
                        + StringDecoder.decode("");
                LogUtils.error(logTitle, logParam);
                loader.addFlag(8);
                loader.setIntercepted(true);
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }

                return true;
            } else {
                logParam = StringDecoder.decode("")
                        + channelsStr
                        + StringDecoder.decode("");
                LogUtils.warn(StringDecoder.decode(""), logParam);
            }
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return false;
    }

    public boolean isStarted() {
        long start = System.currentTimeMillis();
        boolean status = started;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return status;
    }

    public AdWaterfall2 getParent() {
        long start = System.currentTimeMillis();
        final AdWaterfall2 p2 = parent;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return p2;
    }


    /**
     * Like postLoad, but the task runs startLoadingReport, which calls onLoaderAttached and may
     * report the start.
     */
    public void scheduleAppend(AdLoader loader) {
        long start = System.currentTimeMillis();
        TaskRunner.run(() -> {
            startLoadingReport(loader);
        }, false);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }


    // 添加loader
    public void appendLoader(AdLoader loader) {
        long start = System.currentTimeMillis();

        log.append(StringDecoder.decode(""))
                .append(loader.getSourceName()).append(StringDecoder.decode(""))
                .append(loader.getOrder()).append(StringDecoder.decode(""));
        // The loader must not already be in this chain, otherwise linking it after tail forms a
        // loop that only checkChainCycle would later cut.
        if (head == null) {
            head = loader;
        } else {
            tail.setNext(loader);
            loader.setPrev(tail);
        }
        tail = loader;
        loader.setWaterfall(this);
        // The index is computed after linking, so it equals the previous chain length; the third
        // appended loader gets 2.
        loader.setIndex(indexOfLoader(loader));

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Both finders delegate to AdLoaderSelector with this waterfall's posId and request manager;
     * the chain is not consulted here.
     */
    public AdLoader findLoader(AdLoader loader, boolean ready) {
        long start = System.currentTimeMillis();
        AdLoader findLoader = AdLoaderSelector.chooseLoader(
                posId, adConfig, loader, ready);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return findLoader;
    }


    public AdLoader[] findLoaders(AdLoader loader, boolean ready) {
        long start = System.currentTimeMillis();
        AdLoader[] chainArray = AdLoaderSelector.chooseLoaders(posId,
                adConfig, loader, ready, false);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return chainArray;
    }


    // 返回可用loader
    public AdLoader getAvailableLoader() {
        // Takes the subclass's ready loader; nothing from the chain fields is read here.
        long start = System.currentTimeMillis();
        AdLoader hitLoader = getLoader(true);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return hitLoader;
    }


    /**
     * Logs the removal and then detaches the loader, which goes to its owning waterfall; stop
     * decides whether the loader is also stopped.
     */
    public void removeLoader(AdLoader target, boolean stop) {
        long start = System.currentTimeMillis();

        log.append(StringDecoder.decode(""))
                .append(target.getSourceName()).append(StringDecoder.decode(""))
                .append(target.getOrder()).append(StringDecoder.decode(""));

        detachLoader(target, stop);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * The head is taken from the subclass's getLoader(false), not from the head field, so the
     * answer follows the subclass's idea of the first loader.
     */
    public boolean isHead(AdLoader target) {
        long start = System.currentTimeMillis();
        AdLoader headLoader = getLoader(false);
        boolean isHead = headLoader != null
                && headLoader == target;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return isHead;
    }

    public AdExtraInfo getExtension() {
        long start = System.currentTimeMillis();

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return null;
    }

    /**
     * Logs source names from start up to and including stop, or to the end of the chain when stop
     * is null or not reached. checkChainCycle passes the repeated node as stop, so this walk ends
     * even though the chain still loops.
     */
    public void appendChainLog(AdLoader start, AdLoader stop) {
        long startMillis = System.currentTimeMillis();
        AdLoader cursor = start;
        while (cursor != null) {
            log.append(cursor.getSourceName());
            log.append(StringDecoder.decode(""));

            if (cursor == stop) {
                break;
            }
            cursor = cursor.getNext();
        }
        long elapsed = System.currentTimeMillis() - startMillis;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }


    /**
     * Selection is delegated to the request manager's pickBestLoader; the chain is not walked
     * here.
     */
    public AdLoader obtainLoader(final boolean forward, final boolean ready) {
        long start = System.currentTimeMillis();
        AdLoader logHit = adConfig.pickBestLoader(forward, ready);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return logHit;
    }

    /**
     * Chooses among loaders that loaded successfully: higher priority wins, then higher weight,
     * then higher order, which matches the ranking in compareLoaders. Null, an empty list, or a
     * list with no successful loader gives null. Example: A(priority 1, weight 5, order 1) and
     * B(1, 5, 3) give B.
     */
    public AdLoader pickBestLoader(List<AdLoader> list) {
        long start = System.currentTimeMillis();
        if (list == null || list.size() == 0) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        AdLoader best = null;
        for (AdLoader cursor : list) {
            if (!cursor.loadSucceeded) {
                continue;
            }
            if (best == null) {
                best = cursor;
            } else if (best.getPriority() < cursor.getPriority()) {
                best = cursor;
            } else if (best.getPriority() == cursor.getPriority()) {
                if (best.getWeight() < cursor.getWeight()) {
                    best = cursor;
                } else if (best.getWeight()
                        == cursor.getWeight()) {
                    if (best.getOrder()
                            < cursor.getOrder()) {
                        best = cursor;
                    }
                }
            }

        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return best;
    }

    public boolean isReady() {
        long start = System.currentTimeMillis();
        boolean status = ready;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return status;
    }

    /**
     * Walks the chain with a visited set. It returns false at the first invalid loader without
     * looking further, and true otherwise, including after it has cut a loop.
     */
    public boolean checkChainCycle() {
        long start = System.currentTimeMillis();
        AdLoader cursor = head;
        AdLoader predecessor = null;
        Set<AdLoader> visit = new HashSet<AdLoader>();
        while (cursor != null) {
            if (!isLoaderValid(cursor)) {
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }

            // A loader seen a second time means the previous node's next points back into the
            // chain. The path is logged up to the repeat, that next link is cleared to end the
            // loop, and the log is reported with status 1. The tail field is not moved.
            if (!visit.contains(cursor)) {
                visit.add(cursor);
                predecessor = cursor;
                cursor = cursor.getNext();
            } else {
                log.append(StringDecoder.decode(""));
                appendChainLog(head, cursor);
                log.append(StringDecoder.decode(""));
                // 断开前一个loader指向当前loader的链接，终止循环
                if (predecessor != null) {
                    predecessor.setNext(null);
                }
                AdReporter3.reportStatus(1, log.toString());
                cursor = null;
            }

        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return true;
    }



    public String getPosId() {
        long start = System.currentTimeMillis();
        final String suffix = posId;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return suffix;
    }

    /**
     * The loader argument is ignored; only this waterfall's key is passed to the request manager.
     */
    public void notifyLoader(AdLoader loader) {
        long start = System.currentTimeMillis();
        getAdConfig().notifyLoaded(key);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * A missing listener, either never given or cleared by destroy, makes the error disappear
     * silently.
     */
    public void reportError(AdError2 error) {
        long start = System.currentTimeMillis();
        AdFailureHandler handler = listener;
        if (handler == null) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }

            return;
        }
        handler.onFailed(error);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * First loader from head whose load has not finished, or null when all have finished or the
     * chain is empty.
     */
    public AdLoader getFirstPendingLoader() {
        long start = System.currentTimeMillis();
        AdLoader cursor = head;
        while (cursor != null) {
            if (!cursor.loadFinished) {

                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269107511L) {
                    System.out.println(elapsed + "");
                }

                return cursor;
            }
            cursor = cursor.getNext();
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return null;
    }

    /**
     * Turns per-placement prices into price segments. The parameter parent hides the parent field,
     * so segment lookup and the upward walk use the waterfall passed in, not this one's parent.
     * Loop-local keys also hide the key field, while the applySegmentToAd call further down uses
     * the field.
     */
    public void applyPrices(Map<String, Double> priceMap, AdWaterfall2 parent) {
        long start = System.currentTimeMillis();
        String resultKey = StringDecoder.decode("");
        final AdRequestManager.AdStatsFacade processor = new AdRequestManager.AdStatsFacade(adConfig);
        double minPrice, maxPrice;
        PlaybackSegments.Segment maxSegment;
        Map<String, PlaybackSegments.Segment> resultMap;
        if (priceMap.size() > 0) {
            resultMap = new HashMap<>();
            minPrice = 0;
            int succCount = 0;
            double priceTotal = 0;
            // Negative prices count as failed and are left out. minPrice ends as the highest
            // non-negative price, with resultKey as its key, and succCount counts the non-negative
            // entries. Example: {a:2.0, b:4.0, c:-1} gives succCount 2, minPrice 4.0 and resultKey
            // b.
            for (Map.Entry<String, Double> entry : priceMap.entrySet()) {
                double slotPrice = entry.getValue();
                String key = entry.getKey();
                if (slotPrice < 0) {
                    continue;
                }
                succCount++;
                // The strict comparison means a price of 0 is counted but never becomes resultKey;
                // if every price is 0, resultKey keeps its initial value.
                if (minPrice < slotPrice) {
                    resultKey = key;
                    minPrice = slotPrice;
                }
                priceTotal += slotPrice;
            }
            // maxPrice is the mean of the non-negative prices: 3.0 in the example above, and 0
            // when none is positive.
            if (priceTotal > 0) {
                maxPrice = priceTotal / succCount;
            } else {
                maxPrice = 0;
            }
            // Writes one more entry, holding the mean, into the caller's map before the second
            // loop, so that entry also gets a segment.
            priceMap.put(StringDecoder.decode(""), maxPrice);
            maxSegment = null;
            for (Map.Entry<String, Double> entry : priceMap.entrySet()) {
                String key = entry.getKey();
                String displayKey;
                if (StringDecoder.decode("").equals(key)) {
                    displayKey = StringDecoder.decode("");
                } else {
                    displayKey = key;
                }
                PlaybackSegments.Segment segment;
                // Segments are only looked up when a parent waterfall is passed; without one every
                // key maps to null.
                if (parent != null) {
                    double price = entry.getValue();
                    boolean fallback;
                    // A failed placement is priced at the top price and marked fallback, so its
                    // segment later records resultKey as its source.
                    if (price < 0) {
                        fallback = true;
                        price = minPrice;
                    } else {
                        fallback = false;
                    }
                    String placementPriceLog = logPrefix
                            + StringDecoder.decode("")
                            + extra
                            + StringDecoder.decode("")
                            + displayKey
                            + StringDecoder.decode("")
                            + price
                            + StringDecoder.decode("");
                    LogUtils.info(logTitle, placementPriceLog);
                    segment = PlaybackSegments.findSegment(cacheSize, extra,
                            priority, price, key);

                    // maxSegment keeps the first lookup result, which may be null, until a
                    // non-null one arrives, and the segment of resultKey always overrides it.
                    if (maxSegment == null || key.equals(resultKey)) {
                        maxSegment = segment;
                    }

                    if (segment == null) {
                        placementPriceLog = logPrefix
                                + StringDecoder.decode("")
                                + extra
                                + StringDecoder.decode("")
                                + displayKey
                                + StringDecoder.decode("")
                                + price
                                + StringDecoder.decode("");
                        LogUtils.error(logTitle, placementPriceLog);
                        // A missing segment is reported to AdSettings under the parent's posId and
                        // is stored as null in the result map.
                        AdSettings.getInstance().onSegmentMissing(parent.getPosId());
                    } else {
                        // Every found segment gets the same top price, mean price and resultKey
                        // before the request manager's stats facade receives it.
                        segment.minValue = minPrice;
                        segment.maxValue = maxPrice;
                        segment.title = resultKey;
                        if (fallback) {
                            segment.source = resultKey;
                        }
                        placementPriceLog = logPrefix
                                + StringDecoder.decode("")
                                + extra
                                + StringDecoder.decode("")
                                + displayKey
                                + StringDecoder.decode("")
                                + price
                                + StringDecoder.decode("")
                                + segment;
                        LogUtils.info(logTitle, placementPriceLog);
                        processor.dispatchData(segment);
                    }
                } else {
                    segment = null;
                }
                resultMap.put(key, segment);
            }

            // In mode 0 each chained loader takes the segment of its placement id. A loader with
            // no segment, which includes every loader when no parent was passed, gets a new
            // segment built from extra, the top price, the mean and resultKey.
            if (mode == 0) {
                AdLoader cursor = head;
                while (cursor != null) {
                    PlaybackSegments.Segment segment = resultMap.get(cursor.getSourceConfig()
                            .getPlacementId());
                    if (segment == null) {
                        segment = PlaybackSegments.Segment.create(
                                extra, minPrice, maxPrice, resultKey);
                    }
                    cursor.applyPriceSegment(segment, null);
                    cursor = cursor.getNext();
                }
            }
        } else {
            // An empty price map leaves no result map, and the fallback segment below is built
            // from zero prices.
            resultMap = null;
            maxSegment = null;
            minPrice = 0;
            maxPrice = 0;
        }
        resultsByKey = resultMap;
        // The request manager always receives a segment under this waterfall's key, a new one when
        // no lookup produced one.
        if (maxSegment == null) {
            maxSegment = PlaybackSegments.Segment.create(extra, minPrice, maxPrice, resultKey);
        }

        if (getAdConfig() != null) {
            getAdConfig().applySegmentToAd(key,
                    maxSegment);
        }
        // Starting at the passed waterfall, each one up the parent links gets the same result map.
        // The PriceAdWaterfall check is applied after stepping up, so cachedResult is set on
        // ancestors beyond the first one only.
        AdWaterfall2 dispatcher = parent;
        while (dispatcher != null) {
            dispatcher.resultsByKey = resultMap;
            dispatcher = dispatcher.parent;
            if (dispatcher instanceof PriceAdWaterfall) {

                ((PriceAdWaterfall) dispatcher).cachedResult = maxSegment;
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Removal that also stops the loader; setFirstLoader and tryLoadNext use it.
     */
    public void dropLoader(AdLoader target) {
        long start = System.currentTimeMillis();

        removeLoader(target, true);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public int getMode() {
        long start = System.currentTimeMillis();
        final int i = mode;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return i;
    }


    /**
     * The parent must be non-null and of exactly this waterfall's runtime class; a subclass or
     * superclass instance is rejected with IllegalArgumentException.
     */
    public void setParent(AdWaterfall2 parent) {
        long start = System.currentTimeMillis();
        if (parent.getClass() != getClass()) {
            IllegalArgumentException e = new IllegalArgumentException(StringDecoder.decode(""));

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            throw e;
        }
        this.parent = parent;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * The request manager builds the loader, tagged with this waterfall's key.
     */
    public AdLoader createLoader(String template, final int type) {
        long start = System.currentTimeMillis();
        final AdLoader loader = adConfig.createLoader(template, key, type);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return loader;
    }

    public boolean isReporting() {
        long start = System.currentTimeMillis();
        boolean report1 = reporting;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return report1;
    }

    /**
     * Only the head loader is destroyed (when asked) and head is cleared; later nodes and tail
     * stay as they are, but the chain now counts as empty.
     */
    public void releaseHead(boolean destroy) {
        long start = System.currentTimeMillis();
        AdLoader loader = head;
        if (loader == null) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        } else if (destroy) {
            loader.destroy();
        }
        head = null;


        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Asks the request manager whether this key may load another loader; the chain is not
     * consulted.
     */
    public boolean canLoadNext() {
        long start = System.currentTimeMillis();
        boolean valid = getAdConfig() != null
                && getAdConfig().canLoadNext(key);

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return valid;
    }

    /**
     * Tries to fill the chain from a pooled loader instead of a new request, and returns true only
     * when it did. req is the loader currently in use, or null when there is none.
     */
    public boolean tryLoadNext(AdLoader req) {
        long start = System.currentTimeMillis();
        if (adConfig == null) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return false;
        }
        // A disabled request manager never takes from the pools.
        if (!adConfig.isEnabled()) {
            String regionLog = logPrefix
                    + StringDecoder.decode("");
            LogUtils.info(logTitle, regionLog);

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return false;
        }
        // Looks for a loader in the event sink for this product, position id and state.
        final AdLoader positionContext = LoaderPool.getEventSink()
                .peekLoader(adConfig.getProductId(),
                        adConfig.getPositionId(), adConfig.getState(), false);
        // No loader there: the per-position request limiter, with its quota from RequestQuota,
        // decides whether the node-factory pool may be used. Only a caller without req gets a
        // pooled loader; with req and quota available nothing happens and the result is false.
        if (positionContext == null) {
            String regionLog = logPrefix
                    + StringDecoder.decode("");
            LogUtils.info(logTitle, regionLog);
            final boolean checkRet = RequestLimiter.getInstance()
                    .canRequest(adConfig.getPositionId(),
                            RequestQuota.getLimit(adConfig.getPositionId()));
            if (req == null && checkRet) {

                regionLog = logPrefix
                        + StringDecoder.decode("");
                LogUtils.info(logTitle, regionLog);
                final AdLoader ctx = LoaderPool.getNodeFactory()
                        .pollLoader(adConfig.getPositionKey(), false);
                if (ctx != null) {
                    regionLog = logPrefix
                            + StringDecoder.decode("")
                            + ctx.getSourceName()
                            + StringDecoder.decode("")
                            + ctx.getCacheInfo();
                    LogUtils.info(logTitle, regionLog);
                    log.append(StringDecoder.decode(""));
                    // The pooled loader becomes the whole chain and the waterfall is marked
                    // started.
                    setFirstLoader(ctx);
                    started = true;

                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed > 1751269107511L) {
                        System.out.println(elapsed + "");
                    }
                    return true;
                }
            } else if (!checkRet) {

                regionLog = StringDecoder.decode("")
                        + adConfig.getPositionId()
                        + StringDecoder.decode("");
                LogUtils.warn(logTitle, regionLog);
            }
        } else {
            // A loader that belongs to another request manager may be taken. A loader from this
            // same manager is only logged, and the result is false.
            if (positionContext.getRequestManager() != adConfig) {

                String regionLog = logPrefix
                        + StringDecoder.decode("");
                LogUtils.info(logTitle, regionLog);
                if (req == null) {
                    final AdLoader ctx = LoaderPool.getEventSink()
                            .takeLoader(adConfig.getProductId(),
                                    adConfig.getPositionId(),
                                    adConfig.getState());
                    if (ctx != null) {
                        regionLog = logPrefix
                                + StringDecoder.decode("");
                        LogUtils.info(logTitle, regionLog);
                        log.append(StringDecoder.decode(""));
                        setFirstLoader(ctx);
                        started = true;

                        long elapsed = System.currentTimeMillis() - start;
                        if (elapsed > 1751269107511L) {
                            System.out.println(elapsed + "");
                        }
                        return true;
                    }
                } else if (req.getPriority() < positionContext.getPriority()) {

                    regionLog = logPrefix
                            + StringDecoder.decode("");
                    LogUtils.info(logTitle, regionLog);
                    final AdLoader ctx = LoaderPool.getEventSink()
                            .takeLoader(adConfig.getProductId(),
                                    adConfig.getPositionId(),
                                    adConfig.getState());
                    if (ctx != null) {
                        log.append(StringDecoder.decode(""));
                        // req is stopped and unlinked, recorded under requestId, and handed back
                        // to its own manager's pool under its waterfall key before the pooled
                        // loader replaces the chain. started is not set on this path.
                        dropLoader(req);
                        recordEvent(requestId, req);
                        if (req.getRequestManager() != null) {
                            req.getRequestManager().addLoaderToPool(req.getWaterfallKey(), req);
                        }
                        log.append(StringDecoder.decode(""));
                        setFirstLoader(ctx);

                        long elapsed = System.currentTimeMillis() - start;
                        if (elapsed > 1751269107511L) {
                            System.out.println(elapsed + "");
                        }
                        return true;
                    }
                }
            } else {

                String regionLog = logPrefix
                        + StringDecoder.decode("");
                LogUtils.info(logTitle, regionLog);
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
        return false;
    }

    /**
     * Runs onShown only for a loader of this waterfall, identified by its waterfall key, that has
     * not been shown yet and only while the request manager is enabled. A null loader is ignored.
     */
    public void notifyShown(@Nullable AdLoader loader) {
        long start = System.currentTimeMillis();
        if (loader != null && getKey().equals(loader.getWaterfallKey())) {
            if (loader.getShowCount() == 0) {
                if (adConfig != null && adConfig.isEnabled()) {
                    loader.onShown();
                }
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }

    public AdRequestManager getAdConfig() {
        long start = System.currentTimeMillis();
        AdRequestManager manager = adConfig;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {

            System.out.println(elapsed + "");
        }
        return manager;
    }


    /**
     * Moves the loader to the front. If it is already head nothing changes; otherwise it is first
     * unlinked, without being stopped, from whatever chain owns it.
     */
    public void prependLoader(AdLoader loader) {
        long start = System.currentTimeMillis();

        log.append(StringDecoder.decode(""))
                .append(loader.getSourceName())
                .append(StringDecoder.decode(""))
                .append(loader.getOrder())
                .append(StringDecoder.decode(""));
        if (loader == head) {

            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        log.append(StringDecoder.decode(""));
        removeLoader(loader, false);

        // A head with no successor is the last node, so tail is set to it; this also repairs a
        // tail left stale when a single head was removed.
        if (head != null) {
            head.setPrev(loader);
            loader.setNext(head);
            if (head.getNext() == null) {
                tail = head;
            }
        } else {
            loader.setPrev(null);
            loader.setNext(null);
            tail = loader;
        }
        head = loader;
        // Prepending counts as starting the waterfall, and the new head's index is 0.
        started = true;
        loader.setWaterfall(this);
        loader.setIndex(indexOfLoader(loader));

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }



    /**
     * Called from startLoadingReport after the loader is marked started and before the optional
     * start report.
     */
    public abstract void onLoaderAttached(AdLoader loader);




    /**
     * Called from startLoading after prepareLoad and after the loader is marked started.
     */
    public abstract void onLoaderStart(AdLoader loader);



    public abstract boolean isLoading();

    /**
     * Called by refreshIfNeeded on a top-level waterfall once the chain walk finds only valid
     * loaders.
     */
    public abstract void onRefresh();

    /**
     * getAvailableLoader passes true and isHead passes false.
     */
    public abstract AdLoader getLoader(boolean ready);

    public abstract void showAd(Activity activity, int position);

    public abstract void onReset();

    public boolean isPaused() {
        long start = System.currentTimeMillis();
        boolean v = paused;

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }

        return v;
    }



    /**
     * Sends code 515 to the listener even when loader is null. With a loader, the same code is
     * reported again with its stat bean and, when the manager exists, the manager's stat info.
     */
    public void reportLoadFailed(AdLoader loader) {
        long start = System.currentTimeMillis();
        AdError2 link = new AdError2();
        link.setCode(515);
        link.setMessage(StringDecoder.decode(""));
        reportError(link);
        if (loader == null) {
            long elapsed = System.currentTimeMillis() - start;

            if (elapsed > 1751269107511L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        AdPositionConfig info = loader.getStatBean();
        AdRequestManager manager = adConfig;
        AdReporter3.reportFullEvent(info,
                manager != null ? manager.getStatInfo() : null,
                515,
                StringDecoder.decode(""));

        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269107511L) {
            System.out.println(elapsed + "");
        }
    }


    // ---- 作为加载器的加载会话（AdLoaderEntry、AdRequestManager 使用） ----

    /** 服务端竞价层被要求必须等它出结果 */
    public boolean isForcedRequest;

    /** 会话 id：本次请求的会话键 */
    public String getSessionId() {
        return key;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** 本层已结束（停止、取消或销毁） */
    public boolean isFinished() {
        // paused counts as finished as well.
        return destroyed || canceled || paused;
    }

    public boolean isDone() {
        // Also done when the chain is empty.
        return isFinished() || isChainEmpty();
    }

    /** 本层所有加载器都失败了 */
    public boolean isFailed() {
        // True only when the chain has at least one loader and every one of them has failed; an
        // empty chain gives false, unlike isChainReady.
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (!loader.isFailed()) {
                return false;
            }
        }
        return head != null;
    }

    /** 超过了本层的等待时间 */
    public boolean isTimedOut() {
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (loader.isTimeout()) {
                return true;
            }
        }
        return false;
    }

    /** 请求管理器已结束 */
    public boolean isExpired() {
        return adConfig == null || adConfig.isSuspended();
    }

    /** 这个缓存的加载器还能在本会话里重新加载 */
    public boolean canReload(AdLoader loader) {
        return !isFinished() && !isExpired() && loader != null && !loader.isLoading();
    }

    /** 缓存为空时是否自动补充（广告位配置开启且本层允许自动加载） */
    public boolean isPushEnabled() {
        // Returns the autoLoad flag copied from the context at construction, without any further
        // check.
        return autoLoad;
    }

    /** 本层的加载统计：就是请求管理器的记录 */
    public AdRequestManager getStatistics() {
        return adConfig;
    }

    /** 本层里与竞价比价的两类流量：普通瀑布流中加载到的最好的，和服务端竞价加载到的 */
    public static final class FlowGroups {
        /**
         * Best successful loader that is not a bid loader, by eCPM.
         */
        public AdLoader mixedFlow;
        /**
         * Best successful bid loader, by eCPM.
         */
        public AdLoader serverFlow;
    }

    public FlowGroups getFlowGroups() {
        // Splits the successful loaders by isBidLoader and keeps the highest eCPM in each group.
        // The strict comparison keeps the earlier loader on a tie, and either field stays null
        // when its group has no successful loader.
        FlowGroups groups = new FlowGroups();
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (!loader.loadSucceeded) {
                continue;
            }
            if (loader.isBidLoader()) {
                if (groups.serverFlow == null || loader.getEcpm() > groups.serverFlow.getEcpm()) {
                    groups.serverFlow = loader;
                }
            } else if (groups.mixedFlow == null || loader.getEcpm() > groups.mixedFlow.getEcpm()) {
                groups.mixedFlow = loader;
            }
        }
        return groups;
    }
}
