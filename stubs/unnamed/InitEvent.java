// Stand-in: the event the statistics SDK (SdkStarter) posts on EventBus when it is ready.
package unnamed;

public class InitEvent {
}
