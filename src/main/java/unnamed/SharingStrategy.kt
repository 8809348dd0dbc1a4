package unnamed

import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StartedLazily
import kotlinx.coroutines.flow.StartedWhileSubscribed

/**
 * A strategy that controls when a shared flow should be started and stopped.
 * The standard strategies are on the [SharingStrategies] companion object.
 */
public interface SharingStrategy {
    /**
     * Produces a flow of commands that control a shared flow life-cycle,
     * based on the count of its subscribers.
     */
    public fun command(subscriptionCount: StateStream<Int>): DataStream<SharingCommand>

    /**
     * A group of [SharingStrategy] declarations.
     */
    public companion object SharingStrategies {

        /**
         * A sharing strategy that starts the upstream flow eagerly.
         */
        public val eagerly: SharingStrategy = EagerSharingStrategy()

        /**
         * A sharing strategy that starts the upstream flow lazily.
         */
        public val lazily: SharingStrategy = StartedLazily()

        /**
         * A sharing strategy that keeps the upstream flow running while it has subscribers.
         *
         * @param stopTimeoutMillis delay (in milliseconds) before stopping the upstream flow. Defaults to `0`.
         * @param replayExpirationMillis delay (in milliseconds) before resetting the replay cache.
         * Defaults to `Long.MAX_VALUE`.
         */
        public fun whileSubscribed(

                stopTimeoutMillis: Long = 0,
                replayExpirationMillis: Long = Long.MAX_VALUE
        ): SharingStrategy = StartedWhileSubscribed(stopTimeoutMillis, replayExpirationMillis)
    }
}
