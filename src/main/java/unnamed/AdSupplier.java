package unnamed;

/**
 * 应用另外接入的广告平台（不在内置平台里）。
 */
public interface AdSupplier {
    /** 平台键 */
    String getSupplierKey();
}
