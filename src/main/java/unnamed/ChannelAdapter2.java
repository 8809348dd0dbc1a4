/*
 * Binds an AbstractAdLoaderPool to a fixed channel name given at construction; add, setLimit, size
 * and remove pass straight through to the pool's own behaviour, returning its results unchanged.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

public class ChannelAdapter2 extends AbstractAdLoaderPool {
  /**
   * Set once in the constructor and returned by getChannelName; a null name is stored as given.
   */
  private final String channelName;

  public ChannelAdapter2(String channelName) {
    this.channelName = channelName;
  }

  @Override
  public String getChannelName() {
    long tn_ = System.currentTimeMillis();

    final String s = channelName;

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return s;
  }

  /**
   * Returns whatever the pool's add reports, so acceptance rules and limits come from
   * AbstractAdLoaderPool.
   */
  @Override
  public boolean add(AdLoader adLoader) {
    long tn_ = System.currentTimeMillis();

    boolean r = super.add(adLoader);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return r;
  }

  @Override
  public void setLimit(int limit) {
    long tn_ = System.currentTimeMillis();

    super.setLimit(limit);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");
  }

  @Override
  public int size() {
    long tn_ = System.currentTimeMillis();

    int r = super.size();

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");

    return r;
  }

  /**
   * The isAutoDestroy flag is forwarded unchanged to the pool.
   */
  @Override
  public void remove(AdLoader adLoader, boolean isAutoDestroy) {
    long tn_ = System.currentTimeMillis();

    super.remove(adLoader, isAutoDestroy);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107566L)
      System.out.println(tt_ + "ms)");
  }
}
