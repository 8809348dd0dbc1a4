/*
 * Flow singleton whose collect returns at once without emitting anything to the collector.
 */
package unnamed

object NoOpEmitter : Flow {

      override suspend fun collect(collector: FlowCollector<*>) {}
}
