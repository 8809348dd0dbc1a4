package unnamed;

/** The SDK's request parameters: an endpoint's address ({@link BaseApi#buildSignature(String, String, String)}). */
public final class ParamEncoder {
    private ParamEncoder() {
    }

    public static String buildSignature(String prefix, String service, String urlPath) {
        return BaseApi.buildSignature(prefix, service, urlPath);
    }
}
