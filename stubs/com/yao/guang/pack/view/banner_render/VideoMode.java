// Stand-in for the ad SDK's banner video mode marker (com.yao.guang.pack.view.banner_render.VideoMode).
package com.yao.guang.pack.view.banner_render;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VideoMode {
}
