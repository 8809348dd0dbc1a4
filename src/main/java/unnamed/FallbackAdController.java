package unnamed;

/**
 * 兜底请求的一层瀑布流：与普通瀑布流一样按优先级加载，只用准备好兜底的广告源（由 AdLoadDispatcher 选出）。
 */
public class FallbackAdController extends WaterfallAdController {

    public FallbackAdController(AdContext2 context) {
        super(context);
    }
}
