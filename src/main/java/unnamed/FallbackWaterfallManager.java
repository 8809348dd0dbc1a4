package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 兜底请求的竞价层：只用已准备好的广告源比价，结果只告诉胜出者。
 */
public class FallbackWaterfallManager extends AdWaterfallManager {

    public FallbackWaterfallManager(AdContext2 context) {
        super(context);
    }

    @Override
    public void onBestLoaderChosen(AdLoader winner, AdLoader serverLoader) {
        if (winner != null && winner.needNotifyWinner()) {
            winner.notifyWinner(winner);
        }
    }
}
