package unnamed;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 服务端下发的自动策略：若干价格表，每张表按视频/播放器类型列出价格档（各档的 ecpm 区间、适用的视频、时间点）。
 * 还要另行下载的表放在 pages / extraTables 里（只有地址）。
 */
@Data
public class AdStrategy {

    private ArrayList<AdTable> tables;
    /** 要另行下载的表 */
    private ArrayList<AdTable> pages;
    private ArrayList<AdTable> extraTables;

    /** 一张价格表 */
    @Data
    public static class AdTable {
        private String name;
        private int type;
        private String key;
        /** 要另行下载时的地址 */
        private String url;
        private ArrayList<AdEntry> entries;
    }

    /** 一个价格档 */
    @Data
    public static class AdEntry {
        /** 适用的视频 id */
        private List<String> names;
        private double min;
        private double max;
        /** 播放中的时间点 */
        private List<Point2> points;
        private int retryCount;
        private String pairA;
        private String pairB;
    }

    /** 一个时间区间（秒）与它在画面上的位置 */
    @Data
    public static class Point2 {
        private double start;
        private double end;
        private int x;
        private int y;
    }
}
