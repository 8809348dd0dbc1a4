package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * 各广告平台的应用 id / key（AdSourceManager 按它们登记平台；缺 id 的平台不登记）。
 */
@Getter
@Setter
public class AdParams {
    private String alphaAppId;
    private String betaAppId;
    private String gammaAppId;
    private String deltaAppId;
    private String epsilonAppId;
    private String zetaAppId;
    private String etaAppId;
    private String thetaAppId;
    private String iotaAppId;
    private String kappaAppId;
    private String lambdaAppId;
    private String muAppId;
    private String nuAppId;
    private String xiAppId;
    private String omicronAppId;
    private String piAppId;
    private String rhoAppId;
    private String sigmaAppId;
    private String deltaAppKey;
    private String zetaAppKey;
    private String kappaAppKey;
    private String omicronAppKey;
    private String sigmaAppKey;
}
