package unnamed;

/**
 * 一次激励视频展示的统计记录：展示前是否已登记（marked）、这条广告是否展示过（selected，按 code 判断）、
 * 最近一次展示开始的时间（flag）。
 */
public class AdShowStat {

    private final String code;
    private boolean marked;
    private boolean selected;
    private long flag;

    public AdShowStat(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getTimestamp() {
        return getCode();
    }

    public String getCacheId() {
        return getCode();
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setSoundEnabled(boolean marked) {
        setMarked(marked);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlayable(boolean selected) {
        setSelected(selected);
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }
}
