// Stand-in for Baidu's native ad with video material (com.baidu.mobads.sdk.api.XAdNativeResponse).
package com.baidu.mobads.sdk.api;

public interface XAdNativeResponse extends NativeResponse {
    void preloadVideoMaterial();
}
