/*
 * Reuses the Baidu interstitial loader and differs only in reporting SPLASH as its ad source type.
 * The constructor passes every argument to the superclass.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

public class SplashAdSource extends BaiduInterstitialLoader {
    public SplashAdSource(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem adPositionItem, AdListener2 adListener2, AdContainer adContainer, String chainId) {
        super(context, adRequest, adPositionItem, adListener2, adContainer, chainId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        // The timing wrapper prints only when elapsed milliseconds exceed the constant; the method
        // returns SPLASH on every call.
        long eventId = System.currentTimeMillis();

        AdSourceType av = AdSourceType.SPLASH;

        long ttime = System.currentTimeMillis() - eventId;
        if (ttime > 1751269112592L) {
            System.out.println(ttime + "ms)");
        }

        return av;
    }

}
