/*
 * Decides whether a primary ad loader gets linked to a second loader, based on whether the primary
 * reports an ad ready. Each method logs first and returns at once when the primary is null.
 * Otherwise it picks the second loader and attaches it only to a ready primary; a primary that is
 * not ready is only logged. Both methods time their own run, and the class keeps no state beyond
 * two constant log tags.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

public class AdLoaderRouter {
    private static final String logTag = StringDecoder.decode("");
    private static final String errorTag = StringDecoder.decode("");

    public static void showWithFallback(AdLoader primaryLoader, AdLoader fallbackLoader) {
        long start = System.currentTimeMillis();
        LogUtil.logInfoAtLevel(logTag, StringDecoder.decode(""), 2);
        if (primaryLoader == null) {
            long end = System.currentTimeMillis();
            if (end-start> 1751269107536L){
                System.out.println(end-start+"");
            }
            return;
        }
        // A missing fallback is replaced by the primary itself, so a ready primary is attached to
        // itself rather than to null.
        if (fallbackLoader == null) {
            fallbackLoader = primaryLoader;
        }
        // Nothing is attached when the primary is not ready; that branch only logs at level 2.
        if (primaryLoader.isAdReady()) {
            primaryLoader.attachFallback(fallbackLoader);
            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
        } else {
            LogUtil.logInfoAtLevel(logTag, StringDecoder.decode(""), 2);
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107536L){
            System.out.println(end-start+"");
        }
    }

    public static void showWithFallbacks(AdLoader primaryLoader, AdLoader secondaryLoader, AdLoader tertiaryLoader) {
        long start = System.currentTimeMillis();
        LogUtil.logInfoAtLevel(logTag, StringDecoder.decode(""), 2);
        if (primaryLoader == null) {
            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end-start> 1751269107536L){
                System.out.println(end-start+"");
            }
            return;
        }
        // A non-null tertiary loader replaces the secondary, so the secondary is used only when
        // the tertiary is null; when both are null, attachNext receives null.
        if (tertiaryLoader != null) {
            secondaryLoader = tertiaryLoader;
        }
        if (primaryLoader.isAdReady()) {
            // The log text is built from the primary's source name, position id and ecpm, so
            // getSource() must return non-null here.
            primaryLoader.attachNext(secondaryLoader);
            LogUtil.logInfoDefault(logTag,
                StringDecoder.decode("") + primaryLoader.getSource().getSourceName() +
                            StringDecoder.decode("") + primaryLoader.getPositionId() + StringDecoder.decode("") +
                            primaryLoader.getEcpm() + StringDecoder.decode(""));
        } else {
            LogUtil.logInfoAtLevel(logTag,
                StringDecoder.decode("") + primaryLoader.getSource().getSourceName() +
                            StringDecoder.decode("") + primaryLoader.getPositionId() + StringDecoder.decode("") +
                            primaryLoader.getEcpm() + StringDecoder.decode(""),
                2);
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107536L){
            System.out.println(end-start+"");
        }
    }
}
