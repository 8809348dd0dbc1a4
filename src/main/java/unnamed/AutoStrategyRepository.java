/*
 * Starts network requests for ad auto-strategy data, and every request uses a URL from resolveUrl.
 * resolveUrl joins getStrategyPrefix, whose value depends on the AppConfig3 mode, with
 * getRequestKey and a per-request path key. requestStrategy and requestStrategyFile each send an
 * empty protobuf request and pass the parsed response to the success handler. reportStrategyLog
 * sends an empty JSON body with caching off and an explicit retry policy. Every method returns as
 * soon as its request is started, and results arrive only through the given callbacks.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import org.json.JSONObject;

public class AutoStrategyRepository extends BaseApi {
    public AutoStrategyRepository(Context context) {
        super(context);
    }

    /**
     * Chooses between two path keys. requestStrategyFile passes true and reportStrategyLog passes
     * false, so the method names do not match which request each key serves.
     */
    private String strategyKey(boolean requestStrategyFile) {
        long startTime = System.currentTimeMillis();
        if (requestStrategyFile) {
            String key = StringDecoder.decode("");
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107384L) {
                System.out.println(elapsed + "");
            }

            return key;
        }
        String key = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }

        return key;
    }

    /**
     * requestStrategy calls this with true to get its path key.
     */
    private String strategyFileKey(boolean requestStrategy) {
        long startTime = System.currentTimeMillis();
        if (requestStrategy) {
            String key = StringDecoder.decode("");
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107384L) {
                System.out.println(elapsed + "");
            }

            return key;
        }
        String key = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }

        return key;
    }

    /**
     * Returns a fixed key that resolveUrl places between the prefix and the path for every request
     * URL.
     */
    @Override
    public String getRequestKey() {
        long startTime = System.currentTimeMillis();
        String key = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }

        return key;
    }

    /**
     * Sends an empty JSON object as the body with method 1. Unlike the two protobuf requests, this
     * one turns caching off and sets its own RequestRetryPolicy.
     */
    public void reportStrategyLog(AsyncCallbacks.SuccessHandler<JSONObject> successHandler, Callbacks.ErrorCallback errorListener) {
        long startTime = System.currentTimeMillis();
        String url = this.resolveUrl(this.strategyKey(false));
        JSONObject body = new JSONObject();
        ((JsonRequest) JsonRequest.<JSONObject>newBuilder(SdkCore.getApplication()).setUrl(url).setJsonBody(body)
                .setSuccessHandler(successHandler).setShouldCache(false)
                .setErrorListener(errorListener).setMethod(1)
                .setRetryPolicy(new RequestRetryPolicy(30000, 3, 1.0F)).build())
                .start();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public String resolveUrl(String urlPath) {
        long startTime = System.currentTimeMillis();
        // The argument order is prefix, request key, then path. Each request method passes a
        // different path key, so only the last part varies between calls.
        String url = ParamEncoder.buildSignature(this.getStrategyPrefix(), this.getRequestKey(), urlPath);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }

        return url;
    }

    /**
     * Gets its path from strategyFileKey(true), not from strategyKey.
     */
    public void requestStrategy(AsyncCallbacks.SuccessHandler<AdAutoStrategyProto.AdAutoStrategyResponse> successHandler, Callbacks.ErrorCallback errorListener) {
        long startTime = System.currentTimeMillis();
        String url = this.resolveUrl(this.strategyFileKey(true));
        // The builder is built with no fields set, so the request message is empty. The response
        // type's default instance is given to builderFor, which fixes the response type the
        // success handler receives.
        AdAutoStrategyProto.AdAutoStrategyRequest.Builder builder = AdAutoStrategyProto.AdAutoStrategyRequest.newBuilder();
        ((ProtoRequest) ProtoRequest.builderFor(SdkCore.getApplication(),
                AdAutoStrategyProto.AdAutoStrategyResponse.getDefaultInstance())
                .setPrototype(builder.build()).setUrl(url).setMethod(1)
                .setSuccessHandler(successHandler)
                .setErrorListener(errorListener).build())
                .start();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Gets its path from strategyKey(true), paired with the file request and response protobuf
     * types.
     */
    public void requestStrategyFile(AsyncCallbacks.SuccessHandler<AdAutoStrategyFileProto.AdAutoStrategyFileResponse> successHandler, Callbacks.ErrorCallback errorListener) {
        long startTime = System.currentTimeMillis();
        String url = this.resolveUrl(this.strategyKey(true));
        AdAutoStrategyFileProto.AdAutoStrategyFileRequest.Builder builder = AdAutoStrategyFileProto.AdAutoStrategyFileRequest.newBuilder();
        ((ProtoRequest) ProtoRequest.builderFor(SdkCore.getApplication(),
                AdAutoStrategyFileProto.AdAutoStrategyFileResponse.getDefaultInstance())
                .setPrototype(builder.build()).setUrl(url).setMethod(1)
                .setSuccessHandler(successHandler)
                .setErrorListener(errorListener).build())
                .start();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Mode 0 selects the first prefix and any other mode value selects the second. The mode is
     * read on every call, so a mode change affects the next URL built.
     */
    @Override
    public String getStrategyPrefix() {
        long startTime = System.currentTimeMillis();
        if (ServiceLocator.get(AppConfig3.class).getMode() == 0) {
            String prefix = StringDecoder.decode("");
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107384L) {
                System.out.println(elapsed + "");
            }

            return prefix;
        }
        String prefix = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107384L) {
            System.out.println(elapsed + "");
        }

        return prefix;
    }

}
