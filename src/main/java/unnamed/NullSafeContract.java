package unnamed;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * 此接口通过注解表明：其方法参数默认不接受空值，方法的返回值不应被忽略。
 */
@ParametersAreNonnullByDefault // 此注解表明接口的方法参数默认不接受空值（null），除非在参数上明确标记为 @Nullable。
@CheckReturnValue //此注解要求实现此接口的方法的返回值不能被忽略，必须被检查。
public interface NullSafeContract{

}
