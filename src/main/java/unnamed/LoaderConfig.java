/*
 * Merges BaseConfig and ExtraConfig into one interface and adds a NAME constant.
 */
package unnamed;

public interface LoaderConfig extends
        BaseConfig
        , ExtraConfig
{

    String NAME = StringDecoder.decode("");
}
