// Stand-in for the ad SDK's ad source kinds (com.yao.guang.adcore.global.AdSourceType).
package com.yao.guang.adcore.global;

public enum AdSourceType {
    SPLASH,
    INTERACTION,
    FEED,
    REWARD_VIDEO,
    FULL_VIDEO
}
