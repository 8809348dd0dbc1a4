package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 上报事件的本地缓存：每个事件一行（事件名与 JSON）追加到应用缓存目录的文件里，等待上传。
 */
public final class EventCache {

    private static volatile EventCache instance;

    private final File file;

    private EventCache(Context context) {
        this.file = new File(context.getCacheDir(), "ad_events.log");
    }

    public static EventCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void store(String eventType, JSONObject event) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(eventType + '\t' + event + '\n');
        } catch (IOException e) {
            LogUtil.logWarnDefault(null, e.toString());
        }
    }
}
