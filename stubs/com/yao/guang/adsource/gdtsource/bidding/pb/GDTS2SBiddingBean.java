// Stand-in for the ad SDK's protobuf messages of Tencent GDT server-to-server bidding
// (com.yao.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean).
package com.yao.guang.adsource.gdtsource.bidding.pb;

import com.google.protobuf.DynamicMessage;
import com.yao.guang.base.net.proto.bean.PbMessage;

import java.util.List;

public final class GDTS2SBiddingBean {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adsource.gdtsource.bidding")
            .message("Ext", "string buyer_id = 1", "bool wx_installed = 2", "string opensdk_ver = 3", "string sdk_info = 4")
            .message("App", "string id = 1", "string bundle = 2", "string name = 3")
            .message("Video", "int32 h = 1", "int32 w = 2")
            .message("Imp", "string bidfloorcur = 1", "string tagid = 2", "Video video = 3")
            .message("Geo", "string country = 1")
            .message("DeviceExt", "string oaid = 1", "string android_id = 2")
            .message("Device", "string ua = 1", "int32 h = 2", "int32 w = 3", "int32 connectiontype = 4", "string ifa = 5", "string make = 6", "string model = 7", "string osv = 8", "string os = 9", "string devicetype = 10", "string language = 11", "Geo geo = 12", "DeviceExt ext = 13")
            .message("Req", "Ext ext = 1", "App app = 2", "repeated Imp imp = 3", "string session_id = 4", "Device device = 5")
            .message("Bid", "double price = 1", "string lurl = 2", "string nurl = 3", "string id = 4", "string impid = 5", "string cid = 6", "string crid = 7", "string bundle = 8", "int32 h = 9", "int32 w = 10")
            .message("SeatBid", "string seat = 1", "repeated Bid bid = 2")
            .message("Resp", "string id = 1", "string bidid = 2", "string cur = 3", "string token = 4", "string nbr = 5", "repeated SeatBid seatbid = 6");

    private GDTS2SBiddingBean() {
    }

    public static final class Ext extends PbMessage<Ext> {
        static final PbType<Ext> TYPE = SCHEMA.type("Ext", Ext::new, Builder::new);

        Ext(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Ext, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setBuyerId(String value) {
                return set("buyer_id", value);
            }

            public Builder setWxInstalled(boolean value) {
                return set("wx_installed", value);
            }

            public Builder setOpensdkVer(String value) {
                return set("opensdk_ver", value);
            }

            public Builder setSdkInfo(String value) {
                return set("sdk_info", value);
            }
        }
    }

    public static final class App extends PbMessage<App> {
        static final PbType<App> TYPE = SCHEMA.type("App", App::new, Builder::new);

        App(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<App, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setId(String value) {
                return set("id", value);
            }

            public Builder setBundle(String value) {
                return set("bundle", value);
            }

            public Builder setName(String value) {
                return set("name", value);
            }
        }
    }

    public static final class Video extends PbMessage<Video> {
        static final PbType<Video> TYPE = SCHEMA.type("Video", Video::new, Builder::new);

        Video(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Video, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setH(int value) {
                return set("h", value);
            }

            public Builder setW(int value) {
                return set("w", value);
            }
        }
    }

    public static final class Imp extends PbMessage<Imp> {
        static final PbType<Imp> TYPE = SCHEMA.type("Imp", Imp::new, Builder::new);

        Imp(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Imp, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setBidfloorcur(String value) {
                return set("bidfloorcur", value);
            }

            public Builder setTagid(String value) {
                return set("tagid", value);
            }

            public Builder setVideo(Video value) {
                return set("video", value);
            }
        }
    }

    public static final class Geo extends PbMessage<Geo> {
        static final PbType<Geo> TYPE = SCHEMA.type("Geo", Geo::new, Builder::new);

        Geo(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Geo, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setCountry(String value) {
                return set("country", value);
            }
        }
    }

    public static final class DeviceExt extends PbMessage<DeviceExt> {
        static final PbType<DeviceExt> TYPE = SCHEMA.type("DeviceExt", DeviceExt::new, Builder::new);

        DeviceExt(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<DeviceExt, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setOaid(String value) {
                return set("oaid", value);
            }

            public Builder setAndroidId(String value) {
                return set("android_id", value);
            }
        }
    }

    public static final class Device extends PbMessage<Device> {
        static final PbType<Device> TYPE = SCHEMA.type("Device", Device::new, Builder::new);

        Device(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Device, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setUa(String value) {
                return set("ua", value);
            }

            public Builder setH(int value) {
                return set("h", value);
            }

            public Builder setW(int value) {
                return set("w", value);
            }

            public Builder setConnectiontype(int value) {
                return set("connectiontype", value);
            }

            public Builder setIfa(String value) {
                return set("ifa", value);
            }

            public Builder setMake(String value) {
                return set("make", value);
            }

            public Builder setModel(String value) {
                return set("model", value);
            }

            public Builder setOsv(String value) {
                return set("osv", value);
            }

            public Builder setOs(String value) {
                return set("os", value);
            }

            public Builder setDevicetype(String value) {
                return set("devicetype", value);
            }

            public Builder setLanguage(String value) {
                return set("language", value);
            }

            public Builder setGeo(Geo value) {
                return set("geo", value);
            }

            public Builder setExt(DeviceExt value) {
                return set("ext", value);
            }
        }
    }

    public static final class Req extends PbMessage<Req> {
        static final PbType<Req> TYPE = SCHEMA.type("Req", Req::new, Builder::new);

        Req(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Req, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setExt(Ext value) {
                return set("ext", value);
            }

            public Builder setApp(App value) {
                return set("app", value);
            }

            public Builder addImp(Imp value) {
                return add("imp", value);
            }

            public Builder setSessionId(String value) {
                return set("session_id", value);
            }

            public Builder setDevice(Device value) {
                return set("device", value);
            }
        }
    }

    public static final class Bid extends PbMessage<Bid> {
        static final PbType<Bid> TYPE = SCHEMA.type("Bid", Bid::new, Builder::new);

        Bid(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public double getPrice() {
            return getDouble("price");
        }

        public String getNurl() {
            return getString("nurl");
        }

        public String getLurl() {
            return getString("lurl");
        }

        public static final class Builder extends PbMessage.Builder<Bid, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setPrice(double value) {
                return set("price", value);
            }

            public Builder setLurl(String value) {
                return set("lurl", value);
            }

            public Builder setNurl(String value) {
                return set("nurl", value);
            }

            public Builder setId(String value) {
                return set("id", value);
            }

            public Builder setImpid(String value) {
                return set("impid", value);
            }

            public Builder setCid(String value) {
                return set("cid", value);
            }

            public Builder setCrid(String value) {
                return set("crid", value);
            }

            public Builder setBundle(String value) {
                return set("bundle", value);
            }

            public Builder setH(int value) {
                return set("h", value);
            }

            public Builder setW(int value) {
                return set("w", value);
            }
        }
    }

    public static final class SeatBid extends PbMessage<SeatBid> {
        static final PbType<SeatBid> TYPE = SCHEMA.type("SeatBid", SeatBid::new, Builder::new);

        SeatBid(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public List<Bid> getBidList() {
            return getMessages("bid", Bid.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<SeatBid, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setSeat(String value) {
                return set("seat", value);
            }

            public Builder addBid(Bid value) {
                return add("bid", value);
            }
        }
    }

    public static final class Resp extends PbMessage<Resp> {
        static final PbType<Resp> TYPE = SCHEMA.type("Resp", Resp::new, Builder::new);

        Resp(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Resp getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getToken() {
            return getString("token");
        }

        public String getNbr() {
            return getString("nbr");
        }

        public List<SeatBid> getSeatbidList() {
            return getMessages("seatbid", SeatBid.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<Resp, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setId(String value) {
                return set("id", value);
            }

            public Builder setBidid(String value) {
                return set("bidid", value);
            }

            public Builder setCur(String value) {
                return set("cur", value);
            }

            public Builder setToken(String value) {
                return set("token", value);
            }

            public Builder setNbr(String value) {
                return set("nbr", value);
            }

            public Builder addSeatbid(SeatBid value) {
                return add("seatbid", value);
            }
        }
    }
}
