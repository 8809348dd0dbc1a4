/*
 * Answers every index with the result of the factory's getItem; the index is never used.
 */
package unnamed;

public final class AdSourceProvider implements AdItemProvider {

    private final AdItem2.Factory source;

    public AdSourceProvider(AdItem2.Factory source) {
        this.source = source;
    }

    @Override
    public AdItem2 getItemAt(int index) {
        return source.getItem();
    }
}
