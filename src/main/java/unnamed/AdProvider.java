package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于创建适配器的接口
 */
public interface AdProvider {
    /**
     * 根据配置创建适配器
     */
    @Nullable
    AdAdapter createAdapter(@NotNull AdConfigSource source);
}
