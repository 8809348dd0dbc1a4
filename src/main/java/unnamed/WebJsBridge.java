/*
 * Exposes two methods to page JavaScript in a WebView. One reads a URL from its JSON argument and
 * loads it into an ObservableWebView field of the current top activity, which it finds by
 * reflection. The other adds a count from its JSON argument to the wallpaper helper's saved total.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.yao.guang.pack.view.ObservableWebView;
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

    @JavascriptInterface
    public void moveIntegral(JSONObject jj)
            throws JSONException {

        // If the top activity is null, getClass throws inside the try below and the error is only
        // printed.
        Activity mActivity = ActivityUtils.getTopActivity();

        String url = jj.optString(StringDecoder.decode(""));

        if (!StringUtils.isEmpty(url)) {
            try {
                Class<?> cls = mActivity.getClass();
                Field declaredField = cls.getDeclaredField(StringDecoder.decode(""));
                declaredField.setAccessible(true);
                Object data = declaredField.get(mActivity);
                // The field value is used only when it is an ObservableWebView; otherwise the call
                // does nothing.
                if (data instanceof ObservableWebView) {
                    ((ObservableWebView) data).loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void rewardFreeChance(JSONObject jj)
            throws JSONException {
        // A missing or non-numeric field gives 0, which is still passed on.
        int savedCount = jj.optInt(StringDecoder.decode(""), 0);
        WallPaperModuleHelper.INSTANCE.addSavedCount(savedCount);
    }
}
