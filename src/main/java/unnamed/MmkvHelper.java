/*
 * Opens an MMKV instance by id through KeyValueStore and measures the wall-clock time the call
 * takes.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public class MmkvHelper {

    public static MMKV openMmkv(String id) {
        long start = System.currentTimeMillis();
        MMKV mmkv = KeyValueStore.getMmkv(id);
        long use = System.currentTimeMillis() - start;
        if (use > 1751269107648L) {
            System.out.println(use + "ms)");
        }
        return mmkv;
    }

}
