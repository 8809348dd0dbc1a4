package unnamed;

/** The ad session a request manager belongs to (AdRequestManager keeps one; nothing is read from it yet). */
final class AdSession {
}
