package unnamed

/** What each text-lock renderer is built with (it keeps it as `cell`); the look itself comes per draw as a TextLockStyle code. */
class CellStyle
