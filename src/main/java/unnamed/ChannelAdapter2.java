package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

public class ChannelAdapter2 extends AbstractAdLoaderPool {
  private final String channelName;

  public ChannelAdapter2(String channelName) {
    this.channelName = channelName;
  }

  @Override
  public String getChannelName() {
    var tn_ = System.currentTimeMillis();

    final String s = channelName;

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return s;
  }

  @Override
  public boolean add(AdLoader adLoader) {
    var tn_ = System.currentTimeMillis();

    var r = super.add(adLoader);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return r;
  }

  @Override
  public void setLimit(int limit) {
    var tn_ = System.currentTimeMillis();

    super.setLimit(limit);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");
  }

  @Override
  public int size() {
    var tn_ = System.currentTimeMillis();

    var r = super.size();

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return r;
  }

  @Override
  public void remove(AdLoader adLoader, boolean isAutoDestroy) {
    var tn_ = System.currentTimeMillis();

    super.remove(adLoader, isAutoDestroy);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");
  }
}
