/*
 * Wraps an AdLoader with a start time on the SystemClock.elapsedRealtime clock and a shown flag,
 * deciding when the loader is due to load again and ranking entries against each other. The
 * constructor writes the start time back into the loader as its cache time, which lets isLoadReady
 * rebuild an equivalent entry later from the loader alone. isDueForLoad picks between the loader's
 * own interval and a shared configured one for idle loaders, then may consult the loader's
 * sessions. compareTo delegates to compareWith, which ranks by bidding eCPM, idleness, priority,
 * sort index and finally hash code.
 */
package unnamed;

import android.os.SystemClock;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.TimeUnit;

public class AdLoaderEntry implements Comparable {

  public final AdLoader loader;
  /**
   * Milliseconds on the elapsedRealtime clock; isDueForLoad and getRemainingWait subtract it from
   * SystemClock.elapsedRealtime, so a value from another clock gives meaningless waits.
   */
  private final long startTime;
  /**
   * Only written by setShown and only read by isShown; no other logic in this class depends on it.
   */
  private boolean shown;
  private final String logTag;

  private AdLoaderEntry(AdLoader loader, long startTime) {
    this.loader = loader;
    this.startTime = startTime;
    // Stamping the loader keeps the start time with it, and isLoadReady reads it back through
    // getCacheTime.
    loader.setCacheTime(startTime);
    this.shown = false;
    // Tag for this entry's debug logs, ending in the loader's position ID.
    logTag = StringDecoder.decode("")+ loader.getPositionId();
  }

  /**
   * Returns false for a null loader or one never stamped (cache time 0); otherwise rebuilds an
   * entry from the stored cache time and reports isDueForLoad. Rebuilding stores the same cache
   * time again, so the loader keeps its value.
   */
  public static boolean isLoadReady(final AdLoader loader) {
    long tn_ = System.currentTimeMillis();

    if (loader == null || loader.getCacheTime() == 0) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return false;
    }

    final AdLoaderEntry e = AdLoaderEntry.create(loader, loader.getCacheTime());
    final boolean isDueForLoad = e.isDueForLoad();

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return isDueForLoad;
  }

  /**
   * Stamps the entry with the current elapsedRealtime, so its interval starts counting now.
   */
  public static AdLoaderEntry createNow(final AdLoader loader) {
    long tn_ = System.currentTimeMillis();
    final AdLoaderEntry e = AdLoaderEntry.create(loader, SystemClock.elapsedRealtime());

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return e;
  }

  /**
   * The caller must pass a time on the elapsedRealtime clock, as createNow does and as isLoadReady
   * does with a previously stamped value.
   */
  public static AdLoaderEntry create(
      final AdLoader loader,
      final long startTime
  ) {
    long tn_ = System.currentTimeMillis();

    final AdLoaderEntry e = new AdLoaderEntry(loader, startTime);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return e;
  }

  /**
   * A loader with priority 0 counts as idle; a null loader is never idle.
   */
  private boolean isIdle(final AdLoader loader) {
    long tn_ = System.currentTimeMillis();

    final boolean isIdle = loader != null && loader.getPriority() == 0;

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return isIdle;
  }

  /**
   * Throws ClassCastException for any argument that is not an AdLoaderEntry.
   */
  @Override
  public int compareTo(Object obj) {
    long tn_ = System.currentTimeMillis();

    final int r = compareWith((AdLoaderEntry) obj);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  @Override
  public String toString() {
    long tn_ = System.currentTimeMillis();

    final String s = StringDecoder.decode("")
        + loader.getSourceId()
        + StringDecoder.decode("")
        + loader.getPriority()
        + StringDecoder.decode("")
        + loader.getSortIndex()
        + StringDecoder.decode("")
        + loader.getCodeId()
        + StringDecoder.decode("")
        + loader.getSource().getSourceType()
        + StringDecoder.decode("")
        + loader.getEcpm()
        + StringDecoder.decode("")
        + loader.getLoadState()
        + '}'
        + StringDecoder.decode("")
        + (loader.getSession() == null
        ? ""
        : loader.getSession().getSessionId())
        + StringDecoder.decode("");

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return s;
  }

  /**
   * Returns whether enough time has passed since startTime. For an idle loader whose interval has
   * passed, a reload check on its sessions can switch the test to the loader's own interval.
   */
  public boolean isDueForLoad() {
    long tn_ = System.currentTimeMillis();

    final boolean isIdle = isIdle(loader);

    // Idle loaders may wait for the configured interval instead of their own.
    final int intervalMinutes;
    // The shared show config applies only when the loader is idle and the feature flag is on; if
    // no config is cached, the loader's own interval is used.
    if (isIdle && AdPosConfigManager.isFeatureEnabled()) {
      intervalMinutes = PositionConfigCache.getShowConfig() != null
          ? PositionConfigCache.getShowConfig().intervalMinutes
          : loader.getIntervalMinutes();
    } else {
      intervalMinutes = loader.getIntervalMinutes();
    }

    final long timeConsumed = SystemClock.elapsedRealtime() - startTime;

    // For example, an interval of 5 minutes needs timeConsumed of at least 300000 ms; an interval
    // of 0 makes the entry due at once.
    final boolean b_ = timeConsumed >= TimeUnit.MINUTES.toMillis(intervalMinutes);

    LogUtil.logDebugAtLevel(
        logTag,
        StringDecoder.decode("")
        + loader.getPositionId()
        + StringDecoder.decode("")
        + loader.getCodeId()
        + StringDecoder.decode("")
        + Integer.toHexString(hashCode())
        + StringDecoder.decode("")
        + isIdle
        + StringDecoder.decode("")
        + timeConsumed / 1000
        + StringDecoder.decode("")
        + intervalMinutes
        + StringDecoder.decode(""), 2);

    final AdWaterfall2 session = loader.getSession();

    if (b_ && isIdle) {
      // True only when the loader has a current session that is not finished, canceled, failed,
      // timed out, destroyed or expired.
      boolean b2 = (session != null && !session.isFinished()
          && !session.isCanceled()
          && !session.isFailed()
          && !session.isTimedOut()
          && !session.isDestroyed()
          && !session.isExpired()
      );

      boolean b1;

      // Without a live current session, only the primary session can allow a reload.
      if (!b2) {
        b1 = true
            && loader.getPrimarySession() != null
            && loader.getPrimarySession().canReload(loader);

        LogUtil.logDebugAtLevel(
            logTag,
            StringDecoder.decode("")
            + b1
            , 2);
      }
      else {
        AdWaterfall2 target;
        // With a live current session, the primary session is still asked first, and the current
        // one stands in only when there is no primary.
        if (loader.getPrimarySession() != null) {
          target = loader.getPrimarySession();
        } else {
          target = loader.getSession();
        }
        b1 = target != null && target.canReload(loader);

        LogUtil.logDebugAtLevel(
            logTag,
            StringDecoder.decode("")
            + b1
            , 2);
      }

      // When a reload is allowed the result is re-tested against the loader's own interval, not
      // the configured one; e.g. configured 2 minutes, own 10 minutes and 3 minutes elapsed gives
      // false here.
      if (b1) {
        final int loaderMinutes = loader.getIntervalMinutes();

        final boolean b = timeConsumed >= TimeUnit.MINUTES.toMillis(loaderMinutes);

        LogUtil.logDebug(
            logTag,
            StringDecoder.decode("")
            + loader.getPositionId()
            + StringDecoder.decode("")
            + loader.getCodeId()
            + StringDecoder.decode("")
            + loaderMinutes
            + StringDecoder.decode("")
            + b
        );

        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return b;
      }
      else
        LogUtil.logDebug(
            logTag,
            StringDecoder.decode("")
            + loader.getPositionId()
            + StringDecoder.decode("")
            + loader.getCodeId()
            + StringDecoder.decode("")
            + intervalMinutes
            + StringDecoder.decode(""));
    }
    else if (b_) {
      LogUtil.logDebug(
          logTag,
          StringDecoder.decode("")
          + loader.getPositionId()
          + StringDecoder.decode("")
          + loader.getCodeId()
          + StringDecoder.decode("")
          + intervalMinutes
          + StringDecoder.decode(""));
    }

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    // Reached when the loader is not idle, when the interval has not passed, or when an idle
    // loader got no reload permission; in each case the answer is the first interval test.
    return b_;
  }

  /**
   * Uses only the loader's own interval, even for idle loaders that isDueForLoad tests against a
   * configured one, and never returns less than 0; e.g. 5 minutes with 120000 ms elapsed leaves
   * 180000 ms.
   */
  public long getRemainingWait() {
    long tn_ = System.currentTimeMillis();

    final long timeConsumed = SystemClock.elapsedRealtime() - startTime;
    final long l = Math.max(0L, loader.getIntervalMinutes() * 60L * 1000L - timeConsumed);

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return l;
  }

  public void setShown(boolean value) {
    long tn_ = System.currentTimeMillis();

    shown = value;

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");
  }

  public long getStartTime() {
    long tn_ = System.currentTimeMillis();

    long r = startTime;

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  public boolean isShown() {
    long tn_ = System.currentTimeMillis();

    boolean r = shown;

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  /**
   * A negative result means this entry ranks first. Two entries sharing one loader are equal;
   * otherwise the checks below run in order and the first difference decides.
   */
  public int compareWith(AdLoaderEntry o) {
    // 是否为同一对象
    long tn_ = System.currentTimeMillis();

    final AdLoader this_ = loader;
    final AdLoader o_ = o.loader;

    if (this_ == o_) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 0;
    }

    // When both loaders use the same bidding kind, higher eCPM ranks first, then the earlier start
    // time; a full tie falls through to the checks below.
    if ((this_.isBidding() && o_.isBidding())
        || (this_.isServerBidding() && o_.isServerBidding())
        || (this_.isMultiBidding() && o_.isMultiBidding())) {
      if (this_.getEcpm() > o_.getEcpm()) {
        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return -1;
      }
      else if (this_.getEcpm() < o_.getEcpm()) {
        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return 1;
      }
      else if (startTime != o.getStartTime()) {
        final int r = startTime < o.getStartTime() ? -1 : 1;

        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return r;
      }
    }

    // If either loader is idle, eCPM decides before priority, with the higher value ranking first.
    final boolean b = (!isIdle(this_) && !isIdle(o_));

    if (!b) {
      if (this_.getEcpm() > o_.getEcpm()) {
        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return -1;
      }
      else if (this_.getEcpm() < o_.getEcpm()) {
        long tz_ = System.currentTimeMillis();
        long tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return 1;
      }
    }

    // Lower priority values rank first, then lower sort indexes.
    if (this_.getPriority() < o_.getPriority()) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return -1;
    }
    else if (this_.getPriority() > o_.getPriority()) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 1;
    }

    if (this_.getSortIndex() < o_.getSortIndex()) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return -1;
    }
    else if (this_.getSortIndex() > o_.getSortIndex()) {
      long tz_ = System.currentTimeMillis();
      long tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 1;
    }

    // Last tie-break on the loaders' hash codes; equal hash codes give 0 even for different
    // loaders.
    final int r1 = Integer.compare(this_.hashCode(), o_.hashCode());

    long tz_ = System.currentTimeMillis();
    long tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r1;
  }

  /** 这一项已不可用：没有加载器，或加载器已失效 */
  public boolean isInvalid() {
    return loader == null || loader.isInvalid();
  }
}
