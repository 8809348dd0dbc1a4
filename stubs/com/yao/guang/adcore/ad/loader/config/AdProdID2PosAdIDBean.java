// Stand-in for the ad SDK's product-id to ad-position-id mapping (com.yao.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean).
package com.yao.guang.adcore.ad.loader.config;

public class AdProdID2PosAdIDBean {
    public String productID;
    public String positionId;
}
