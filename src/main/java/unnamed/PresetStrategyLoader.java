/*
 * Loads a preset ad-strategy file from the app's assets, parses it as protobuf into strategy items
 * and returns a result that records whether bytes were found and whether parsing produced
 * strategies. loadPresetStrategy drives the flow: readPresetBytes, then parseStrategies, then
 * logStrategyEvent to report one of three outcomes. When SdkCore.isDebugEnabled() is true, a
 * missing asset can be replaced by a file in the external cache dir. In that mode the parsed list
 * is also written as JSON to that dir on BackgroundExecutor, or the cached file is removed when
 * there is nothing to cache. The nested StrategyCacheFile holds the write and delete helpers, and
 * both act on one fixed file.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.pb.AdPresetStrategyProto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PresetStrategyLoader {

    private static final String logTag = StringDecoder.decode("");

    /**
     * Suffix appended to SdkCore.getChannel() in loadPresetStrategy to form the asset file name,
     * so each channel reads its own preset file.
     */
    public static final String cacheFileName = StringDecoder.decode("");

    private static final boolean enabled = false;

    /**
     * Static helpers around one JSON file; save and remove both resolve getCacheDir() plus
     * fileName, so remove deletes exactly what save wrote.
     */
    public static final class StrategyCacheFile {

        private static final String subDirName = StringDecoder.decode("");

        /**
         * Computed once when this nested class is first initialized, so SdkCore must already
         * report the channel by then; a later channel change does not rename the file.
         */
        public static final String fileName = SdkCore.getChannel() + StringDecoder.decode("");

        private StrategyCacheFile() {
        }

        /**
         * Runs the write on the calling thread and invokes the callback synchronously before
         * returning.
         */
        public static void save(List strategies,
                                ResultCallback2 callback) {
            long startTime = System.currentTimeMillis();
            
            writeJsonFile(strategies, callback);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
        }

        /**
         * Writes the list as JSON to a file in the external cache dir
         */
        private static void writeJsonFile(List<PresetStrategyResult.StrategyItem> strategies,
                                          ResultCallback2<File> callback) {
            long startTime = System.currentTimeMillis();
            
            // Missing directories are created first so the write below has a parent to write into.
            File cacheDir = getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outputFile = resolveFile(cacheDir, fileName);
            // The whole list is serialized with fastjson into one string; the callback is called
            // whether or not the write succeeded, which is why the callback in cacheStrategyList
            // checks file.exists() itself.
            FileIOUtils.writeFileFromString(outputFile, JSON.toJSONString(strategies));
            callback.onResult(outputFile);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
        }

        private static File getCacheDir() {
            long startTime = System.currentTimeMillis();
            
            // Same external cache directory that readPresetBytes falls back to in debug mode.
            File cacheDir = SdkCore.getApplication().getExternalCacheDir();
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
            return cacheDir;
        }

        private static void deleteFile() {
            long startTime = System.currentTimeMillis();
            
            File file = resolveFile(getCacheDir(), fileName);
            // A missing file is skipped, so calling remove when nothing was cached does nothing.
            if (file.exists() && file.canWrite()) {
                file.delete();
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
        }

        /**
         * Removes the cached file
         */
        public static void remove() {
            long startTime = System.currentTimeMillis();
            
            deleteFile();
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
        }

        private static File resolveFile(File parent, String subFile) {
            long startTime = System.currentTimeMillis();
            
            File f = new File(parent, subFile);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
            return f;
        }

    }

    /**
     * Maps the two flags to three outcomes: success gives an info log; failure with bytes (parse
     * failed) gives a warning at level 1; failure without bytes gives a warning at level 2.
     * hasPresetBean is ignored on success.
     */
    public static void logStrategyEvent(boolean hasPresetBean,
                                        boolean isSuccess) {
        long startTime = System.currentTimeMillis();
        
        String logText;
        // Level stays 1 except in the no-file branch, which raises it to 2.
        int level = 1;
        // Stays null on success, so the debug block below logs nothing extra in that case.
        String detailText = null;
        if (isSuccess) {
            logText = StringDecoder.decode("");
        } else {
            if (hasPresetBean) {
                logText = StringDecoder.decode("");
                detailText = StringDecoder.decode("");
            } else {
                logText = StringDecoder.decode("");
                level = 2;
                detailText = StringDecoder.decode("");
            }
        }
        if (isSuccess) {
            //预设策略生效时打印INFO日志
            LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + logText);
        } else {
            LogUtil.logWarn(logTag, StringDecoder.decode("") + logText, level);
        }
        if (SdkCore.isDebugEnabled()) {
            // TextUtils.isEmpty also covers the null detailText left by the success branch.
            if (!TextUtils.isEmpty(detailText)) {
                LogUtil.logErrorDefault(null, detailText);
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Never returns null; hasStrategies is true only when parseStrategies returned a list.
     * Example: the asset exists but the proto holds zero entries, so hasPresetBytes is true,
     * strategies is null, hasStrategies is false, and logStrategyEvent(true, false) is called.
     */
    @NonNull
    public PresetStrategyResult loadPresetStrategy(Context context) {
        long startTime = System.currentTimeMillis();
        
        PresetStrategyResult result = new PresetStrategyResult();

        String presetStrategyFileName = SdkCore.getChannel() + cacheFileName;
        byte[] contentBuffer = readPresetBytes(presetStrategyFileName);

        // An empty byte array is treated the same as a missing file, and parsing is skipped.
        boolean hasPresetBytes = contentBuffer != null && contentBuffer.length > 0;
        List<PresetStrategyResult.StrategyItem> strategies = null;
        if (hasPresetBytes) {
            //解析预设策略
            strategies = parseStrategies(contentBuffer);
        }
        result.strategies = strategies;
        result.hasPresetBytes = hasPresetBytes;
        result.hasStrategies = strategies != null;

        // 输出预设策略信息
        if (strategies == null) {
            if (!hasPresetBytes) {
                // 未读取到预设策略文件
                logStrategyEvent(false, false);
            } else {
                // 策略解析失败
                logStrategyEvent(true, false);
            }
        } else {
            // 预设策略生效
            logStrategyEvent(true, true);
        }
        // The lambda captures the same result object that is returned, so if the caller replaces
        // result.strategies before the background task runs, the new list is what gets cached.
        if (SdkCore.isDebugEnabled()) {
            //在debug模式下，存取cache下的文件
            BackgroundExecutor.execute(() -> {
                persistResult(result);
            });
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 将解析出的策略列表缓存到本地文件
     */
    private void persistResult(PresetStrategyResult result) {
        long startTime = System.currentTimeMillis();
        
        // A null list here flows into cacheStrategyList's remove branch.
        List<PresetStrategyResult.StrategyItem> strategies = result.strategies;
        cacheStrategyList(strategies);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 缓存预设解析的策略列表到本地文件中
     *
     * @param strategies 策略列表
     */
    @WorkerThread
    private void cacheStrategyList(List<PresetStrategyResult.StrategyItem> strategies) {
        long startTime = System.currentTimeMillis();
        
        // Only a non-empty list is written; null or empty removes the old JSON so an earlier run's
        // strategies do not linger in the cache dir.
        if (strategies != null && strategies.size() > 0) {
            //缓存预设策略到本地文件
            StrategyCacheFile.save(strategies, (ResultCallback2<File>) file -> {
                long startTime1 = System.currentTimeMillis();
                
                // Existence is checked because save reports the file even when writing it failed.
                if (!file.exists()) {
                    LogUtil.logDebug(logTag, StringDecoder.decode(""));
                } else {
                    LogUtil.logDebug(logTag, StringDecoder.decode("") + file.getAbsoluteFile());
                }
                long elapsed1 = System.currentTimeMillis() - startTime1;
                if (elapsed1 > 1751269107392L) {
                    System.out.println(elapsed1 + "");
                }
            });
        } else {
            StrategyCacheFile.remove();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 解析预设策略protoBuf文件
     *
     * @return 解析后的数据
     */
    private List<PresetStrategyResult.StrategyItem> parseStrategies(byte[] contentBuffer) {
        long startTime = System.currentTimeMillis();
        
        //解析预设的策略
        List<PresetStrategyResult.StrategyItem> strategies = new ArrayList<>();
        // Any parse exception is printed and leaves data null, so a malformed file and an empty
        // one both end in the null return below and cannot be told apart by the caller.
        AdPresetStrategyProto.PresetStrategyData data = null;
        try {
            data = AdPresetStrategyProto.PresetStrategyData.parseFrom(contentBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero entries returns null rather than an empty list, which makes loadPresetStrategy
        // report hasStrategies as false.
        if (data == null || data.getDataCount() == 0) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107392L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        // One item per proto entry, kept in proto order.
        for (int i = 0; i < data.getDataCount(); i++) {
            PresetStrategyResult.StrategyItem item = new PresetStrategyResult.StrategyItem();
            AdPresetStrategyProto.PersetStrategy persetStrategy = data.getData(i);

            // The position type name is copied onto the config only when AdConfigParser produced
            // one; the item is added either way, possibly with a null config.
            item.config = AdConfigParser.parse(persetStrategy.getAdConfig());
            item.positionIds = persetStrategy.getAdPositionIdListList_2();
            item.positionType = persetStrategy.getAdPositionType();
            PositionConfigBean config = item.config;
            if (config != null) {
                config.setAdPositionTypeName(persetStrategy.getAdPositionTypeName());
            }
            strategies.add(item);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
        return strategies;
    }

    private static void logStrategyItem(PresetStrategyResult.StrategyItem item) {
        long startTime = System.currentTimeMillis();
        
        LogUtil.logDebug(logTag, StringDecoder.decode("") + item);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 读取assets下的预设策略文件。
     *
     * @return 预设策略文件字节数组
     */
    private byte[] readPresetBytes(String assetFileName) {
        // Tries the asset first; only in debug mode and only when the asset could not be opened
        // does it try a file in the external cache dir. Returns null when neither source opens.
        long startTime = System.currentTimeMillis();
        
        byte[] contentBuffer;
        InputStream is = null;
        try {
            is = Utils.getApp().getAssets().open(assetFileName);
        } catch (IOException ignore) {
            // not exists on assets with current file name
        }
        if (SdkCore.isDebugEnabled() && is == null) {
            try {
                // load preset from external cache folder
                File file = new File(SdkCore.getApplication().getExternalCacheDir()
                        + StringDecoder.decode("") + assetFileName);
                // Logs the fallback path at level 2 so the file a developer must place is visible.
                LogUtil.logInfoAtLevel(logTag, StringDecoder.decode("") + file, 2);
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // A missing fallback file is printed and leaves is null, so the method returns
                // null.
                e.printStackTrace();
            }
        }
        if (is != null) {
            // The whole stream is buffered into memory as one array.
            contentBuffer = ConvertUtils.input2OutputStream(is).toByteArray();
        } else {
            contentBuffer = null;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107392L) {
            System.out.println(elapsed + "");
        }
        return contentBuffer;
    }
}
