package unnamed;

import java.util.List;

/**
 * 服务端竞价请求（JSON）：会话、广告位、应用、设备和 SDK 信息，字段名即 JSON 键。
 */
public class BidRequest {

    public String sessionId;
    public List<BidDevice> imps;
    public BidApp app;
    public BidDeviceInfo device;
    public BidSdkInfo sdkInfo;

    /** 一个请求的广告位 */
    public static class BidDevice {
        public String sessionId;
        public String extra;
        public BidSize size;
        public String placementId;

        public static class BidSize {
            public int height;
            public int width;
        }
    }

    public static class BidApp {
        public String id;
        public String bundle;
        public String name;
    }

    public static class BidDeviceInfo {
        public String ua;
        public int height;
        public int width;
        public int connectionType;
        public String imei;
        public String ip;
        public String sessionId;
        public BidGeo geo;
        public String make;
        public String model;
        public String os;
        public String osv;
        public String deviceType;
        public String language;
        public BidDeviceExt ext;

        public static class BidGeo {
            public String country;
        }

        public static class BidDeviceExt {
            public String oaid;
            public String androidId;
        }
    }

    public static class BidSdkInfo {
        public String buyerId;
        public boolean wxInstalled;
        public String sdkVersion;
        public String sdkInfo;
    }
}
