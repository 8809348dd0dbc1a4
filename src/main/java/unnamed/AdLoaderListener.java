/*
 * Callback that receives a loaded ad loader together with its load context.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 接收广告实例的回调接口。
 */
public interface AdLoaderListener {

  void handle(AdLoadContext adContext, AdLoader loader);

}
