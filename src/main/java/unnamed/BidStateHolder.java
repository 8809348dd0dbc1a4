package unnamed;

/**
 * The bid state of the last Baidu ad a bidding loader parsed (its slot ids, request id, bid token and bid id) and the
 * bid parameters it sent with its last request.
 */
public final class BidStateHolder {
    private static volatile String slotId;
    private static volatile String lastSlotId;
    private static volatile String requestId;
    private static volatile String bidToken;
    private static volatile String bidId;
    private static volatile String reportJson;

    private BidStateHolder() {
    }

    public static void setSlotId(String value) {
        slotId = value;
    }

    public static void setLastSlotId(String value) {
        lastSlotId = value;
    }

    public static void setRequestId(String value) {
        requestId = value;
    }

    public static void setBidToken(String value) {
        bidToken = value;
    }

    public static void setBidId(String value) {
        bidId = value;
    }

    public static void setReportJson(String value) {
        reportJson = value;
    }
}
