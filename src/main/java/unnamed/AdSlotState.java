package unnamed;

/** The state of the ad slot a request manager fills (AdRequestManager keeps one; nothing is read from it yet). */
final class AdSlotState {
}
