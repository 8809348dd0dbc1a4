package unnamed;

import com.android.volley.Request;
import com.google.protobuf.ExtensionRegistry;
import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Kuaishou server-to-server bidding client: asks the ad server's bidding endpoint for a bid on a slot (the SDK's
 * bid token, the floor price in cents and the request's extra parameters) and answers the callback with the bid
 * response ({@link KuaiShouS2SBiddingBean.Resp}), or with the failure's message.
 */
public final class BidManager extends BaseApi {

    private static final BidManager INSTANCE = new BidManager();

    private BidManager() {
        super(SdkCore.getApplication());
    }

    public static BidManager getInstance() {
        return INSTANCE;
    }

    /** Sends the bid request off the calling thread; the callback hears the answer or the failure. */
    public void requestBidAsync(String bidToken, String slotId, long floorPrice, Map<String, Object> extraParams,
                                Callback3 callback) {
        BackgroundExecutor.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("bidToken", bidToken);
                body.put("slotId", slotId);
                body.put("floorPrice", floorPrice);
                body.put("extraParams", new JSONObject(extraParams));
                JsonRequest.<JSONObject>newBuilder(context)
                        .setUrl(resolveUrl(StringDecoder.decode("")))
                        .setJsonBody(body)
                        .setMethod(Request.Method.POST)
                        .setSuccessListener(answer -> deliver(answer, callback))
                        .setErrorListener(error -> callback.onFail(error != null ? error.getMessage() : null))
                        .build()
                        .start();
            } catch (Exception e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    /** Reads the endpoint's JSON answer into the bid response. */
    private static void deliver(JSONObject answer, Callback3 callback) {
        try {
            KuaiShouS2SBiddingBean.Resp.Builder resp = KuaiShouS2SBiddingBean.Resp.newBuilder();
            new JsonFormat().merge(String.valueOf(answer), ExtensionRegistry.getEmptyRegistry(), resp);
            callback.onSuccess(resp.build());
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
    }
}
