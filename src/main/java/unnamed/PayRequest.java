package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import com.dalritro.pipi.wallpaper.base.AliPayHelper;
import com.dalritro.pipi.wallpaper.base.EventHelper;
import com.dalritro.pipi.wallpaper.base.bean.BeanType;
import com.dalritro.pipi.wallpaper.base.enum_class.PayType;
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase of a VIP product, as a pay page hands it to {@code PayManager.pay}: the page, the product,
 * the pay channel, the events it reports under, who hears the result, the Alipay return helper and the
 * "agree to auto-renewal" box of the page (if it has one). {@link #getAgreed()} is true until a failed
 * attempt has been answered (retry offer / detain dialog), so a second failure ends the purchase.
 */
public class PayRequest {

    private final Activity activity;
    private final VipProductBean goodsInfo;
    private PayType payType = PayType.ALI;
    private EventHelper eventHelper;
    private BeanCallback<Integer, Integer> callback;
    private AliPayHelper aliPayHelper;
    private CheckBox checkBox;
    private boolean agreed = true;
    private String extra = "";

    public PayRequest(Activity activity, VipProductBean goodsInfo) {
        this.activity = activity;
        this.goodsInfo = goodsInfo;
    }

    /** What a single-pay order unlocks: the kind and the id of the content. */
    public static String createExtra(BeanType beanType, String execId) {
        try {
            return new JSONObject().put("beanType", beanType.getCode()).put("execId", execId).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public VipProductBean getGoodsInfo() {
        return goodsInfo;
    }

    public VipProductBean getProduct() { return goodsInfo; }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    /** The pay mode the events report: the channel paid through. */
    public PayType getPayMode() {
        return payType;
    }

    public EventHelper getEventHelper() {
        return eventHelper;
    }

    public void setEventHelper(EventHelper eventHelper) {
        this.eventHelper = eventHelper;
    }

    /** Reports this purchase's events under [eventHelper]. */
    public void attach(EventHelper eventHelper) {
        this.eventHelper = eventHelper;
    }

    public BeanCallback<Integer, Integer> getCallback() {
        return callback;
    }

    public void setCallback(BeanCallback<Integer, Integer> callback) {
        this.callback = callback;
    }

    // The names the pay pages hand the callback, helper and agreement box by.
    public void setListener(BeanCallback<Integer, Integer> callback) { setCallback(callback); }
    public void setPayListener(BeanCallback<Integer, Integer> callback) { setCallback(callback); }
    public void setListener(AliPayHelper aliPayHelper) { setAliPayHelper(aliPayHelper); }
    public void setAgreeView(CheckBox checkBox) { setCheckBox(checkBox); }
    public void setAgreeBox(CheckBox checkBox) { setCheckBox(checkBox); }

    public AliPayHelper getAliPayHelper() {
        return aliPayHelper;
    }

    public void setAliPayHelper(AliPayHelper aliPayHelper) {
        this.aliPayHelper = aliPayHelper;
    }

    public void setPayHelper(AliPayHelper aliPayHelper) {
        setAliPayHelper(aliPayHelper);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public boolean getAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
