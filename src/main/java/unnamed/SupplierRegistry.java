package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用另外接入的广告平台的登记处；本应用没有接入额外平台。
 */
public final class SupplierRegistry {

    private static final List<AdSupplier> SUPPLIERS = new ArrayList<>();

    private SupplierRegistry() {
    }

    public static List<AdSupplier> getSuppliers() {
        return new ArrayList<>(SUPPLIERS);
    }

    public static AdSupplier findSupplier(String key) {
        for (AdSupplier supplier : SUPPLIERS) {
            if (supplier.getSupplierKey() != null && supplier.getSupplierKey().equalsIgnoreCase(key)) {
                return supplier;
            }
        }
        return null;
    }
}
