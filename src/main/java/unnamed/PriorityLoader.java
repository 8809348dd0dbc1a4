package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 按先后排进有序集合的加载器（先后见 {@link LoaderComparator}；同样先后的按加入顺序）。
 */
public class PriorityLoader implements Comparable<PriorityLoader> {

    private static final LoaderComparator COMPARATOR = new LoaderComparator();

    public final AdLoader loader;

    public PriorityLoader(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(PriorityLoader other) {
        int order = COMPARATOR.compare(loader, other.loader);
        if (order != 0 || loader == other.loader) {
            return order;
        }
        return Integer.compare(System.identityHashCode(loader), System.identityHashCode(other.loader));
    }
}
