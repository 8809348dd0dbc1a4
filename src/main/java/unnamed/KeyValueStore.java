package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * Opens the SDK's key-value stores (one MMKV instance per store id).
 */
public class KeyValueStore {

    public static MMKV getStore(String id) {
        return MMKV.mmkvWithID(id);
    }

    public static MMKV open(String id) {
        return getStore(id);
    }

    public static MMKV getMmkv(String id) {
        return getStore(id);
    }
}
