/*
 * Picks which loader in the chain starting at `head` is shown by comparing bid prices of local
 * loaders with a server node's loader and the next layer's flow groups. Finished loaders are
 * routed by biddingMode, fixed in setLoadStrategy, to onBiddingLoaderFinished and showCurrentAd,
 * or to onLoaderFinished and runRequest; both deciders run on a worker thread. Timeouts posted on
 * main-looper handlers re-enter the decision through processLoader, and Observer events supply the
 * server result and a bid floor. The winner is moved to the chain front, satisfied and
 * isDisplaying mark the round decided, and listeners are told on the UI thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 广告容器，在加载链路中比较各流量的出价并选出要展示的广告
 */
public abstract class AdWaterfallManager extends AdWaterfall2 implements Observer {

    public static final int PRIORITY_NONE = -1;
    /**
     * The chain walks in allLoadersFailed, findTopLoader and checkAllReady stop after this many
     * loaders, written there as the literal 25, so loaders past the 25th are never examined by
     * those three methods.
     */
    private static final int MAX_CHAIN_DEPTH = 25;
    public static final int PRIORITY_NORMAL = 1;

    /**
     * Lifecycle strategy set by setLoadStrategy; onReset, onReleased and onBiddingLoaderFinished
     * call it without a null check, so it must be set before loading starts.
     */
    private AdLifecycleListener loadStrategy;
    /**
     * When true, the deciders and onRefresh stop waiting for checkChainCycle or checkAllReady, and
     * both per-loader handlers take a branch that only reports stats and refreshes.
     */
    public boolean useHeaderBidding;
    /**
     * Consulted in runRequest through getFlowGroups while the server has not answered; showAd
     * falls back to it and destroy destroys it together with this layer.
     */
    public AdWaterfall2 nextLayer;
    /**
     * Set to true only by onServerResult, so it means the server node has answered, possibly with
     * nothing (see canceled); before that, showCurrentAd shows only over a bid floor and
     * runRequest compares against nextLayer.
     */
    public boolean fallbackEnabled;
    /**
     * Loader stored by setResultLoader, or a client-bidding compare loader awaiting its compare
     * result; onPrimaryTimeout reprocesses it and onLoaderFinished matches incoming results
     * against it.
     */
    private AdLoader primaryLoader;
    /**
     * The server node's available loader, assigned in onServerResult; as set there it is non-null
     * whenever canceled is false, which is why the comparisons read it unchecked under !canceled.
     */
    public AdLoader serverLoader;
    /**
     * Server node passed to onServerResult; refreshStatus and onRefresh wait until it is forced or
     * has completed its own chain.
     */
    public AdWaterfall2 serverNode;
    /**
     * Set when the chosen winner is a client-bidding bid loader, so the end of a decision must
     * account for its pending compare; fallbackToServer clears it.
     */
    private boolean shouldRefresh;
    /**
     * Local loader whose compare was started after the server won in runRequest; its success in
     * onLoaderFinished cancels the startLoader timeout and clears this field.
     */
    private AdLoader comparingLoader;
    /**
     * True once a result has been delivered or a compare is running; showCurrentAd and runRequest
     * then stop deciding, and processLoader resets it so a new decision can be made.
     */
    public boolean isDisplaying;
    /**
     * Set when a compare timeout fires; it lets runRequest decide with an incomplete chain and
     * makes a later result from primaryLoader count as late.
     */
    public boolean timedOut;
    /**
     * True when the server answered without a node or without an available loader; the deciders
     * then keep local winners and handleNoAd ends the load through finishLoad.
     */
    public boolean canceled;
    /**
     * Set by processLoader; while true runRequest skips findBestLoader, leaving only the server
     * loader or the no-ad path, and onRefresh under shouldRefresh only reloads once it is set.
     */
    private boolean waitingForResult;
    /**
     * Makes scheduleNext do its winner notification and chain release at most once per instance.
     */
    private boolean isFinished = false;

    /**
     * Main-looper handler for round-level timeouts: the strategy's begin task, onPrimaryTimeout
     * and startLoader; each removeCallbacksAndMessages(null) on it cancels all of them at once
     * when a decision can be made.
     */
    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Main-looper handler for the per-loader compare timeouts sent by scheduleCompareTimeout, with
     * what set to 1 and the loader as obj.
     */
    public final Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            long timestamp = System.currentTimeMillis();
            // 比价等待超时，标记该流量
            if (msg.what == 1) {
                AdLoader adLoader = (AdLoader) msg.obj;
                // Marking the loader TRUE lets checkAllReady count it as done and makes a success
                // that arrives later in onBiddingLoaderFinished a late result.
                AdWaterfallManager.getLoaderStateMap(AdWaterfallManager.this).put(adLoader, Boolean.TRUE);
                LogUtil.logInfo(AdWaterfallManager.this.logTitle, AdWaterfallManager.this.logPrefix + StringDecoder.decode("") + adLoader.getAdInfo().getSourceType() + StringDecoder.decode("") + adLoader.getPositionId() + StringDecoder.decode(""), AdWaterfallManager.this.logLevel);
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
        }
    };

    /**
     * Per-loader compare state: FALSE while a compare timeout is pending, TRUE after it fired,
     * absent otherwise; entries go away when the loader finishes or arrives late.
     */
    private final Map<AdLoader, Boolean> loaderTimeoutMap = new HashMap<>();
    /**
     * Bid floor from the price event; a negative value, including the initial -1.0, means no
     * floor, so showCurrentAd without a server answer keeps waiting.
     */
    private double bidFloor = -1.0;
    public boolean activated = false;
    /** 本轮是否已有可展示的结果 */
    private boolean satisfied;
    /** 竞价/并行加载策略：加载结果出来就展示 */
    private boolean biddingMode;
    private boolean logLevel;
    /** 最后一次没有广告时的原因（日志用） */
    private String errorInfo;
    /** 本轮超时后才加载完的加载器 */
    private final List<AdLoader> lateLoaders = new ArrayList<>();
    private boolean adLoaded;
    /** 竞价开始后才放行的加载器不再等待（AdBidController 设置） */
    public boolean biddingEnabled;
    public boolean isRequestEmpty;
    public boolean readyFlag;

    /** 加载成功、等待展示的加载器 */
    private void addSucceededLoader(AdLoader loader) {
        // Duplicates are skipped because onLoaderFinished, onBiddingLoaderFinished and runRequest
        // can each queue the same loader.
        if (!pending.contains(loader)) {
            pending.add(loader);
        }
    }

    /** 本轮选出来要展示的加载器 */
    private void setResultLoader(AdLoader loader) {
        primaryLoader = loader;
    }

    /** 开始加载这个加载器 */
    private void dispatchToChain(AdLoader loader) {
        postLoad(loader);
    }

    /** 把加载成功的加载器接到结果链的尾部 */
    private void appendToResult(AdLoader loader) {
        appendLoader(loader);
    }

    public AdWaterfallManager(AdContext2 adConfig) {
        super(adConfig);
    }

    /**
     * Returns true only when every loader in the chain has finished and failed and none is a valid
     * client-bidding bid, or when the chain is empty; the first loader that is pending, succeeded
     * or a valid client bid ends the walk with false. Example: A failed, B still loading gives
     * false at B.
     */
    private boolean canShowNext() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head;
        while (loader != null) {
            if (loader.isBidLoader() && loader.isClientBidding() && loader.isBidValid()) {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return false;
            } else if (loader.loadFinished) {
                if (!loader.loadSucceeded) {
                    loader = loader.getNext();
                } else {
                    long l = System.currentTimeMillis() - timestamp;
                    if (l > 1751269107508L) {
                        System.out.println(l + "");
                    }
                    return false;
                }
            } else {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return false;
            }
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return true;
    }

    /**
     * Compare timeout posted in runRequest for comparingLoader: marks the round timed out and
     * reprocesses the loader so runRequest can decide again without waiting for the whole chain.
     */
    private void startLoader(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        timedOut = true;
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        processLoader(loader);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Applies the price carried by an observed event as the bid floor; update posts this to the UI
     * thread.
     */
    private void handleBidEvent(AdEvent3 event) {
        long timestamp = System.currentTimeMillis();
        setBidFloor(event.price);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Static accessor used by the loadHandler subclass to reach the private map; it returns the
     * live map, so writes land directly in this manager's compare state.
     */
    public static Map getLoaderStateMap(AdWaterfallManager manager) {
        long timestamp = System.currentTimeMillis();
        Map<AdLoader, Boolean> stateMap = manager.loaderTimeoutMap;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return stateMap;
    }

    /**
     * Highest bidPrice among loaders passing isLoaderReady, which includes valid client bids that
     * have not loaded yet; loaders with a null bidPrice are never picked and the strict > keeps
     * the earlier loader on ties. Example: ready prices 3.0, 5.0, 5.0 pick the second loader.
     */
    private AdLoader findBestLoader() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head;
        AdLoader bestLoader = null;
        if (loader != null) {
            while (loader != null) {
                if (isLoaderReady(loader)) {
                    if (bestLoader == null && loader.bidPrice != null || (null != loader.bidPrice && loader.bidPrice > bestLoader.bidPrice)) {
                        bestLoader = loader;
                    }
                }
                loader = loader.getNext();
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return bestLoader;
        } else {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return null;
        }
    }

    /**
     * Runner-up search: like findBestLoader but skips the given loader and counts any
     * client-bidding bid loader regardless of validity, or any loader that finished successfully.
     * Example: excluding the 6.0 best, others at 5.0 and 3.0 return the 5.0 loader.
     */
    private AdLoader findFallbackLoader(AdLoader serverAdLoader) {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head, bestLoader = null;
        if (loader == null) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return null;
        } else {
            while (loader != null) {
                if (loader != serverAdLoader) {
                    if (loader.isBidLoader() && loader.isClientBidding()) {
                        if (bestLoader == null && loader.bidPrice != null || (null != loader.bidPrice && loader.bidPrice > bestLoader.bidPrice)) {
                            bestLoader = loader;
                        }
                    } else if (loader.loadFinished && loader.loadSucceeded) {
                        if (bestLoader == null && loader.bidPrice != null || (loader.bidPrice != null && loader.bidPrice > bestLoader.bidPrice)) {
                            bestLoader = loader;
                        }
                    }
                }
                loader = loader.getNext();
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return bestLoader;
        }
    }

    private void activateLoader(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        loader.setActivated(true);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Reopens the decision after a timeout or failed compare: a non-null loader is handed to
     * postLoad, the round is marked undecided with waitingForResult set, and the mode's decider is
     * posted to the worker thread again.
     */
    private void processLoader(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (loader != null) {
            log.append(StringDecoder.decode(""));
            dispatchToChain(loader);
        }
        isDisplaying = false;
        satisfied = false;
        waitingForResult = true;
        if (biddingMode) {
            postShowCurrentAd();
        } else {
            postRunRequest();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Runs on the UI thread from onLoaderFinished when the primary compare loader succeeds; logs
     * the winner's details to adConfig and tells the listener.
     */
    private void notifyAdLoaded() {
        long timestamp = System.currentTimeMillis();
        if (adConfig != null) {
            AdLoader loader = getAvailableLoader();
            if (loader != null) {
                adConfig.appendLog(StringDecoder.decode("") + loader.getAdInfo().getSourceType());
                adConfig.appendLog(StringDecoder.decode("") + loader.getSourceName());
                adConfig.appendLog(StringDecoder.decode("") + loader.getAdType());
                adConfig.appendLog(StringDecoder.decode("") + adConfig.getStatusText());
                adConfig.appendLog(StringDecoder.decode("") + loader.getPositionId());
            }
        }
        if (listener != null) {
            AdLoader loader = getAvailableLoader();
            String positionId = loader != null ? loader.getPositionId() : "";
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + positionId + StringDecoder.decode(""));
            listener.onAdLoaded();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Bidding-mode form of onRefresh: asks adConfig to load `key` only when local results are
     * ready (header bidding or checkAllReady) and this layer is done, meaning no next layer, a
     * server answer without a node, or a server node that is forced or has completed its chain.
     */
    private void refreshStatus() {
        long timestamp = System.currentTimeMillis();
        boolean headerBidding = useHeaderBidding;
        boolean layerDone = false;
        boolean ready;
        if (!headerBidding && !checkAllReady()) {
            ready = false;
        } else {
            ready = true;
        }
        boolean noNextLayer = nextLayer == null;
        boolean serverPending = fallbackEnabled && serverNode == null;
        AdWaterfall2 node = serverNode;
        boolean serverDone = node != null && (node.checkChainCycle() || serverNode.isForcedRequest);
        if (noNextLayer || serverPending || serverDone) {
            layerDone = true;
        }
        LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode("") + ready + StringDecoder.decode("") + layerDone, 2);
        if (ready && layerDone) {
            getAdConfig().loadAd(key);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Finalizes the winner: needs a current loader (satisfied and a non-empty chain), tells every
     * other client-bidding bid loader and every other successful bid loader who won, releases the
     * chain and puts the winner back at the front.
     */
    public void scheduleNext() {
        long timestamp = System.currentTimeMillis();
        if (isFinished) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        LogUtil.logInfoAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
        if (head == null) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        AdLoader currentLoader = getCurrentLoader();
        if (currentLoader == null) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (loader != currentLoader && loader.isBidLoader()) {
                if (loader.isClientBidding()) {
                    loader.notifyWinner(currentLoader);
                } else if (loader.loadFinished && loader.loadSucceeded) {
                    loader.notifyWinner(currentLoader);
                }
            }
        }
        releaseHead(false);
        prependLoader(currentLoader);
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        // Set only after a full pass, so the early returns above leave a later call free to retry.
        isFinished = true;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Bidding-mode decider, run on a worker thread. Before the server answers, the top loaded
     * loader shows only if bidFloor is set and its ecpm reaches it; after, the server loader shows
     * if its group price beats the best ready local ecpm; otherwise the top loaded loader and
     * server loader are compared by ecpm, with handleNoAd when nothing loaded.
     */
    private void showCurrentAd() {
        long timestamp = System.currentTimeMillis();
        // A result is already out, so only the status is reported again and repeated events cannot
        // pick a second winner.
        if (isDisplaying) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            if (getAdConfig() != null) {
                getAdConfig().reportStatus(requestId);
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        // Without header bidding, wait for the chain to complete; each later loader result posts
        // this method again.
        if (!useHeaderBidding && !checkChainCycle()) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }

        // topLoader may be an unloaded valid client bid, while maxPriceLoader must have finished
        // successfully; the server comparison uses the first, and every local display below uses
        // the second.
        AdLoader topLoader = findBestLoader();
        AdLoader maxPriceLoader = findTopLoader();
        if (maxPriceLoader == null) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        } else {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + maxPriceLoader.getPositionId() + StringDecoder.decode("") + maxPriceLoader.getEcpm());
        }
        boolean header;
        boolean displayNext;
        if (!fallbackEnabled) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode(""));
            double ecpm;
            // Example: bidFloor 2.0 and top ecpm 2.5 shows the top loader now; bidFloor -1.0 or
            // ecpm 1.5 returns and waits for the server answer or a floor event.
            if (bidFloor >= 0.0 && maxPriceLoader != null && (ecpm = maxPriceLoader.getEcpm()) >= bidFloor) {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + bidFloor + StringDecoder.decode(""));
                header = true;
            } else {
                header = false;
            }
            if (!header) {
                LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode(""));
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
            displayNext = false;
        } else {
            boolean hasTop = topLoader != null;
            // 服务端流量的组价高于本地最优流量时展示服务端流量
            displayNext = hasTop && !canceled && serverLoader.getGroupPrice() > topLoader.getEcpm();
            if (displayNext) {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + serverLoader.getGroupPrice() + StringDecoder.decode("") + topLoader.getEcpm() + StringDecoder.decode(""));
            } else if (!hasTop) {
                LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode(""));
            }
            header = false;
        }

        if (displayNext) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + serverLoader.getGroupPrice() + StringDecoder.decode("") + topLoader.getEcpm() + StringDecoder.decode(""));
            satisfied = true;
            AdWaterfall2 adNode = serverLoader.getAdNode();
            if (null != adNode) {
                log.append(StringDecoder.decode(""));
                // The server loader is taken out of its own node's chain before being prepended
                // here, so it is not held by two chains.
                adNode.removeLoader(serverLoader, false);
            }
            prependLoader(serverLoader);
        } else if (header) {
            if (maxPriceLoader.isBidLoader() && maxPriceLoader.isClientBidding()) {
                // A client-bidding winner still has to finish its compare, so shouldRefresh makes
                // the end of this method recompute satisfied and set primaryLoader.
                shouldRefresh = true;
            }
            prependLoader(maxPriceLoader);
        } else {
            // Only reachable after the server answered, so the final choice still waits for all
            // local loaders unless header bidding.
            if (!checkAllReady() && !useHeaderBidding) {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
            if (maxPriceLoader != null) {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                // The server came back empty, so the local top loader wins without a price
                // comparison.
                if (fallbackEnabled && canceled) {
                    LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                    if (maxPriceLoader.isBidLoader() && maxPriceLoader.isClientBidding()) {
                        shouldRefresh = true;
                    }
                    prependLoader(maxPriceLoader);
                } else {
                    LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + maxPriceLoader.getEcpm() + StringDecoder.decode("") + serverLoader.getEcpm());
                    // Ties go to the local loader: ecpm 4.0 against a server ecpm of 4.0 shows the
                    // local one.
                    if (maxPriceLoader.getEcpm() >= serverLoader.getEcpm()) {
                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                        if (maxPriceLoader.isBidLoader() && maxPriceLoader.isClientBidding()) {
                            shouldRefresh = true;
                        }
                        prependLoader(maxPriceLoader);
                    } else {
                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                        satisfied = true;
                        AdLoader server = serverLoader;
                        if (server != null) {
                            AdWaterfall2 adNode = server.getAdNode();
                            if (null != adNode) {
                                log.append(StringDecoder.decode(""));
                                adNode.removeLoader(serverLoader, false);
                            }
                        }
                        prependLoader(serverLoader);
                    }
                }
            } else if (handleNoAd()) {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
        }

        // For client-bidding winners, satisfied is recomputed from loaded loaders only, and a
        // compare-capable current loader becomes primaryLoader so onLoaderFinished can match its
        // result.
        if (shouldRefresh) {
            satisfied = findTopLoader() != null;
            AdLoader loader = getCurrentLoader();
            if (loader instanceof PriceCompareAdLoader && loader.isBidLoader() && loader.isClientBidding()) {
                primaryLoader = loader;
            }
        }

        displayNextAd();
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Waterfall-mode decider, run on a worker thread. It takes the best ready local loader, checks
     * it against the next layer's flow groups while the server is unanswered, applies adConfig's
     * floor, compares it with the server loader and sets the winner's second loader from the
     * runner-up, the compared flow or the server. It then finalizes through scheduleNext and
     * either starts a compare or delivers the result.
     */
    private void runRequest() {
        long timestamp = System.currentTimeMillis();
        // After delivery, a server loader that lost still has its event recorded and its node's
        // status reported; a server loader that won needs nothing more.
        if (isDisplaying) {
            if (serverLoader != null) {
                AdLoader loader = getAvailableLoader();
                if (null != loader && loader == serverLoader) {
                    long l = System.currentTimeMillis() - timestamp;
                    if (l > 1751269107508L) {
                        System.out.println(l + "");
                    }
                    return;
                }
                if (serverLoader.getAdNode() != null) {
                    serverLoader.getAdNode().recordEvent(requestId, serverLoader);
                    if (serverLoader.getParentConfig() != null) {
                        serverLoader.getParentConfig().reportStatus(requestId);
                    }
                }
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        // timedOut lets a round whose compare timed out decide even though the chain is
        // incomplete.
        if (!useHeaderBidding && !timedOut && !checkChainCycle()) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }

        AdLoader bestLoader;
        // After processLoader the local pick is dropped, so only the server loader or the no-ad
        // path remains.
        if (waitingForResult) {
            bestLoader = null;
        } else {
            bestLoader = findBestLoader();
        }
        if (bestLoader == null) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        } else {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + bestLoader.getPositionId() + StringDecoder.decode("") + bestLoader.getEcpm());
        }

        AdLoader compareLoader;
        boolean matched;
        // Before the server answers, continue only when the best local group price ties or beats
        // the next layer's mixed flow, or the mixed flow has not loaded and there is no server
        // flow or the server flow is not higher; otherwise return and wait.
        if (!fallbackEnabled) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            // 下一层已经填充过，只对比出价
            if (bestLoader != null) {
                AdWaterfall2 layer = nextLayer;
                if (layer != null) {
                    AdWaterfall2.FlowGroups flowGroupHolder = layer.getFlowGroups();
                    AdLoader mixedFlow = flowGroupHolder.mixedFlow;
                    compareLoader = flowGroupHolder.serverFlow;
                    double groupPrice = bestLoader.getGroupPrice();
                    if (mixedFlow != null) {
                        double mixedPrice = mixedFlow.getGroupPrice();
                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + mixedFlow.getPositionId() + StringDecoder.decode("") + mixedPrice);
                        // Example: best group price 4.0, mixed flow 5.0 not yet loaded, server
                        // flow 3.0 gives matched with compareLoader set to the server flow; a
                        // loaded mixed flow at 5.0 gives no match.
                        if (!(groupPrice >= mixedPrice)) {
                            if (!mixedFlow.loadSucceeded) {
                                if (compareLoader == null) {
                                    LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                                    matched = true;
                                    mixedFlow = null;
                                } else {
                                    double serverPrice = compareLoader.getGroupPrice();
                                    LogUtil.logInfoAtLevel(logTitle, logPrefix + StringDecoder.decode("") + compareLoader.getPositionId() + StringDecoder.decode("") + serverPrice, 2);
                                    if (groupPrice >= serverPrice) {
                                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                                        mixedFlow = compareLoader;
                                        matched = true;
                                    } else {
                                        matched = false;
                                        mixedFlow = null;
                                    }
                                }
                            } else {
                                matched = false;
                                mixedFlow = null;
                            }
                        } else {
                            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                            matched = true;
                        }
                        // compareLoader ends as the mixed flow when it lost outright, as the
                        // server flow when that lost instead, or null.
                        compareLoader = mixedFlow;
                    } else if (compareLoader != null) {
                        double serverPrice = compareLoader.getGroupPrice();
                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + compareLoader.getPositionId() + StringDecoder.decode("") + serverPrice);
                        if (groupPrice >= serverPrice) {
                            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                            matched = true;
                        } else {
                            matched = false;
                            compareLoader = null;
                        }
                    } else {
                        matched = false;
                        compareLoader = null;
                    }
                } else {
                    matched = false;
                    compareLoader = null;
                }
            } else {
                matched = false;
                compareLoader = null;
            }
            if (!matched) {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
        } else {
            // Once the server has answered, the next layer is no longer consulted.
            matched = false;
            compareLoader = null;
        }

        if (bestLoader != null) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            // No floor configured, or a floor flag with a null value, both let the best loader
            // pass.
            boolean passFloor = !adConfig.hasFloorPrice();
            boolean hasFloor = adConfig.hasFloorPrice();
            Double floorPrice = adConfig.getBidLimitEcpm();
            if (hasFloor) {
                // Below the floor, bid loaders from the best one onward are told it won, the chain
                // is released and the server loader replaces it; handleNoAd then ends the load if
                // the server was empty, and passFloor stays false so the price comparison is
                // skipped.
                if (floorPrice != null && bestLoader.getEcpm() < floorPrice) {
                    LogUtil.logErrorDefault(logTitle, logPrefix + StringDecoder.decode("") + bestLoader.sourceId + StringDecoder.decode("") + adConfig.getBidLimitEcpm() + StringDecoder.decode(""));
                    fallbackToServer(bestLoader, bestLoader, false);
                    if (handleNoAd()) {
                        long l = System.currentTimeMillis() - timestamp;
                        if (l > 1751269107508L) {
                            System.out.println(l + "");
                        }
                        return;
                    }
                } else {
                    LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode("") + adConfig.getBidLimitEcpm(), logLevel);
                    passFloor = true;
                }
            }
            if (passFloor) {
                // With matched false this point is reached only after the server answered, so the
                // condition amounts to the server having returned a loader.
                if (!matched && (!fallbackEnabled || !canceled)) {
                    LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode("") + bestLoader.getEcpm() + StringDecoder.decode("") + serverLoader.getEcpm(), logLevel);
                    // Example: best 6.0, server 4.0, runner-up 5.0 sets the runner-up as second
                    // loader; a runner-up at 3.0 or none sets the server instead.
                    if (bestLoader.getEcpm() >= serverLoader.getEcpm()) {
                        LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
                        AdLoader fallbackLoader = findFallbackLoader(bestLoader);
                        AdLoader server = serverLoader;
                        bestLoader.setSecondLoader(fallbackLoader == null || !(fallbackLoader.getEcpm() > serverLoader.getEcpm()) ? server : fallbackLoader);
                        if (bestLoader.isBidLoader() && bestLoader.isClientBidding()) {
                            shouldRefresh = true;
                        }
                        prependLoader(bestLoader);
                    } else {
                        // Server wins. A local best that still reaches the floor by group price is
                        // taken out of the chain; if it is an unloaded client bid a compare starts
                        // with a startLoader timeout, and if it already loaded it is recorded and
                        // queued in pending.
                        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                        satisfied = true;
                        if (adConfig.hasFloorPrice() && adConfig.getBidLimitEcpm() != null && bestLoader.getGroupPrice() >= adConfig.getBidLimitEcpm()) {
                            LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode("") + adConfig.getBidLimitEcpm(), logLevel);
                            log.append(StringDecoder.decode(""));
                            removeLoader(bestLoader, false);
                            bestLoader.setSecondLoader(null);
                            if (bestLoader.isClientBidding()) {
                                if (!bestLoader.loadSucceeded) {
                                    isDisplaying = true;
                                    comparingLoader = bestLoader;
                                    AdLoader timeoutLoader = bestLoader;
                                    // If the compare does not report within timeoutMillis,
                                    // startLoader reprocesses the loader; onLoaderFinished cancels
                                    // this on success.
                                    delayHandler.postDelayed(() -> startLoader(timeoutLoader), timeoutMillis);
                                    ((PriceCompareAdLoader) bestLoader).startCompare();
                                }
                            } else if (bestLoader.loadSucceeded) {
                                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                                recordEvent(requestId, bestLoader);
                                addSucceededLoader(bestLoader);
                            }
                        }
                        AdLoader server = serverLoader;
                        if (server != null) {
                            AdWaterfall2 adNode = server.getAdNode();
                            if (adNode != null) {
                                log.append(StringDecoder.decode(""));
                                adNode.removeLoader(serverLoader, false);
                            }
                        }
                        prependLoader(serverLoader);
                    }
                } else {
                    if (matched) {
                        LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
                    }
                    if (fallbackEnabled && canceled) {
                        LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
                    }
                    AdLoader fallbackLoader = findFallbackLoader(bestLoader);
                    // Second loader: compareLoader only when it finished successfully and there is
                    // no runner-up or its ecpm beats the runner-up's; otherwise the runner-up.
                    // Example: loaded compare 5.0 against runner-up 4.0 picks compare; a runner-up
                    // at 6.0 is picked instead.
                    bestLoader.setSecondLoader(compareLoader == null || !compareLoader.loadFinished
                            || !compareLoader.loadSucceeded || fallbackLoader != null
                            && !(compareLoader.getEcpm() > fallbackLoader.getEcpm())
                            ? fallbackLoader : compareLoader);
                    if (bestLoader.isBidLoader() && bestLoader.isClientBidding()) {
                        shouldRefresh = true;
                    }
                    prependLoader(bestLoader);
                }
            }
        } else if (handleNoAd()) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }

        // scheduleNext runs before delivery so the losers are notified and the winner sits at the
        // front when getCurrentLoader is read.
        scheduleNext();
        if (shouldRefresh) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            AdLoader currentLoader = getCurrentLoader();
            if (currentLoader == null) {
                if (!satisfied) {
                    LogUtil.logErrorDefault(logTitle, logPrefix + StringDecoder.decode(""));
                }
            } else {
                currentLoader.markSelected();
            }
            // An unloaded compare-capable winner is not delivered yet: the round is marked
            // displaying, onPrimaryTimeout is armed, and onLoaderFinished completes delivery when
            // the compare succeeds.
            if (currentLoader instanceof PriceCompareAdLoader && currentLoader.isBidLoader() && currentLoader.isClientBidding()
                    && !currentLoader.loadSucceeded) {
                LogUtil.logInfoAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
                primaryLoader = currentLoader;
                isDisplaying = true;
                delayHandler.postDelayed(() -> onPrimaryTimeout(), timeoutMillis);
                ((PriceCompareAdLoader) primaryLoader).startCompare();
                primaryLoader.getStatBean().setShowTime(SystemClock.uptimeMillis());
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
        }
        AdLoader showLoader = getAvailableLoader();
        if (showLoader != null) {
            // onBestLoaderChosen is only called for bid or cached winners, with the server loader
            // as the counterpart.
            if (showLoader.isBidLoader() || showLoader.isCached()) {
                onBestLoaderChosen(showLoader, serverLoader);
            }
            showLoader.markSelected();
        }
        onRefresh();
        String before = showLoader != null
                ? StringDecoder.decode("") + showLoader.getFlowId()
                + StringDecoder.decode("") + showLoader.getPositionId()
                + StringDecoder.decode("") + showLoader.getEcpm()
                + StringDecoder.decode("") : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + before);
        LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
        // Storing the available loader as primaryLoader before notifying lets onLoaderFinished
        // recognise later results from it.
        setResultLoader(showLoader);
        AdLoader resultLoader = getAvailableLoader();
        String after = resultLoader != null
                ? StringDecoder.decode("") + resultLoader.getFlowId()
                + StringDecoder.decode("") + resultLoader.getPositionId()
                + StringDecoder.decode("") + resultLoader.getEcpm()
                + StringDecoder.decode("") : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + after);
        // Listener callbacks go to the UI thread because this method runs on a worker thread.
        ThreadUtils.runInUiThread(() -> notifyShowLoaded());
        isDisplaying = true;
        AdRequestManager controller = adConfig;
        if (controller != null) {
            controller.loadAd(requestId);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Shared no-winner path: with an empty server answer the load ends through finishLoad and true
     * tells the caller to stop; otherwise the server loader becomes the round's result and false
     * lets the caller continue.
     */
    private boolean handleNoAd() {
        long timestamp = System.currentTimeMillis();
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        if (canceled) {
            finishLoad();
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return true;
        }
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + errorInfo);
        satisfied = true;
        AdLoader server = serverLoader;
        if (server != null) {
            AdWaterfall2 adNode = server.getAdNode();
            if (adNode != null) {
                log.append(StringDecoder.decode(""));
                adNode.removeLoader(serverLoader, false);
            }
        }
        prependLoader(serverLoader);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
        return false;
    }

    /**
     * Stores the floor, then acts only when nothing is delivered, header bidding is off and all
     * loaders are done. Example: floor 2.5 with top ecpm 3.0 shows the top loader; a negative
     * floor never shows anything here.
     */
    private void setBidFloor(double floor) {
        long timestamp = System.currentTimeMillis();
        bidFloor = floor;
        if (isDisplaying) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode(""));
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        if (useHeaderBidding) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode(""));
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        if (!checkAllReady()) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode(""));
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        AdLoader loader = findTopLoader();
        if (loader != null) {
            if (loader.getEcpm() >= floor && floor >= 0.0) {
                LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode(""));
                prependLoader(loader);
                displayNextAd();
            } else {
                LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode(""));
            }
        } else {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + floor + StringDecoder.decode(""));
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Tells a loader that needs it who is winning: the current loader if its ecpm is at least the
     * loader's, otherwise the loader itself. Example: current 4.0 and loader 5.0 name the loader.
     */
    private void updateCompareTarget(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (loader.needNotifyWinner()) {
            AdLoader currentLoader = getCurrentLoader();
            loader.notifyWinner(currentLoader == null || !(currentLoader.getEcpm() >= loader.getEcpm()) ? loader : currentLoader);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Copies the server node's log buffer into this log between two markers so one log covers
     * both; a null node or buffer adds nothing.
     */
    private void appendServerLog(AdWaterfall2 node) {
        long timestamp = System.currentTimeMillis();
        StringBuffer buffer;
        if (node != null) {
            buffer = node.log;
        } else {
            buffer = null;
        }
        if (buffer != null) {
            log.append(StringDecoder.decode(""));
            log.append(buffer);
            log.append(StringDecoder.decode(""));
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Timeout armed in runRequest for an unloaded primaryLoader; if its compare has not reported
     * by then, the round is reopened around it.
     */
    private void onPrimaryTimeout() {
        long timestamp = System.currentTimeMillis();
        timedOut = true;
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        processLoader(primaryLoader);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Bidding-mode delivery, mirroring the end of runRequest: informs onBestLoaderChosen, stores
     * the result, notifies through notifyBiddingLoaded on the UI thread and marks the round
     * displaying.
     */
    private void displayNextAd() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = getAvailableLoader();
        if (loader != null) {
            if (loader.isBidLoader() || loader.isCached()) {
                onBestLoaderChosen(loader, serverLoader);
            }
            loader.markSelected();
        }
        String before = loader != null
                ? StringDecoder.decode("") + loader.getFlowId()
                + StringDecoder.decode("") + loader.getPositionId()
                + StringDecoder.decode("") + loader.getEcpm()
                + StringDecoder.decode("") : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + before);
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        onRefresh();
        setResultLoader(loader);
        AdLoader resultLoader = getAvailableLoader();
        String after = resultLoader != null
                ? StringDecoder.decode("") + resultLoader.getFlowId()
                + StringDecoder.decode("") + resultLoader.getPositionId()
                + StringDecoder.decode("") + resultLoader.getEcpm()
                + StringDecoder.decode("") : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + after);
        ThreadUtils.runInUiThread(() -> notifyBiddingLoaded());
        isDisplaying = true;
        AdRequestManager controller = adConfig;
        if (controller != null) {
            controller.loadAd(requestId);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Records the server answer: fallbackEnabled becomes true, serverLoader comes from the node,
     * and canceled is true when there is no node or it has no available loader; a null node leaves
     * serverLoader unchanged. The decider is posted only if local results are complete or header
     * bidding is on.
     */
    private void onServerResult(AdWaterfall2 node) {
        long timestamp = System.currentTimeMillis();
        serverNode = node;
        boolean noServerLoader = true;
        fallbackEnabled = true;
        if (node == null) {
            canceled = true;
        } else {
            canceled = (serverLoader = node.getAvailableLoader()) != null ? false : noServerLoader;
        }
        if (!checkChainCycle() && !useHeaderBidding) {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        } else if (biddingMode) {
            postShowCurrentAd();
        } else {
            postRunRequest();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Hands the round to the server loader: each bid loader from `loader` along getNext that is
     * client bidding or loaded successfully is told `winner` won, the chain is released,
     * shouldRefresh cleared, satisfied set to the flag, and the server loader moved from its node
     * to the front.
     */
    private void fallbackToServer(AdLoader loader, AdLoader winner, boolean satisfiedFlag) {
        long timestamp = System.currentTimeMillis();
        for (; loader != null; loader = loader.getNext()) {
            if (loader.isBidLoader()) {
                if (loader.isClientBidding()) {
                    loader.notifyWinner(winner);
                } else if (loader.loadFinished && loader.loadSucceeded) {
                    loader.notifyWinner(winner);
                }
            }
        }
        releaseHead(false);
        satisfied = satisfiedFlag;
        shouldRefresh = false;
        AdLoader server = serverLoader;
        if (server != null) {
            AdWaterfall2 adNode = server.getAdNode();
            if (adNode != null) {
                log.append(StringDecoder.decode(""));
                adNode.removeLoader(serverLoader, false);
            }
            prependLoader(serverLoader);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Same as notifyShowLoaded plus notifyLoader for the winner; runs on the UI thread from
     * displayNextAd.
     */
    private void notifyBiddingLoaded() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = getAvailableLoader();
        AdRequestManager controller = adConfig;
        if (controller != null && loader != null) {
            controller.appendLog(StringDecoder.decode("") + loader.getAdInfo().getSourceType());
            adConfig.appendLog(StringDecoder.decode("") + loader.getSourceName());
            adConfig.appendLog(StringDecoder.decode("") + loader.getAdType());
            adConfig.appendLog(StringDecoder.decode("") + adConfig.getStatusText());
            adConfig.appendLog(StringDecoder.decode("") + loader.getPositionId());
        }
        String positionId = loader != null ? loader.getPositionId() : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + positionId + StringDecoder.decode(""));
        notifyLoader(loader);
        AdFailureHandler adListener = listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * True only when each of the first 25 loaders has finished and failed; any pending or
     * successful one gives false, and an empty chain gives true. Example: failed, failed, pending
     * gives false.
     */
    private boolean allLoadersFailed() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head;
        int i = 25;
        while (loader != null && i > 0) {
            if (loader.loadFinished) {
                if (loader.loadSucceeded) {
                    long l = System.currentTimeMillis() - timestamp;
                    if (l > 1751269107508L) {
                        System.out.println(l + "");
                    }
                    return false;
                }
                i--;
                loader = loader.getNext();
                continue;
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return false;
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return true;
    }

    /**
     * The message carries the loader so loadHandler can flag it and onBiddingLoaderFinished can
     * cancel just this loader's message with removeMessages(1, loader).
     */
    private void scheduleCompareTimeout(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        Message message = Message.obtain(loadHandler, 1, loader);
        loadHandler.sendMessageDelayed(message, timeoutMillis);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    private void notifyShowLoaded() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = getAvailableLoader();
        AdRequestManager controller = adConfig;
        if (controller != null && loader != null) {
            controller.appendLog(StringDecoder.decode("") + loader.getAdInfo().getSourceType());
            adConfig.appendLog(StringDecoder.decode("") + loader.getSourceName());
            adConfig.appendLog(StringDecoder.decode("") + loader.getAdType());
            adConfig.appendLog(StringDecoder.decode("") + adConfig.getStatusText());
            adConfig.appendLog(StringDecoder.decode("") + loader.getPositionId());
        }
        String positionId = loader != null ? loader.getPositionId() : "";
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + positionId + StringDecoder.decode(""));
        AdFailureHandler adListener = listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Failure callback run on the UI thread from finishLoad when no loader is available.
     */
    private void notifyAdFailed() {
        long timestamp = System.currentTimeMillis();
        AdRequestManager controller = adConfig;
        if (controller != null) {
            controller.appendLog(StringDecoder.decode(""));
        }
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
        AdFailureHandler adListener = listener;
        if (adListener != null) {
            adListener.onAdFailed(StringDecoder.decode(""));
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    private void notifyLoaderLoaded(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode(""));
        AdFailureHandler adListener = listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Observer entry point; arguments that are not AdEvent3 are ignored. Four actions are matched:
     * two post the mode's decider again (the first also refreshes), one carries the server node's
     * result, and one carries a price that becomes the bid floor on the UI thread.
     */
    @Override
    public void update(Observable observable, Object arg) {
        long timestamp = System.currentTimeMillis();
        if (!(arg instanceof AdEvent3)) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        AdEvent3 event = (AdEvent3) arg;
        String action = event.action;
        if (StringDecoder.decode("").equals(action)) {
            if (biddingMode) {
                postShowCurrentAd();
            } else {
                postRunRequest();
            }
            onRefresh();
        } else if (StringDecoder.decode("").equals(action)) {
            // The server node's log is merged before its result is applied, so the log follows
            // processing order.
            appendServerLog(event.source);
            onServerResult(event.source);
        } else if (StringDecoder.decode("").equals(action)) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + event.price);
            ThreadUtils.runInUiThread(() -> handleBidEvent(event));
        } else if (StringDecoder.decode("").equals(action)) {
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode(""));
            if (biddingMode) {
                postShowCurrentAd();
            } else {
                postRunRequest();
            }
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Clearing both handlers keeps pending timeouts from firing after destroy and calling back
     * into a finished round.
     */
    @Override
    public void destroy() {
        long timestamp = System.currentTimeMillis();
        super.destroy();
        AdWaterfall2 layer = nextLayer;
        if (layer != null) {
            layer.destroy();
        }
        delayHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * A valid, unfiltered client-bidding bid counts as ready before it loads; any other loader is
     * ready only once it finished successfully. Loaders filtered below the floor also get
     * loadSucceeded false, so they are never ready.
     */
    public boolean isLoaderReady(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        boolean bidLoader = loader.isBidLoader();
        boolean ready = true;
        if (bidLoader && loader.isClientBidding() && loader.isBidValid() && !loader.filtered) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return true;
        }
        if (!loader.loadFinished || !loader.loadSucceeded) {
            ready = false;
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
        return ready;
    }

    public AdWaterfall2 getNextLayer() {
        long timestamp = System.currentTimeMillis();
        AdWaterfall2 layer = nextLayer;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return layer;
    }

    /**
     * Waterfall form: asks adConfig to load `key` only when the server side is resolved (with a
     * node, answered and forced or complete; without one, an empty answer or header bidding) and
     * the chain is complete unless header bidding. With shouldRefresh it reloads at once if a
     * result is shown, and otherwise waits until processLoader has run.
     */
    @Override
    public void onRefresh() {
        long timestamp = System.currentTimeMillis();
        if (biddingMode) {
            refreshStatus();
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        AdWaterfall2 node = serverNode;
        if (node != null) {
            if (!fallbackEnabled) {
                LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
            if (!node.isForcedRequest && !node.checkChainCycle()) {
                LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
        } else if (!fallbackEnabled && !useHeaderBidding) {
            LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        if (shouldRefresh) {
            if (isDisplaying && getAvailableLoader() != null) {
                LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
                getAdConfig().loadAd(key);
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
            if (!waitingForResult) {
                LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107508L) {
                    System.out.println(l + "");
                }
                return;
            }
        }
        if (!useHeaderBidding && !checkChainCycle()) {
            LogUtil.logDebugAtLevel(logTitle, logPrefix + StringDecoder.decode(""), 2);
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode(""));
        getAdConfig().loadAd(key);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Bidding-mode handling of one loader's result, in order: late successes are posted again and
     * recorded; header bidding only reports stats; bids below adConfig's floor become filtered
     * failures; unloaded compare loaders start a compare with a per-loader timeout; ready loaders
     * are queued and the top loaded loader moved to the front; once all are done the decider runs,
     * or onPrepare is called when every loader failed.
     */
    public void onBiddingLoaderFinished(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (isDestroyed()) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        Boolean timeoutFlag = loaderTimeoutMap.get(loader);
        if (loader.loadSucceeded) {
            boolean lateSuccess;
            // Example: a client bid whose compare timed out (map TRUE) and then succeeds is late;
            // removing the entry makes it count as late only once.
            if (loader.isClientBidding() && Boolean.TRUE.equals(timeoutFlag)) {
                loaderTimeoutMap.remove(loader);
                lateSuccess = true;
            } else if (!loader.isBidLoader() && !loader.isCached()
                    || !useHeaderBidding) {
                lateSuccess = false;
            } else {
                lateSuccess = true;
            }
            if (lateSuccess) {
                LogUtil.logErrorDefault(logTitle, logTitle + StringDecoder.decode("") + loader.getPositionId());
                log.append(StringDecoder.decode(""));
                dispatchToChain(loader);
                recordEvent(requestId, loader);
                if (isDisplaying) {
                    AdRequestManager controller = adConfig;
                    if (controller != null) {
                        controller.loadAd(requestId);
                    }
                }
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return;
            }
        }
        if (useHeaderBidding) {
            if (loader.isClientBidding() && loader.isBidValid()
                    && !loaderTimeoutMap.containsKey(loader)) {
                long uptimeMillis = SystemClock.uptimeMillis();
                loader.getStatBean().setFinishTime(uptimeMillis);
                if (loader.isClientBidding()) {
                    loader.getStatBean().setBidTime(uptimeMillis);
                }
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                // Stats report with code 500 for a valid client bid that finished with no compare
                // entry in the timeout map.
                AdReporter3.reportWithCode(loader.getStatBean(), 500, StringDecoder.decode(""));
            } else {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            }
            onRefresh();
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        if (adConfig.hasFloorPrice() && loader.isBidLoader()) {
            Double floorPrice = adConfig.getBidLimitEcpm();
            double ecpm = loader.getEcpm();
            // 出价低于底价的流量视为失败
            if (ecpm < floorPrice) {
                loader.loadFinished = true;
                loader.loadSucceeded = false;
                loader.filtered = true;
                LogUtil.logErrorDefault(logTitle, StringDecoder.decode("") + getPosId() + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + floorPrice + StringDecoder.decode(""));
                if (loader.isBidValid()) {
                    loader.callbackError(515, StringDecoder.decode(""));
                }
            }
        }
        // A complete chain cancels pending round timeouts and notifies the strategy before the
        // per-loader work below.
        if (checkChainCycle()) {
            delayHandler.removeCallbacksAndMessages(null);
            loadStrategy.onLoadFinished();
        }
        if (!loaderTimeoutMap.containsKey(loader) && loader instanceof PriceCompareAdLoader && loader.isBidLoader()
                && loader.isClientBidding() && !loader.loadSucceeded
                && !loader.filtered) {
            // FALSE marks a compare in progress so this branch is not entered again, and
            // checkAllReady keeps waiting until the loader finishes or the timeout sets TRUE.
            loaderTimeoutMap.put(loader, Boolean.FALSE);
            scheduleCompareTimeout(loader);
            LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + loader.getFlowId() + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode(""));
            ((PriceCompareAdLoader) loader).startCompare();
            loader.getStatBean().setShowTime(SystemClock.uptimeMillis());
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        LogUtil.logDebug(logTitle, logPrefix + StringDecoder.decode("") + loader.getFlowId() + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode(""));
        // The finished loader cancels its own compare timeout and drops its entry, so a pending
        // message cannot flag it afterwards.
        loadHandler.removeMessages(1, loader);
        loaderTimeoutMap.remove(loader);
        if (isLoaderReady(loader)) {
            if (loader.loadSucceeded) {
                addSucceededLoader(loader);
                log.append(StringDecoder.decode(""));
                // The successful loader is moved to the end of the result chain, then the top
                // loaded loader is moved to the front unless a result is already shown.
                removeLoader(loader, false);
                recordEvent(requestId, loader);
                log.append(StringDecoder.decode(""));
                appendToResult(loader);
            }
            AdLoader topLoader = findTopLoader();
            if (topLoader != null) {
                topLoader.attachTo(this);
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + topLoader.getPositionId() + StringDecoder.decode("") + topLoader.getEcpm());
                if (!isDisplaying) {
                    log.append(StringDecoder.decode(""));
                    removeLoader(topLoader, false);
                    prependLoader(topLoader);
                }
            }
            if (checkAllReady()) {
                delayHandler.removeCallbacksAndMessages(null);
                if (topLoader != null) {
                    satisfied = true;
                    LogUtil.logInfoDefault(logTitle, logPrefix + topLoader.getPositionId() + StringDecoder.decode("") + topLoader.getAdInfo().getSourceType() + StringDecoder.decode(""));
                }
                postShowCurrentAd();
            } else {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        // A loader that is not ready, such as a failed or filtered one, can still be the last
        // result, so the round is decided if any loaded loader exists.
        if (checkAllReady() && findTopLoader() != null) {
            delayHandler.removeCallbacksAndMessages(null);
            satisfied = true;
            postShowCurrentAd();
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return;
        }
        // Every examined loader failed, so the strategy is asked to prepare its next step.
        if (allLoadersFailed()) {
            delayHandler.removeCallbacksAndMessages(null);
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            loadStrategy.onPrepare();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * The decider runs on a worker thread, so callers return before any decision is made.
     */
    public void postShowCurrentAd() {
        long timestamp = System.currentTimeMillis();
        ThreadUtils.runInWorkThread(() -> showCurrentAd(), false);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    public void setNextLayer(AdWaterfall2 layer) {
        long timestamp = System.currentTimeMillis();
        nextLayer = layer;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    /**
     * Waterfall-mode handling of one loader's result: the primary's compare result is delivered or
     * reopened, a compare loader's success cancels its timeout, header bidding only reports stats,
     * a ready loader moves the best loader to the front and runs runRequest once the chain
     * completes, and an all-failed chain is released and handed to the strategy.
     */
    public void onLoaderFinished(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (isDestroyed()) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        AdLoader primary = primaryLoader;
        if (primary != null && loader == primary) {
            // After the timeout the round has moved on, so a successful client bid from the
            // primary is only kept in lateLoaders.
            if (timedOut) {
                LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
                if (loader.isBidLoader() && loader.isClientBidding()
                        && loader.loadSucceeded) {
                    lateLoaders.add(loader);
                }
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return;
            }
            if (loader.isBidLoader() && loader.isClientBidding()) {
                delayHandler.removeCallbacksAndMessages(null);
                if (loader.loadSucceeded) {
                    addSucceededLoader(loader);
                    onBestLoaderChosen(loader, serverLoader);
                    AdLoader showLoader = getAvailableLoader();
                    String before = showLoader != null
                            ? StringDecoder.decode("") + showLoader.getFlowId()
                            + StringDecoder.decode("") + showLoader.getPositionId()
                            + StringDecoder.decode("") + showLoader.getEcpm()
                            + StringDecoder.decode("") : "";
                    LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + before);
                    LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
                    setResultLoader(showLoader);
                    AdLoader resultLoader = getAvailableLoader();
                    String after = resultLoader != null
                            ? StringDecoder.decode("") + resultLoader.getFlowId()
                            + StringDecoder.decode("") + resultLoader.getPositionId()
                            + StringDecoder.decode("") + resultLoader.getEcpm()
                            + StringDecoder.decode("") : "";
                    LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + after);
                    ThreadUtils.runInUiThread(() -> notifyAdLoaded());
                    isDisplaying = true;
                    AdRequestManager controller = adConfig;
                    if (controller != null) {
                        controller.loadAd(requestId);
                    }
                    long l = System.currentTimeMillis() - timestamp;
                    if (l > 1751269107507L) {
                        System.out.println(l + "");
                    }
                    return;
                }
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + primaryLoader.getPositionId());
                LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode("") + primaryLoader.getPositionId(), logLevel);
                // The primary's compare failed, so the round is reopened; control then continues
                // to the checks below with the same loader.
                processLoader(primaryLoader);
            }
        }
        AdLoader comparing = comparingLoader;
        // Either outcome ends handling here; on failure the pending startLoader timeout is what
        // reprocesses the loader.
        if (comparing != null && loader == comparing) {
            if (loader.loadSucceeded) {
                delayHandler.removeCallbacksAndMessages(null);
                recordEvent(requestId, loader);
                comparingLoader = null;
                LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
            } else {
                LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode(""), logLevel);
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        if (useHeaderBidding) {
            if (loader.isClientBidding() && loader.isBidValid()
                    && !loader.loadFinished) {
                long uptimeMillis = SystemClock.uptimeMillis();
                loader.getStatBean().setFinishTime(uptimeMillis);
                if (loader.isClientBidding()) {
                    loader.getStatBean().setBidTime(uptimeMillis);
                }
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
                AdReporter3.reportWithCode(loader.getStatBean(), 500, StringDecoder.decode(""));
            } else {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            }
            if (fallbackEnabled) {
                onRefresh();
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        if (isLoaderReady(loader)) {
            if (loader.loadSucceeded) {
                addSucceededLoader(loader);
            }
            AdLoader bestLoader = findBestLoader();
            if (bestLoader != null) {
                LogUtil.logInfoAtLevel(logTitle, logPrefix + StringDecoder.decode("") + bestLoader.getPositionId() + StringDecoder.decode("") + bestLoader.getEcpm(), 2);
                log.append(StringDecoder.decode(""));
                removeLoader(bestLoader, false);
                prependLoader(bestLoader);
            }
            if (checkChainCycle()) {
                delayHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    satisfied = true;
                }
                postRunRequest();
            } else {
                LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            }
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        // A failed result can still complete the chain, so decide now if some other loader is
        // ready.
        if (checkChainCycle() && hasReadyLoader()) {
            delayHandler.removeCallbacksAndMessages(null);
            satisfied = true;
            postRunRequest();
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        // Nothing can be shown: the chain is released with releaseHead(true) and onReleased lets
        // the strategy try to show.
        if (canShowNext()) {
            delayHandler.removeCallbacksAndMessages(null);
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            releaseHead(true);
            onReleased();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Like onLoaderStart, logs the loader, routes it to the mode's handler and refreshes unless
     * header bidding is on before a server answer; in bidding mode it also tells the loader the
     * current winner.
     */
    @Override
    public void onLoaderAttached(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + loader.getLayerIndex() + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode(""));
        log.append(StringDecoder.decode(""))
                .append(loader.getPositionId()).append(StringDecoder.decode(""))
                .append(loader.getAdType()).append(StringDecoder.decode(""));
        if (biddingMode) {
            onBiddingLoaderFinished(loader);
            updateCompareTarget(loader);
        } else {
            onLoaderFinished(loader);
        }
        if (!useHeaderBidding || fallbackEnabled) {
            onRefresh();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
    }

    public boolean hasReadyLoader() {
        long timestamp = System.currentTimeMillis();
        boolean ready = findBestLoader() != null;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return ready;
    }

    /**
     * Feeds a cached loader through the same path as a fresh result; under header bidding its ecpm
     * is zeroed first and its status set to 2 afterwards.
     */
    public void handleCachedLoader(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (useHeaderBidding) {
            loader.setEcpm(0.0);
        }
        loader.resetState();
        activateLoader(loader);
        if (biddingMode) {
            onBiddingLoaderFinished(loader);
        } else {
            onLoaderFinished(loader);
        }
        if (useHeaderBidding) {
            loader.setStatus(2);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * 找到已加载成功的流量中出价最高的
     */
    public AdLoader findTopLoader() {
        // Unlike findBestLoader, only loaders that finished successfully count, and only the first
        // 25; null prices are skipped and ties keep the earlier loader. Example: loaded 2.0 and
        // 4.0 plus an unloaded valid client bid at 9.0 return the 4.0 loader.
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head;
        AdLoader topLoader = null;
        if (loader == null) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107508L) {
                System.out.println(l + "");
            }
            return null;
        }
        for (int i = 25; loader != null && i > 0; i--, loader = loader.getNext()) {
            if (isLoaderReady(loader) && loader.loadFinished
                    && loader.loadSucceeded) {
                if (topLoader != null || loader.bidPrice == null) {
                    Double price = loader.bidPrice;
                    if (price == null || !(price > topLoader.bidPrice)) {
                        continue;
                    }
                }
                topLoader = loader;
            }
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107508L) {
            System.out.println(l + "");
        }
        return topLoader;
    }

    public void postRunRequest() {
        long timestamp = System.currentTimeMillis();
        ThreadUtils.runInWorkThread(() -> runRequest(), false);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Starts a round: clears lateLoaders, returns if the strategy is unavailable, calls load on
     * every loader and tracks `key` once per loader, then arms the strategy's begin task after
     * timeoutMillis and reports the load start.
     */
    @Override
    public void onReset() {
        long timestamp = System.currentTimeMillis();
        lateLoaders.clear();
        if (!loadStrategy.checkAvailable()) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > 1751269107507L) {
                System.out.println(l + "");
            }
            return;
        }
        AdLoader loader = head;
        LogUtil.logInfoDefault(logTitle,
                new StringBuilder().append(logPrefix)
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(biddingMode ? ""
                : "")).toString());
        for (; loader != null; loader = loader.getNext()) {
            String state = StringDecoder.decode(loader.isCached() ? ""
                    : loader.isClientBidding() ? ""
                    : loader.isBidLoader() ? "" : "");
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + loader.getLayerIndex() + StringDecoder.decode("") + loader.getPositionId() + StringDecoder.decode("") + loader.getAdInfo().getSourceType() + StringDecoder.decode("") + state + StringDecoder.decode(""));
            loader.load();
            getAdConfig().track(key);
        }
        delayHandler.postDelayed(loadStrategy.getBeginTask(), timeoutMillis);
        new AdRequestManager.LoadStartReport(adConfig).report();
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * True when each of the first 25 loaders has finished or is a client bid whose compare timed
     * out; an empty chain gives true. Example: finished, timed-out client bid, pending gives
     * false.
     */
    public boolean checkAllReady() {
        long timestamp = System.currentTimeMillis();
        AdLoader loader = head;
        int i = 25;
        while (true) {
            boolean timedOutLoaded = true;
            if (loader == null || i <= 0) {
                break;
            }
            Boolean timeoutFlag = loaderTimeoutMap.get(loader);
            if (!loader.isClientBidding() || !Boolean.TRUE.equals(timeoutFlag)) {
                timedOutLoaded = false;
            }
            if (!loader.loadFinished && !timedOutLoaded) {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return false;
            }
            i--;
            loader = loader.getNext();
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
        return true;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onLoaderStart(AdLoader loader) {
        long timestamp = System.currentTimeMillis();
        if (LogUtil.isDebug()) {
            LogUtil.logInfoDefault(logTitle,
                    String.format(StringDecoder.decode(""),
                    logPrefix, Integer.valueOf(loader.getLayerIndex()), loader.bidPrice,
                    loader.getPositionId(), loader.getAdInfo().getSourceType()));
        }
        log.append(StringDecoder.decode(""))
                .append(loader.getPositionId()).append(StringDecoder.decode(""))
                .append(loader.getAdType()).append(StringDecoder.decode(""));
        if (biddingMode) {
            onBiddingLoaderFinished(loader);
        } else {
            onLoaderFinished(loader);
        }
        if (!useHeaderBidding || fallbackEnabled) {
            onRefresh();
        }
        // Activation follows routing, so the handlers see the loader before setActivated(true) is
        // applied.
        activateLoader(loader);
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Returns null until the round is satisfied; after that, the head's showable loader.
     */
    @Override
    public AdLoader getLoader(boolean allowFallback) {
        long timestamp = System.currentTimeMillis();
        if (satisfied) {
            AdLoader loader = head;
            if (loader != null) {
                AdLoader showLoader = loader.getShowableLoader();
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return showLoader;
            }
            if (!allowFallback) {
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return null;
            }
            AdLoader picked = getLoader(false);
            if (picked != null) {
                LogUtil.logInfo(logTitle, logPrefix + StringDecoder.decode("") + picked.getPositionId(), logLevel);
                prependLoader(picked);
                AdLoader showLoader = getAvailableLoader();
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return showLoader;
            }
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
        return null;
    }

    @Override
    public void onReleased() {
        long timestamp = System.currentTimeMillis();
        loadStrategy.tryShow();
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * biddingMode is derived from the strategy's class here, so setting the strategy fixes which
     * decider handles every later result.
     */
    public void setLoadStrategy(AdLifecycleListener strategy) {
        long timestamp = System.currentTimeMillis();
        loadStrategy = strategy;
        biddingMode = strategy instanceof BiddingAdSource || strategy instanceof AdBidController;
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Only a decided round exposes the head's loader as current; scheduleNext, updateCompareTarget
     * and runRequest rely on null before that.
     */
    public AdLoader getCurrentLoader() {
        long timestamp = System.currentTimeMillis();
        if (satisfied) {
            AdLoader loader = head;
            if (loader != null) {
                AdLoader currentLoader = loader.getHeadLoader();
                long l = System.currentTimeMillis() - timestamp;
                if (l > 1751269107507L) {
                    System.out.println(l + "");
                }
                return currentLoader;
            }
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
        return null;
    }

    /**
     * Ends the load after an empty server answer: clears primaryLoader, notifies loaded if an
     * available loader remains or failed otherwise, marks the round displaying and asks adConfig
     * to load requestId.
     */
    public void finishLoad() {
        long timestamp = System.currentTimeMillis();
        onRefresh();
        setResultLoader(null);
        AdLoader loader = getAvailableLoader();
        if (loader != null) {
            adLoaded = true;
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            ThreadUtils.runInUiThread(() -> notifyLoaderLoaded(loader));
        } else {
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode("") + errorInfo);
            LogUtil.logInfoDefault(logTitle, logPrefix + StringDecoder.decode(""));
            ThreadUtils.runInUiThread(() -> notifyAdFailed());
        }
        isDisplaying = true;
        AdRequestManager controller = adConfig;
        if (controller != null) {
            controller.loadAd(requestId);
        }
        long l = System.currentTimeMillis() - timestamp;
        if (l > 1751269107507L) {
            System.out.println(l + "");
        }
    }

    /**
     * Subclass hook, called with the winner and serverLoader whenever the winner is a bid or
     * cached loader.
     */
    public abstract void onBestLoaderChosen(AdLoader loader, AdLoader serverLoader);

    /** 还有加载器没加载完 */
    @Override
    public boolean isLoading() {
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

    /** 展示本轮选出的加载器；没有时交给下一层 */
    @Override
    public void showAd(Activity activity, int index) {
        // Falls back to nextLayer when this layer has no showable loader, and reports a show
        // failure to the listener only when neither exists.
        AdLoader loader = getLoader(true);
        if (loader != null) {
            loader.show(activity, index);
        } else if (nextLayer != null) {
            nextLayer.showAd(activity, index);
        } else if (listener != null) {
            listener.onAdShowFailed();
        }
    }
}
