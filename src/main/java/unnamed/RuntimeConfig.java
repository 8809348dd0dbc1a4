package unnamed;

/**
 * 运行时权限的方式：1 为安装时授予（Android 6.0 以下），2 为运行时申请。
 */
public class RuntimeConfig {

    private static final RuntimeConfig INSTANCE = new RuntimeConfig();

    private volatile int mode;

    public static RuntimeConfig getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
