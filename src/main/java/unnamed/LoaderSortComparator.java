package unnamed;

import java.util.Comparator;

/**
 * 缓存的加载器列表的排序：与 {@link LoaderComparator} 相同。
 */
public class LoaderSortComparator implements Comparator<LoaderWrapper> {

    private final LoaderComparator comparator = new LoaderComparator();

    @Override
    public int compare(LoaderWrapper a, LoaderWrapper b) {
        return comparator.compare(a.loader, b.loader);
    }
}
