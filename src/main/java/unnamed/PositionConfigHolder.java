/*
 * Holds one position config bean and copies the current usePresetCache flag onto it each time it
 * is read. Both accessors time themselves and print only above a fixed threshold.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

public class PositionConfigHolder {

  private PositionConfigBean config;

  public boolean usePresetCache;

  public void setConfig(PositionConfigBean config) {
    long startTime = System.currentTimeMillis();
    this.config = config;
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed > 1751269107391L) System.out.println(elapsed + "ms)");
  }

  @Nullable
  public PositionConfigBean getConfig() {
    long startTime = System.currentTimeMillis();
    // Skipped when no config was set, in which case null is returned.
    if (config != null) {
      config.setUsePresetCache(usePresetCache);
    }
    PositionConfigBean result = config;
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed > 1751269107391L) System.out.println(elapsed + "ms)");
    return result;
  }
}
