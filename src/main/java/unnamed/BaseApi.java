package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The base of the ad SDK's server endpoints (position config, auto strategy, strategy reports, bidding): the
 * context they send with, the service key and address prefix each endpoint names, the URL built from them, and a
 * new JSON request to send.
 */
public class BaseApi {
    protected final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    /** The endpoint's service key (its path on the server). */
    public String getRequestKey() {
        return "";
    }

    public String getBaseUrl() {
        return getRequestKey();
    }

    /** The server address the endpoint's URLs start with. */
    public String getStrategyPrefix() {
        return SdkCore.getServerUrl();
    }

    /** The SDK version the endpoint reports. */
    public String getSdkVersion() {
        return String.valueOf(AppConfig.versionCode);
    }

    /** The URL of a path of this endpoint's service. */
    public String resolveUrl(String urlPath) {
        return buildSignature(getStrategyPrefix(), getRequestKey(), urlPath);
    }

    public String encrypt(String urlPath) {
        return resolveUrl(urlPath);
    }

    /** The URL of a query of this endpoint. */
    public String encode(String query) {
        return resolveUrl(query);
    }

    /** The URL of a path of the given service. */
    public String buildSignature(String service, String urlPath) {
        return buildSignature(getStrategyPrefix(), service, urlPath);
    }

    /** Joins an address and its path parts with single slashes, skipping empty parts. */
    public static String buildSignature(String prefix, String service, String urlPath) {
        StringBuilder url = new StringBuilder(prefix == null ? "" : prefix);
        for (String part : new String[]{service, urlPath}) {
            if (TextUtils.isEmpty(part)) continue;
            boolean slashEnd = url.length() > 0 && url.charAt(url.length() - 1) == '/';
            boolean slashStart = part.startsWith("/");
            if (slashEnd && slashStart) url.append(part.substring(1));
            else if (url.length() > 0 && !slashEnd && !slashStart) url.append('/').append(part);
            else url.append(part);
        }
        return url.toString();
    }

    /** A new JSON request of this endpoint. */
    public JsonRequest.JsonRequestBuilder newRequest() {
        return JsonRequest.newBuilder(context);
    }

    public JsonRequest.JsonRequestBuilder requestBuilder() {
        return newRequest();
    }
}
