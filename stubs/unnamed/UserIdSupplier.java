// Stand-in: the statistics SDK (SdkStarter) asks the user id through it.
package unnamed;

public interface UserIdSupplier {
    String get();
}
