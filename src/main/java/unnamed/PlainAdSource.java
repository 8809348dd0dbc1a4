package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 没有服务端竞价时竞价层的一轮：各广告源加载完就比价展示，都失败了交给下一层。
 */
public class PlainAdSource implements AdLifecycleListener {

    protected final AdWaterfallManager manager;

    public PlainAdSource(AdWaterfallManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean checkAvailable() {
        if (manager.isChainEmpty()) {
            tryShow();
            return false;
        }
        return true;
    }

    /** 等待超时：用已加载到的广告 */
    @Override
    public Runnable getBeginTask() {
        return manager::scheduleNext;
    }

    @Override
    public void onLoadFinished() {
        AdLoader top = manager.findTopLoader();
        manager.started = top != null;
        manager.scheduleNext();
    }

    @Override
    public void onPrepare() {
        tryShow();
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void tryShow() {
        if (manager.nextLayer != null) {
            manager.nextLayer.onReset();
        } else {
            manager.started = false;
            manager.scheduleNext();
        }
    }
}
