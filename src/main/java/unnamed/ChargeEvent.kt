package unnamed

/** EventBus event: charging has stopped; the charging animation screen closes. */
class ChargeEvent
