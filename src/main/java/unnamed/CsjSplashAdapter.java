/*
 * Loads a splash ad through the SDK's native loader, keeps the rendered ad, and passes its show,
 * click and close events to the adapter's callback. onCycleEnded builds the slot with buildAdSlot4
 * and starts the load. The ad is stored only when rendering succeeds, so showAd, getBidData and
 * fetchBidJson see null before that. getSlotKey builds a slot by the same rules to get a bidding
 * token. When the position config turns on click-eye, showAd hands the shown ad to
 * SplashClickEyeHelper and the shared ClickEyeManager. The static accessors at the end give the
 * anonymous listeners the adapter's tag, callback and failure handlers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 穿山甲开屏广告适配器加载实现类
 * 管理开屏广告的完整生命周期，包括点击眼广告功能。
 */
public class CsjSplashAdapter extends CsjBiddingAdLoader {

    /**
     * Assigned in onSplashRenderSuccess or through setSplashAd; it stays null until a render
     * succeeds, and while it is null showAd does nothing and getBidData returns null.
     */
    private CSJSplashAd splashAd;
    // 是否使用ICON加载
    private final boolean useIcon;
    // 广告点击眼监听器
    private SplashClickEyeHelper clickEyeListener;
    // 广告点击眼广告管理器
    private ClickEyeManager clickEyeManager;

    /**
     * 构造函数 - 初始化穿山甲开屏广告适配器
     *
     * @param context        上下文环境
     * @param client         广告客户端
     * @param config         广告位配置
     * @param callback       广告回调
     * @param container      广告容器
     * @param params         请求参数
     */
    public CsjSplashAdapter(Context context,
                            AdRequest client,
                            PositionConfigBean.PositionConfigItem config,
                            AdListener2 callback,
                            AdContainer container,
                            String params
    ) {
        super(context, client, config, callback, container, params);
        //指定是否拉取点击眼
        useIcon = config.isUseIcon();
    }

    /**
     * 构建广告请求参数
     * <p>
     * 穿山甲开屏广告特殊处理：
     * 1. 当useIcon=true时，使用动态计算的容器尺寸
     * 2. 否则使用默认构建逻辑
     *
     * @return 构建好的穿山甲AdSlot请求参数
     */
    private AdSlot buildAdSlot4() {
        AdSlot adSlot;
        // Only the click-eye path builds the slot here; the other path takes the base class slot
        // unchanged.
        if (useIcon) {
            // 开屏广告要设置宽高度
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(1080, 1920);

            // The size starts at 1080x1920 and is replaced when a container view exists. For
            // example, a laid-out 1080x2340 view gives 1080x2340. A view reporting 0 for width or
            // height gives the app screen size. With no container or no view, 1080x1920 stays.
            if (container != null) {
                ViewGroup containerView = container.getContainerView();
                if (containerView != null) {
                    int containerWidth = containerView.getWidth();
                    int containerHeight = containerView.getHeight();
                    if (containerWidth > 0 && containerHeight > 0) {
                        adSlotBuilder.setImageAcceptedSize(containerWidth, containerHeight);
                    } else {
                        adSlotBuilder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                    }
                }
            }

            // The bid payload is attached only when bidAdm is non-empty, so a null or "" value
            // requests without a bid.
            if (!TextUtils.isEmpty(bidAdm)) {
                adSlotBuilder.withBid(bidAdm);
            }
            // 设置其他标准配置
            applyAdSlotConfig(adSlotBuilder);
            // applyAdSlotConfig runs before build, so any setting it makes to the builder is part
            // of the returned slot.
            adSlot = adSlotBuilder.build();

        } else {
            // Delegates to the base class builder, so the container-based sizing above applies
            // only when useIcon is true.
            adSlot = buildAdSlot();
        }
        return adSlot;
    }

    /**
     * 检查点击眼展示状态
     */
    private void checkSplashResult() {
        // Reports the shared manager's showing state only when click-eye is on and bindClickEye
        // has set clickEyeManager; with click-eye on but nothing bound, it does nothing.
        if (useIcon && clickEyeManager != null) {
            boolean showing = clickEyeManager.isShowing();
            String message = StringDecoder.decode("") + showing;
            LogUtil.logWarnDefault(null, message);
            // 调试模式下点击眼未展示时提示
            if (SdkCore.isDebugEnabled() && !showing) {
                // The toast appears only in debug mode, and only when the click-eye view is not
                // showing.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } else if (!useIcon) {
            LogUtil.logDebug(null, StringDecoder.decode(""));
        }
    }

    /**
     * 广告展示方法主要用于开屏广告场景下的广告展示
     * 其主要功能是根据不同的广告类型执行相应的展示逻辑
     *
     * @param activity 显示广告的活动实例，用于绑定广告或展示广告界面
     */
    @Override
    public void showAd(Activity activity) {
        // Does nothing until a render has succeeded and the container has a view, so calling it
        // early shows nothing and reports no error.
        if (splashAd != null && container != null && container.getContainerView() != null) {

            // 将开屏广告内容渲染到指定容器
            splashAd.showSplashView(container.getContainerView());
            // Click-eye binding uses the splash view that getSplashView returns after the ad has
            // been rendered into the container.
            if (useIcon) {
                LogUtil.logWarnDefault(tag, StringDecoder.decode(""));
                // 绑定点击眼
                bindClickEye(activity, splashAd, splashAd.getSplashView());

            } else {
                LogUtil.logInfoDefault(tag, StringDecoder.decode(""));
            }
        }

    }

    /**
     * 获取广告类型
     * <p>
     * 返回穿山甲开屏广告类型标识
     *
     * @return 穿山甲开屏广告类型
     */
    @Override
    public AdSourceType getAdType() {
        return AdSourceType.SPLASH;
    }

    /**
     * 加载广告数据。
     * 重写基类方法以提供特定广告类型的加载实现。
     */
    @Override
    public void onCycleEnded() {
        // Starts the request. The third argument to loadSplashAd, 5000, is the load timeout in
        // milliseconds. Results arrive only through the listener below; this method returns
        // nothing.
        final AdSlot adSlot = buildAdSlot4();
        TTAdNative adNative = createAdNative2();
        // 加载广告
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Rendering success, not load success, is treated as "loaded": onSplashLoadSuccess is
            // empty, so the ad, the extra parameters and onAdLoaded all come from here.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.logInfoDefault(getSlotIdB(CsjSplashAdapter.this), StringDecoder.decode(""));
                // Stored before onAdLoaded fires, so a callback that reacts by calling showAd
                // finds the ad.
                splashAd = ad;
                // 渲染成功
                setExtraParams(ad.getMediaExtraInfo()); // 提取媒体扩展信息
                // 初始化回调
                if (getCallbackO(CsjSplashAdapter.this) != null) {
                    getCallbackJ(CsjSplashAdapter.this).onAdLoaded();
                }
                // 设置下载回调
                if (ad.getInteractionType() == 4) {
                    // A download listener is attached only when the interaction type equals 4; ads
                    // with any other type get none.
                    ad.setDownloadListener(new AdDownloadListener(CsjSplashAdapter.this));
                }

                // 设置广告事件监听
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    /**
                     * 广告展示时触发
                     * @param ad 广告对象
                     */
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        LogUtil.logInfoDefault(getSlotIdF(CsjSplashAdapter.this), StringDecoder.decode(""));
                        // 显示回调
                        if (getCallbackA(CsjSplashAdapter.this) != null) {
                            getCallbackN(CsjSplashAdapter.this).onAdShowed();
                        }

                    }

                    /**
                     * 广告被点击时触发
                     * @param ad 广告对象
                     */
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        LogUtil.logInfoDefault(getTagCopy(CsjSplashAdapter.this), StringDecoder.decode(""));
                        // 点击回调
                        if (getCallbackK(CsjSplashAdapter.this) != null) {
                            getCallbackI(CsjSplashAdapter.this).onAdClicked();
                        }

                    }


                    /**
                     * 广告关闭时触发
                     * @param ad 广告对象
                     * @param closeType 关闭类型
                     */
                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        LogUtil.logInfoDefault(getSlotIdA(CsjSplashAdapter.this), StringDecoder.decode("") + closeType);
                        // Runs before the callbacks below, so its log and toast show the click-eye
                        // state before listeners react to the close.
                        checkSplashResult();

                        // Every close type ends with onAdClosed. Only types 2 and 4 also call
                        // onAdFinished, which runs first. Types 1, 3 and any other value differ
                        // only in what they log.
                        switch (closeType) {
                            case 1:
                                LogUtil.logInfoDefault(getSlotIdD(CsjSplashAdapter.this), StringDecoder.decode(""));
                                if (getCallbackE(CsjSplashAdapter.this) != null) {
                                    getCallbackB(CsjSplashAdapter.this).onAdClosed();
                                }
                                break;
                            case 2:
                            case 4:
                                LogUtil.logInfoDefault(getSlotIdH(CsjSplashAdapter.this), StringDecoder.decode(""));
                                if (getCallbackM(CsjSplashAdapter.this) != null) {
                                    getCallbackF(CsjSplashAdapter.this).onAdFinished();
                                    getCallbackC(CsjSplashAdapter.this).onAdClosed();

                                }

                                break;
                            case 3:
                                LogUtil.logInfoDefault(getSlotIdG(CsjSplashAdapter.this), StringDecoder.decode(""));
                                if (getCallbackH(CsjSplashAdapter.this) != null) {
                                    getCallbackG(CsjSplashAdapter.this).onAdClosed();
                                }

                                break;
                            default:
                                if (getCallbackD(CsjSplashAdapter.this) != null) {
                                    getCallbackL(CsjSplashAdapter.this).onAdClosed();
                                }
                                break;
                        }
                        // 点击眼未展示时关闭点击眼
                        boolean showing = ClickEyeManager.getInstance().isShowing();
                        // 清理资源
                        if (isUseIcon(CsjSplashAdapter.this) && !showing) {
                            // Uses the singleton rather than the clickEyeManager field. It
                            // dismisses only when click-eye is on and nothing is showing, so a
                            // click-eye view already on screen survives the splash close.
                            ClickEyeManager.getInstance().dismiss();
                        }
                    }

                });

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // A render failure first runs onLoadFailed, then reports the SDK error code and
                // message joined into one string through onLoadError.
                runRenderFailHandler(CsjSplashAdapter.this);
                reportRenderError(CsjSplashAdapter.this, error.getCode() + StringDecoder.decode("") + error.getMsg());
                LogUtil.logInfoDefault(getSlotIdE(CsjSplashAdapter.this), StringDecoder.decode(""));

            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // 在渲染成功回调中处理
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A load failure follows the same order as a render failure: onLoadFailed first,
                // then onLoadError with code and message.
                runFailHandler(CsjSplashAdapter.this);
                reportLoadError(CsjSplashAdapter.this, error.getCode() + StringDecoder.decode("") + error.getMsg());
                LogUtil.logInfoDefault(getSlotIdC(CsjSplashAdapter.this), StringDecoder.decode(""));
            }

        }, 5000);
    }


    /**
     * 获取原始广告对象
     *
     * @return 穿山甲开屏广告对象
     */
    @Override
    public Object getBidData() {
        // Returns the raw SDK ad object, or null when no render has succeeded yet.
        return splashAd;
    }

    /**
     * 获取广告竞价的token值。
     *
     * @return 广告竞价的token值。
     */
    @Override
    public String getSlotKey() {
        // The slot is rebuilt on each call. With click-eye on, the accepted size depends on the
        // container's size at that moment. The token comes from the SDK ad manager, with true and
        // 3 passed as given.
        final AdSlot adSlot = buildAdSlot4();
        return TTAdSdk.getAdManager().getBiddingToken(adSlot, true, 3);
    }


    /**
     * 获取广告竞回应
     *
     * @return 广告竞回应
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        return fetchBidJson();
    }

    public JSONObject fetchBidJson() throws Throwable {
        // Parses whatever splashAd holds at call time, including null before a render succeeds.
        return parseResponseJson(splashAd);
    }

    /**
     * 绑定点击眼广告
     *
     * @param activity     容器的Activity实例，用于广告点击等操作
     * @param cSJSplashAd   穿山甲广告开屏实例
     * @param splashView   开屏广告视图
     */
    private void bindClickEye(Activity activity, CSJSplashAd cSJSplashAd, View splashView) {
        if (cSJSplashAd != null && splashView != null) {
            // The helper's icon flag comes from container.isIconEnabled(), not from the config. A
            // click-eye view therefore needs the config flag, which gates this call in showAd, and
            // the container flag, which gates bindClickEyeView.
            clickEyeListener = new SplashClickEyeHelper(activity, cSJSplashAd, container.getContainerView(), splashView, container.isIconEnabled());
            cSJSplashAd.setSplashClickEyeListener(clickEyeListener);
            clickEyeManager = ClickEyeManager.getInstance();
            // The field holds the shared singleton, so checkSplashResult and the close handler act
            // on the same manager the ad is bound to here.
            clickEyeManager.bindAd(cSJSplashAd, splashView, activity.getWindow().getDecorView());
        }
    }

    /**
     * 穿山甲开屏广告的点击眼监听类
     */
    public static class SplashClickEyeHelper implements CSJSplashAd.SplashClickEyeListener {

        /**
         * Static, so every helper instance logs under one tag.
         */
        private final static String tag = StringDecoder.decode("");
        /**
         * A soft reference lets the Activity be collected while the SDK still holds this listener;
         * get() may then return null, and bindClickEyeView and finishActivity check for that.
         */
        private SoftReference<Activity> activityRef;
        // 穿山甲广告开屏实例
        private CSJSplashAd splashAd;
        // 广告视图显示的容器布局
        private ViewGroup container;
        // 开屏广告视图
        private View splashView;
        // 是否使用图标广告
        private boolean useIcon = false;

        /**
         * 构造函数，初始化广告点击眼辅助类。
         * 通过软引用持有Activity，同时保存广告、容器和点击眼逻辑所需相关视图的引用。
         *
         * @param activity     持有当前活动的引用
         * @param splashAd     穿山甲广告开屏实例
         * @param container    广告视图显示的容器布局
         * @param splashView   开屏广告视图
         * @param useIcon      是否使用图标广告
         */
        public SplashClickEyeHelper(Activity activity, CSJSplashAd splashAd, ViewGroup container, View splashView, boolean useIcon) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.splashView = splashView;
            this.useIcon = useIcon;
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd clickEyeAd) {
            //广告视图此时可以显示到界面上。
            LogUtil.logDebug(tag, StringDecoder.decode(""));
            // Marks the shared manager ready before the show attempt, even when bindClickEyeView
            // returns early.
            ClickEyeManager.getInstance().setReady(true);
            bindClickEyeView(clickEyeAd);
        }

        @Override
        public void onSplashClickEyeClick() {
            LogUtil.logDebug(tag, StringDecoder.decode(""));
        }

        @Override
        public void onSplashClickEyeClose() {
            LogUtil.logDebug(tag, StringDecoder.decode(""));
            // Closing the click-eye view always dismisses the shared manager, whatever its showing
            // state.
            ClickEyeManager clickEyeManager = ClickEyeManager.getInstance();
            clickEyeManager.isShowing();
            clickEyeManager.dismiss();
        }

        private void bindClickEyeView(CSJSplashAd clickEyeAd) {
            // Returns without showing anything when the Activity has been collected, or the ad or
            // container is missing.
            if (activityRef.get() == null || splashAd == null || container == null) {
                return;
            }

            // Also returns when the container's icon flag was false at bind time.
            if (!useIcon) {
                return;
            }

            // The manager is given the original splash view and container. Only when it reports
            // ready does the SDK draw the click-eye view into the same container. The manager is
            // then dismissed.
            ClickEyeManager.getInstance().show(splashView, container, new ClickEyeManager.ClickEyeCallback() {
                @Override
                public void onReady() {
                    // 广告就绪，显示点击眼
                    clickEyeAd.showSplashClickEyeView(container);
                    ClickEyeManager.getInstance().dismiss();
                }

                @Override
                public void onError(int errorCode) {
                }
            });

        }

        /**
         * 结束当前Activity
         * 如果Activity引用为空，则不执行任何操作
         */
        private void finishActivity() {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().finish();
        }
    }

    // 供监听器访问成员的静态方法
    public static String getSlotIdA(CsjSplashAdapter adapter) {
        // All nine tag accessors (getSlotIdA to getSlotIdH and getTagCopy) return the same tag
        // field. All fifteen getCallback accessors below return the same callback field. So in
        // each listener the null check and the later call use the same object, even when their
        // letters differ.
        return adapter.tag;
    }

    public static String getSlotIdB(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdC(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdD(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdE(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdF(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdG(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getSlotIdH(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static String getTagCopy(CsjSplashAdapter adapter) {
        return adapter.tag;
    }

    public static AdListener2 getCallbackA(CsjSplashAdapter adapter) {
        return adapter.callback;
    }

    public static AdListener2 getCallbackB(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackC(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackD(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackE(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackF(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackG(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackH(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackI(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackJ(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackK(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackL(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackM(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackN(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static AdListener2 getCallbackO(CsjSplashAdapter adapter) {
        return adapter.callback;
    }
    public static void runFailHandler(CsjSplashAdapter adapter){
        // Load and render failures reach the same onLoadFailed; only the call site in the listener
        // tells them apart.
        adapter.onLoadFailed();
    }
    public static void runRenderFailHandler(CsjSplashAdapter adapter){
        adapter.onLoadFailed();
    }
    /**
     * Gives outside code access to the private checkSplashResult.
     */
    public static void runCheckSplashResult(CsjSplashAdapter adapter) {adapter.checkSplashResult();}
    public static CSJSplashAd setSplashAd(CsjSplashAdapter adapter, CSJSplashAd splashAd) {
        // Returns the ad it was given, so the assignment can be used inside an expression.
        adapter.splashAd = splashAd;
        return splashAd;
    }
    /**
     * Reads the final flag set from the position config in the constructor.
     */
    public static boolean isUseIcon(CsjSplashAdapter adapter) { return adapter.useIcon; }
    /**
     * Both error reporters forward the message unchanged to onLoadError.
     */
    public static void reportLoadError(CsjSplashAdapter adapter,String error){adapter.onLoadError(error);}
    public static void reportRenderError(CsjSplashAdapter adapter,String error){adapter.onLoadError(error);}
}
