// Stand-in for the statistics SDK that AppInitializer starts (SdkStarter with its InitConfig, the user-id and
// channel suppliers and its InitEvent). No such SDK is shipped: it keeps its config and starts nothing, and
// never posts InitEvent, so AppInitializer starts it after its two-second wait.
package unnamed;

import android.app.Application;
import android.content.Context;

public class SdkStarter {
    public static final SdkStarter instance = new SdkStarter();

    private InitConfig config;

    public void 启动SDK(Application application, InitConfig config) {
        this.config = config;
    }

    public void start(Context context) {
    }
}
