package unnamed;

public class FilamentNativeLoader {
    static {
        FilamentCore.initNative();
        System.loadLibrary("filament-jni");
    }

    private FilamentNativeLoader() {

    }

    /**
     * This method can be called to explicitly load the native library.
     */
    public static void initNative() {
        // Invoking this method will trigger the class initializer.
    }
}
