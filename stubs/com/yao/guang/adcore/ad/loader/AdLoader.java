// scratch
package com.yao.guang.adcore.ad.loader;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

public abstract class AdLoader {
    public AdLoader(Context context, Object request, PositionConfigBean.PositionConfigItem positionConfig,
                    Object listener, Object container, String positionKey) {
    }
}
