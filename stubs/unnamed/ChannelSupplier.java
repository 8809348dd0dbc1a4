// Stand-in: the statistics SDK (SdkStarter) asks the channel through it.
package unnamed;

public interface ChannelSupplier {
    String get();
}
