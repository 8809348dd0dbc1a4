/*
 * Lets callers fetch an AdItem2 by its integer position index.
 */
package unnamed;

public interface AdItemProvider {
    public AdItem2 getItemAt(int position);
}
