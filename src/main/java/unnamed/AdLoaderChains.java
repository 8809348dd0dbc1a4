/*
 * Detects a loop in a singly linked chain of AdLoader nodes joined by getNextLoader(). It uses a
 * slow pointer that steps one node and a fast pointer that steps two. When they meet, it returns a
 * two-element array {from, to} where from.getNextLoader() is to. If the chain ends first, it
 * returns null. Every return path first times the call and prints the cost only when it exceeds a
 * fixed threshold.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

public class AdLoaderChains
{
    /**
     * 查找环
     */
    public static AdLoader[] findCycle(AdLoader head)
    {
        long startMillis = System.currentTimeMillis();
        // A head with no successor cannot loop, so null is returned without walking the chain.
        if (head == null || head.getNextLoader() == null) {
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107740L) {
                StringBuilder builder = new StringBuilder();
                builder.append(costMillis);
                builder.append("ms)");
                System.out.println(builder.toString());
            }
            return null;
        }

        // oldSlow trails slow by one node so that the link which reached slow can be returned.
        // Example A→B→C→B: slow=B, fast=C, and C.getNextLoader() is B, so {C, B} comes back on the
        // first check.
        AdLoader slow = head.getNextLoader();
        AdLoader fast = head.getNextLoader().getNextLoader();
        // slow 的上一个节点
        AdLoader oldSlow = head;
        while (fast != null && fast.getNextLoader() != null)
        {
            if (fast.getNextLoader() == slow || fast == slow)
            {
                if (fast.getNextLoader() == slow)
                {
                    AdLoader[] result = new AdLoader[]{fast, slow};
                    long endMillis = System.currentTimeMillis();
                    long costMillis = endMillis - startMillis;
                    if (costMillis > 1751269107740L) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(costMillis);
                        builder.append("ms)");
                        System.out.println(builder.toString());
                    }
                    return result;
                }
                // Here fast and slow sit on the same node, and the pair is the node slow was
                // stepped from plus slow itself. Example A→B→C→D→C: after one step slow=C, fast=C
                // and oldSlow=B, giving {B, C}.
                AdLoader[] result = new AdLoader[]{oldSlow, slow};
                long endMillis = System.currentTimeMillis();
                long costMillis = endMillis - startMillis;
                if (costMillis > 1751269107740L) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(costMillis);
                    builder.append("ms)");
                    System.out.println(builder.toString());
                }
                return result;
            }
            else
            {
                oldSlow = slow;
                if (slow != null)
                {
                    slow = slow.getNextLoader();
                }
                // The loop condition already ensures fast has a successor. The two-step jump may
                // still land on null, which ends the loop and yields null.
                if(fast.getNextLoader() != null)
                {
                    fast = fast.getNextLoader().getNextLoader();
                }
            }
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107740L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("ms)");
            System.out.println(builder.toString());
        }
        return null;
    }

}
