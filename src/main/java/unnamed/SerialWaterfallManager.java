package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 竞价层：本层各竞价广告源一起加载，出价最高的胜出，告诉胜出与落败的广告源结果。
 */
public class SerialWaterfallManager extends AdWaterfallManager {

    public SerialWaterfallManager(AdContext2 context) {
        super(context);
    }

    @Override
    public void onBestLoaderChosen(AdLoader winner, AdLoader serverLoader) {
        for (AdLoader loader = head; loader != null; loader = loader.getNext()) {
            if (loader.needNotifyWinner()) {
                loader.notifyWinner(winner);
            }
        }
        if (serverLoader != null && serverLoader != winner && serverLoader.needNotifyWinner()) {
            serverLoader.notifyWinner(winner);
        }
    }
}
