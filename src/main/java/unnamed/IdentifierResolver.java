package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 调试模式下的固定设备标识：按宿主给的键存在应用的偏好里（主）和应用目录的文件里（备），
 * 都没有时生成一个新的并写入两处。
 */
public class IdentifierResolver {

    private static final String PREFS = "identifier_store";
    private static final String DIR = "identifiers";

    public static String readPrimary(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return prefs(context).getString(key, null);
    }

    public static String readSecondary(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            return n <= 0 ? null : new String(data, 0, n, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String resolve(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String id = readPrimary(context, key);
        if (TextUtils.isEmpty(id)) {
            id = readSecondary(context, key);
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        prefs(context).edit().putString(key, id).apply();
        File file = file(context, key);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File file(Context context, String key) {
        return new File(new File(context.getFilesDir(), DIR), key);
    }
}
