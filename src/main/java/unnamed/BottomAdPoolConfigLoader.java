package unnamed;

/** The local recorder of the bottom ad pool's configuration that AdPositionLoader keeps (nothing reads it yet). */
final class BottomAdPoolConfigLoader {
}
