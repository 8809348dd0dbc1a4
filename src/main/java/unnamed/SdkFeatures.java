package unnamed;

/** Build switches of the SDK. */
public final class SdkFeatures {

    private SdkFeatures() {
    }

    public static final class Switches {

        private Switches() {
        }

        /** Whether a config answer is applied without asking the token provider first: no, it asks. */
        public static boolean skipTokenFetch() {
            return false;
        }
    }
}
