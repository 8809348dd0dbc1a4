// Stand-in for Baidu's bidding result callback (com.baidu.mobads.sdk.api.BiddingListener).
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String message, HashMap<String, Object> extra);
}
