package unnamed;

/**
 * 一次广告请求的描述：要请求的广告位（应用侧广告位编号）。
 */
public class AdRequest2 {

    private final String posId;

    public AdRequest2(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }
}
