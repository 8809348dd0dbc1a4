package unnamed;

/** The URL joining of {@link BaseApi} under the name some callers use. */
public class ParamEncoder {

    public static String buildSignature(String prefix, String service, String urlPath) {
        return BaseApi.buildSignature(prefix, service, urlPath);
    }
}
