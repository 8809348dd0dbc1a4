package unnamed;

/**
 * 信息流广告素材区的渲染器：把广告的图片或平台视频视图放进素材容器。
 */
public abstract class BaseRenderer {

    public abstract void bindMedia(BaseNativeAd<?> nativeAd);
}
