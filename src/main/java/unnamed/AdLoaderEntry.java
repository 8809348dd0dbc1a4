package unnamed;

import android.os.SystemClock;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.TimeUnit;

public class AdLoaderEntry implements Comparable {

  public final AdLoader loader;
  private final long startTime;
  private boolean shown;
  private final String logTag;

  private AdLoaderEntry(AdLoader loader, long startTime) {
    this.loader = loader;
    this.startTime = startTime;
    loader.setCacheTime(startTime);
    this.shown = false;
    logTag = StringDecoder.decode("")+ loader.getPositionId();
  }

  public static boolean isLoadReady(final AdLoader loader) {
    var tn_ = System.currentTimeMillis();

    if (loader == null || loader.getCacheTime() == 0) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return false;
    }

    final var e = AdLoaderEntry.create(loader, loader.getCacheTime());
    final var isDueForLoad = e.isDueForLoad();

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return isDueForLoad;
  }

  public static AdLoaderEntry createNow(final AdLoader loader) {
    var tn_ = System.currentTimeMillis();
    final var e = AdLoaderEntry.create(loader, SystemClock.elapsedRealtime());

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return e;
  }

  public static AdLoaderEntry create(
      final AdLoader loader,
      final long startTime
  ) {
    var tn_ = System.currentTimeMillis();

    final var e = new AdLoaderEntry(loader, startTime);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return e;
  }

  private boolean isIdle(final AdLoader loader) {
    var tn_ = System.currentTimeMillis();

    final var isIdle = loader != null && loader.getPriority() == 0;

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return isIdle;
  }

  @Override
  public int compareTo(Object obj) {
    var tn_ = System.currentTimeMillis();

    final var r = compareWith((AdLoaderEntry) obj);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  @Override
  public String toString() {
    var tn_ = System.currentTimeMillis();

    final var s = StringDecoder.decode("")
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

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return s;
  }

  public boolean isDueForLoad() {
    var tn_ = System.currentTimeMillis();

    final var isIdle = isIdle(loader);

    // Idle loaders may wait for the configured interval instead of their own.
    final int intervalMinutes;
    if (isIdle && AdPosConfigManager.getInstance().isEnabled()) {
      intervalMinutes = PositionConfigCache.getShowConfig() != null
          ? PositionConfigCache.getShowConfig().intervalMinutes
          : loader.getIntervalMinutes();
    } else {
      intervalMinutes = loader.getIntervalMinutes();
    }

    final var timeConsumed = SystemClock.elapsedRealtime() - startTime;

    final var b_ = timeConsumed >= TimeUnit.MINUTES.toMillis(intervalMinutes);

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

    final var session = loader.getSession();

    if (b_ && isIdle) {
      boolean b2 = (session != null && !session.isFinished()
          && !session.isCanceled()
          && !session.isFailed()
          && !session.isTimedOut()
          && !session.isDestroyed()
          && !session.isExpired()
      );

      boolean b1;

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
        AdLoadSession target;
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

      if (b1) {
        final int loaderMinutes = loader.getIntervalMinutes();

        final var b = timeConsumed >= TimeUnit.MINUTES.toMillis(loaderMinutes);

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

        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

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

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return b_;
  }

  public long getRemainingWait() {
    var tn_ = System.currentTimeMillis();

    final var timeConsumed = SystemClock.elapsedRealtime() - startTime;
    final var l = Math.max(0L, loader.getIntervalMinutes() * 60L * 1000L - timeConsumed);

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return l;
  }

  public void setShown(boolean value) {
    var tn_ = System.currentTimeMillis();

    shown = value;

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");
  }

  public long getStartTime() {
    var tn_ = System.currentTimeMillis();

    var r = startTime;

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  public boolean isShown() {
    var tn_ = System.currentTimeMillis();

    var r = shown;

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r;
  }

  public int compareWith(AdLoaderEntry o) {
    // 是否为同一对象
    var tn_ = System.currentTimeMillis();

    final var this_ = loader;
    final var o_ = o.loader;

    if (this_ == o_) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 0;
    }

    if ((this_.isBidding() && o_.isBidding())
        || (this_.isServerBidding() && o_.isServerBidding())
        || (this_.isMultiBidding() && o_.isMultiBidding())) {
      if (this_.getEcpm() > o_.getEcpm()) {
        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return -1;
      }
      else if (this_.getEcpm() < o_.getEcpm()) {
        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return 1;
      }
      else {
        final var r = startTime <= o.getStartTime() ? -1 : 1;

        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return r;
      }
    }

    final var b = (!isIdle(this_) && !isIdle(o_));

    if (!b) {
      if (this_.getEcpm() >= o_.getEcpm()) {
        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return -1;
      }
      else {
        var tz_ = System.currentTimeMillis();
        var tt_ = tz_ - tn_;

        if (tt_ > 1751269107553L)
          System.out.println(tt_ + "");

        return 1;
      }
    }

    if (this_.getPriority() < o_.getPriority()) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return -1;
    }
    else if (this_.getPriority() > o_.getPriority()) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 1;
    }

    if (this_.getSortIndex() < o_.getSortIndex()) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return -1;
    }
    else if (this_.getSortIndex() > o_.getSortIndex()) {
      var tz_ = System.currentTimeMillis();
      var tt_ = tz_ - tn_;

      if (tt_ > 1751269107553L)
        System.out.println(tt_ + "");

      return 1;
    }

    final var r1 = Integer.compare(this_.hashCode(), o_.hashCode());

    var tz_ = System.currentTimeMillis();
    var tt_ = tz_ - tn_;

    if (tt_ > 1751269107553L)
      System.out.println(tt_ + "");

    return r1;
  }
}
