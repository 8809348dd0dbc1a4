/*
 * Fills a banner container with an ad's media: either the ad's own view, or an image fetched from
 * the ad's first image URL through Universal Image Loader. bindMedia is the entry point. For
 * images it creates an ImageView, rounded when corner options were given, and adds it to the
 * container at once. When the bitmap arrives, setBitmapToView is posted to the container and
 * resizes the container height from the bitmap's aspect ratio; a failed load retries once via
 * startLoad and loadImage. For a media view, a global-layout listener sizes it; videoMode is read
 * when bindMedia runs, while imageStyle is read when sizing runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yao.guang.pack.view.RoundImageView;
import com.yao.guang.pack.view.banner_render.ImageStyle;
import com.yao.guang.pack.view.banner_render.VideoMode;
import com.yao.guang.pack.view.media.MediaViewLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerImageLoader extends BaseRenderer {
    public static final String TAG = StringDecoder.decode("");
    
    /**
     * Default imageStyle. In setBitmapToView it makes tall bitmaps keep the 16:9 base height. In
     * applyHeightRatio it chooses which orientation keeps its own ratio.
     */
    public static final int MODE_SINGLE = 1;

    /**
     * URL taken from the ad in bindMedia and reused by displayUrl on the retry path.
     */
    private String imageUrl;
    @ImageStyle
    private int imageStyle = MODE_SINGLE;
    @VideoMode
    private int videoMode = 0;

    public ViewGroup container;

    /**
     * Number of loadImage calls; bindMedia loads through displayUrl directly, so the first failure
     * makes this 1 and retries, and the second makes it 2 and stops.
     */
    private int loadCount;

    /**
     * Keeps setBitmapToView from registering more than one layout-change listener while the
     * container still has zero width.
     */
    private boolean layoutListenerAdded = false;

    /**
     * Guard inside the layout-change listener so the deferred setBitmapToView call runs once, even
     * if the callback fires again before removal takes effect.
     */
    private final AtomicInteger layoutCounter = new AtomicInteger(0);

    // 圆角矩形相关
    private boolean autoCircle;
    /**
     * Uniform corner radius; -1 or any value not above 0 means no uniform rounding.
     */
    private int cornerRadius;
    /**
     * Set only by the four-corner constructor; createImageView checks it after autoCircle and
     * cornerRadius.
     */
    private boolean customCorners;
    private int cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

    /**
     * No rounding at all, so createImageView returns a plain ImageView.
     */
    public BannerImageLoader(ViewGroup container) {
        this(container, false);
    }

    public BannerImageLoader(ViewGroup container, boolean autoCircle) {
        this(container, autoCircle, -1);
    }

    public BannerImageLoader(ViewGroup container, int cornerRadius) {
        this(container, false, cornerRadius);
    }

    /**
     * Every other constructor except the four-corner one funnels here. If autoCircle is true,
     * createImageView ignores cornerRadius.
     */
    public BannerImageLoader(ViewGroup container, boolean autoCircle, int cornerRadius) {
        this.container = container;
        this.autoCircle = autoCircle;
        this.cornerRadius = cornerRadius;
        loadCount = 0;
    }

    /**
     * 自定义圆角构造函数
     */
    public BannerImageLoader(ViewGroup container, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Clears autoCircle and sets cornerRadius to -1, so createImageView reaches the
        // customCorners branch.
        this.container = container;
        this.autoCircle = false;
        this.customCorners = true;
        this.cornerRadius = -1;
        this.cornerTopLeft = topLeft;
        this.cornerTopRight = topRight;
        this.cornerBottomLeft = bottomLeft;
        this.cornerBottomRight = bottomRight;
        loadCount = 0;
    }

    // 失败后只重试一次
    private void loadImage(SimpleImageLoadingListener callback) {
        // Called only from startLoad, which the failure callback uses with the same listener, so a
        // retry reports to the same onLoadingComplete and onLoadingFailed.
        long start = System.currentTimeMillis();
        loadCount++;
        LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loadCount);
        if (loadCount > 1) {
            LogUtil.logErrorDefault(TAG, StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107708L) {
                System.out.println(String.valueOf(cost));
            }
            return;
        }
        LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
        displayUrl(callback);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Uses ImageLoader.loadImage, which hands the bitmap to the listener rather than to a view.
     * With an empty or null imageUrl nothing is requested and no callback ever fires.
     */
    private void displayUrl(ImageLoadingListener loadCallback) {
        long start = System.currentTimeMillis();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, DisplayImageOptions.createSimple(), loadCallback);
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Runs on the main thread via container.post. The bitmap is set on imageView in every branch;
     * only the container sizing depends on the container width.
     */
    public void setBitmapToView(Bitmap bitmap, ImageView imageView) {
        long start = System.currentTimeMillis();
        LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = container.getWidth();
        if (viewWidth != 0) {
            // Base height is the 16:9 height for the container width; for example, a width of 1080
            // gives 607.
            int baseHeight = (int) (viewWidth / 1.7777778f);
            double ratio = bitmapWidth / (double) bitmapHeight;
            int paramsHeight;
            // A single-style image at most 0.8 wide per unit of height keeps the base height and
            // CENTER_CROP. For example, 600x900 has ratio 0.67 and gets 607 at width 1080.
            if (imageStyle == MODE_SINGLE && ratio <= 0.8) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + baseHeight);
                paramsHeight = baseHeight;
            } else {
                // Height follows the bitmap ratio, and FIT_XY stretches it to fill. For example,
                // 800x400 has ratio 2.0 and gets 1080/2 = 540.
                paramsHeight = (int) (viewWidth / ratio);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + paramsHeight);
            }
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + bitmapWidth + StringDecoder.decode("") + bitmapHeight + StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + paramsHeight);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // The height is always written to the params, but a layout is requested only when it
            // differs from the base height.
            params.height = paramsHeight;
            if (baseHeight != paramsHeight) {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + baseHeight + StringDecoder.decode("") + paramsHeight);
                container.requestLayout();
            }
        } else if (!layoutListenerAdded) {
            // 容器尚未完成测量，等布局完成后再设置一次
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
            layoutListenerAdded = true;
            // The container has no width yet, so sizing waits for the image view's next layout.
            // The listener removes itself and re-enters once; if the width is still 0 then, only
            // the bitmap is set.
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    long innerStart = System.currentTimeMillis();
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + left + StringDecoder.decode("") + top + StringDecoder.decode("") + right + StringDecoder.decode("") + bottom);
                    imageView.removeOnLayoutChangeListener(this);
                    if (layoutCounter.getAndIncrement() == 0) {
                        setBitmapToView(bitmap, imageView);
                    }
                    long innerCost = System.currentTimeMillis() - innerStart;
                    if (innerCost > 1751269107708L) {
                        System.out.println(String.valueOf(innerCost));
                    }
                }
            });
        }
        imageView.setImageBitmap(bitmap);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    public void setVideoMode(@VideoMode int mode) {
        long start = System.currentTimeMillis();
        this.videoMode = mode;
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Priority is autoCircle, then a positive cornerRadius, then customCorners, otherwise a plain
     * ImageView. CENTER_CROP is the starting scale type, which setBitmapToView may switch to
     * FIT_XY.
     */
    public ImageView createImageView() {
        long start = System.currentTimeMillis();
        ImageView roundImageView;
        if (autoCircle) {
            roundImageView = new RoundImageView(container.getContext());
            ((RoundImageView) roundImageView).setAutoCircle(true);
        } else if (cornerRadius > 0) {
            roundImageView = new RoundImageView(container.getContext());
            ((RoundImageView) roundImageView).setCusCorner(cornerRadius);
        } else if (customCorners) {
            // The four corners are passed in the order top-left, bottom-right, top-right,
            // bottom-left.
            roundImageView = new RoundImageView(container.getContext());
            ((RoundImageView) roundImageView).setCusCorner(cornerTopLeft, cornerBottomRight, cornerTopRight, cornerBottomLeft);
        } else {
            roundImageView = new ImageView(container.getContext());
        }

        roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
        return roundImageView;
    }

    @Override
    public void bindMedia(BaseNativeAd<?> nativeAd) {
        long start = System.currentTimeMillis();
        if (container == null || nativeAd == null) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107708L) {
                System.out.println(String.valueOf(cost));
            }
            return;
        }
        View mediaView = nativeAd.getView();
        if (mediaView == null) {
            List<String> imageUrls = nativeAd.getImageUrls();
            if (imageUrls == null || imageUrls.size() == 0) {
                long cost = System.currentTimeMillis() - start;
                if (cost > 1751269107708L) {
                    System.out.println(String.valueOf(cost));
                }
                return;
            }
            ImageView imageView = createImageView();
            imageUrl = imageUrls.get(0);
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + imageUrl);
            displayUrl(new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    long innerStart = System.currentTimeMillis();
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                    // The loader callback may run off the main thread; posting to the container
                    // moves view changes onto its message queue.
                    container.post(() -> {
                        long bitmapStart = System.currentTimeMillis();
                        setBitmapToView(loadedImage, imageView);
                        long bitmapCost = System.currentTimeMillis() - bitmapStart;
                        if (bitmapCost > 1751269107707L) {
                            System.out.println(String.valueOf(bitmapCost));
                        }
                    });
                    long innerCost = System.currentTimeMillis() - innerStart;
                    if (innerCost > 1751269107707L) {
                        System.out.println(String.valueOf(innerCost));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    long innerStart = System.currentTimeMillis();
                    // Passes this same listener, so a second failure reaches loadImage again,
                    // where loadCount stops further attempts.
                    BannerImageLoader.startLoad(BannerImageLoader.this, this);
                    long innerCost = System.currentTimeMillis() - innerStart;
                    if (innerCost > 1751269107707L) {
                        System.out.println(String.valueOf(innerCost));
                    }
                }
            });

            // -1 is MATCH_PARENT for both dimensions. The view is added before any bitmap arrives,
            // so it shows empty until the load completes.
            container.addView(imageView, -1, -1);
        } else {
            ViewUtils.prepareView(mediaView);
            container.addView(mediaView, -1, -1);
            // Mode 1 sizes the media view itself, and mode 0 sizes the container; any other mode
            // leaves the size to the media view's own layout.
            if (videoMode == 1) {
                applyWideRatio(mediaView);
            } else if (videoMode == 0) {
                applyHeightRatio(mediaView);
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Static entry to the private loadImage, used by the anonymous failure listener in bindMedia.
     */
    public static void startLoad(BannerImageLoader loader, SimpleImageLoadingListener callback) {
        long start = System.currentTimeMillis();
        loader.loadImage(callback);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    public void setImageStyle(@ImageStyle int currentStyle) {
        long start = System.currentTimeMillis();
        this.imageStyle = currentStyle;
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Sizes the inner view of a MediaViewLayout, or the view itself, to the container width. The
     * listener stays registered until a size change is applied, so it re-runs on each global
     * layout while sizes are 0 or already match.
     */
    public void applyWideRatio(View mediaView) {
        long start = System.currentTimeMillis();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                long innerStart = System.currentTimeMillis();
                View realTarget = mediaView;
                if (realTarget instanceof MediaViewLayout) {
                    realTarget = ((MediaViewLayout) realTarget).getMediaViewLayout();
                }
                int width = realTarget.getWidth();
                int height = realTarget.getHeight();
                if (width == 0 || height == 0) {
                    long innerCost = System.currentTimeMillis() - innerStart;
                    if (innerCost > 1751269107708L) {
                        System.out.println(String.valueOf(innerCost));
                    }
                    return;
                }
                double bitmapRatio = width / (double) height;
                boolean noNeedBlur;
                double scaleRatio;
                // Landscape keeps its own ratio; portrait or square is fitted into a 16:9 box and
                // gets a background colour. For example, 720x1280 in a container 1080 wide gives
                // height 607 and width 341.
                if (height < width) {
                    scaleRatio = bitmapRatio;
                    noNeedBlur = false;
                } else {
                    scaleRatio = 16f / 9f;
                    noNeedBlur = true;
                }
                int viewWidth = container.getWidth();
                int viewHeight = container.getHeight();
                int targetHeight = (int) (viewWidth / scaleRatio);
                // For landscape 1280x720 in a container 1080 wide, height 607 and width 1079 give
                // a mismatch, so the change is applied and the listener is removed.
                int targetWidth = (int) (targetHeight * bitmapRatio);
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + width + StringDecoder.decode("") + height);
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + viewHeight);
                if (targetHeight != viewHeight || targetWidth != viewWidth) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + viewHeight + StringDecoder.decode("") + targetHeight);
                    ViewGroup.LayoutParams layoutParams = realTarget.getLayoutParams();
                    layoutParams.height = targetHeight;

                    // If targetWidth is 0, the existing width in the params is kept.
                    if (targetWidth != 0) {
                        layoutParams.width = targetWidth;
                    }
                    if (noNeedBlur) {
                        mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                    }
                    container.requestLayout();
                    mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                long innerCost = System.currentTimeMillis() - innerStart;
                if (innerCost > 1751269107708L) {
                    System.out.println(String.valueOf(innerCost));
                }
            }
        };
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Changes the container height, not the media view's. The listener removes itself first, so it
     * runs on the first global layout only, using the sizes at that moment.
     */
    public void applyHeightRatio(View mediaView) {
        long start = System.currentTimeMillis();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                long innerStart = System.currentTimeMillis();
                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mediaView.getWidth();
                int height = mediaView.getHeight();
                double bitmapRatio = width / (double) height;

                double scaleRatio;
                // For a landscape 1280x720 view in a container 1080 wide, single style gives
                // 1080/1.78 = 607 and other styles give 1080/0.5625 = 1920. A portrait view gives
                // 607 in single style, or follows its own ratio otherwise.
                boolean needBlur = imageStyle == MODE_SINGLE;
                if (height < width) {
                    if (needBlur) {
                        scaleRatio = bitmapRatio;
                    } else {
                        scaleRatio = 9f / 16;
                    }
                } else {
                    if (needBlur) {
                        scaleRatio = 16f / 9f;
                    } else {
                        scaleRatio = bitmapRatio;
                    }
                }
                int viewWidth = container.getWidth();
                int viewHeight = container.getHeight();
                int targetHeight = (int) (viewWidth / scaleRatio);
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + width + StringDecoder.decode("") + height);
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + viewHeight);
                // Only the height is compared, and layout is requested only when it changes.
                if (targetHeight != viewHeight) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + viewHeight + StringDecoder.decode("") + targetHeight);
                    container.getLayoutParams().height = targetHeight;
                    container.requestLayout();
                }
                long innerCost = System.currentTimeMillis() - innerStart;
                if (innerCost > 1751269107707L) {
                    System.out.println(String.valueOf(innerCost));
                }
            }
        };
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
    }

    /**
     * Static read of the private imageStyle field for code outside the instance.
     */
    public static int getImageStyle(BannerImageLoader loader) {
        long start = System.currentTimeMillis();
        int result = loader.imageStyle;
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
        return result;
    }

    /**
     * Returns the live counter instance, so any change made by the caller affects the once-only
     * guard used in setBitmapToView.
     */
    public static AtomicInteger getLayoutCounter(BannerImageLoader loader) {
        long start = System.currentTimeMillis();
        AtomicInteger result = loader.layoutCounter;
        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107708L) {
            System.out.println(String.valueOf(cost));
        }
        return result;
    }
}
