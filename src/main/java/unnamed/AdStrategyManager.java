/*
 * Keeps the ad strategy tables in step with the cached strategy and with the strategy files on
 * disk. processAdArray and refreshTables look up each table's entries in PositionConfigCache
 * through findTableEntries. They report every table to the caller at once, then pass the tables
 * without entries to downloadAll. downloadAll asks the AdStrategyCenter downloader for each
 * missing file. On success, applyStrategy reads the file from the directory built by
 * getStrategyFile, parses it as protobuf and stores the converted table back in
 * PositionConfigCache. setDownloader has to run before any table needs downloading, because
 * downloader is called without a null check.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class AdStrategyManager {

    /**
     * Name of the subdirectory under the root directory that holds one strategy file per table
     * key.
     */
    private static final String cacheDirName;
    /**
     * 根目录名称
     */
    private static final String rootDirName;
    /**
     * Shared instance, created lazily by getInstance on its first call from the SdkCore
     * application context.
     */
    private static AdStrategyManager instance;
    /**
     * Context handed to FileUtils2 to locate the root storage directory.
     */
    private final Context context;
    /**
     * Fetches and removes strategy files; it stays null until setDownloader is called.
     */
    private AdStrategyCenter downloader;

    private AdStrategyManager(Context context) {
        this.context = context;
    }

    static {
        rootDirName = null;
        cacheDirName = StringDecoder.decode("");
    }

    public static AdStrategyManager getInstance() {
        long start = System.currentTimeMillis();
        if (instance == null) {
            instance = new AdStrategyManager(SdkCore.getApplication());
        }
        AdStrategyManager result = instance;
        long elapsed = System.currentTimeMillis() - start;;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return result;
    }

    /**
     * Looks up a table by exact name, first in getTables and then in getExtraTables, and the first
     * match wins even if its entry list is null or empty. It returns null when strategy is null or
     * no table has that name, so callers can tell not cached (null) from cached but empty (empty
     * list). tableName must be non-null because equals is called on it.
     */
    private ArrayList<AdStrategy.AdEntry> findTableEntries(AdStrategy strategy, String tableName) {
        long start = System.currentTimeMillis();
        if (strategy == null) {
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return null;
        }
        if ((strategy.getTables() != null) && (strategy.getTables().size() > 0)) {
            for (final AdStrategy.AdTable table : strategy.getTables()) {
                if (tableName.equals(table.getName())) {
                    ArrayList<AdStrategy.AdEntry> entries = table.getEntries();
                    long elapsed= System.currentTimeMillis() - start;
                    ;
                    if (elapsed>1751269107381l) {
                        System.out.println(elapsed+"");
                    }
                    return entries;
                }
            }
        }
        if ((strategy.getExtraTables() != null) && (strategy.getExtraTables().size() > 0)) {
            for (final AdStrategy.AdTable table : strategy.getExtraTables()) {
                if (tableName.equals(table.getName())) {
                    ArrayList<AdStrategy.AdEntry> entries = table.getEntries();
                    long elapsed= System.currentTimeMillis() - start;
                    ;
                    if (elapsed>1751269107381l) {
                        System.out.println(elapsed+"");
                    }
                    return entries;
                }
            }
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return null;
    }

    /**
     * 批量下载策略
     */
    private void downloadAll(final List<AdStrategy.AdTable> validTables,
                             final List<AdStrategy.AdTable> invalidTables) {
        long start = System.currentTimeMillis();
        if (invalidTables.size() == 0) {
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return;
        }
        // The latch gets one count per invalid table. Tables that already carry entries count down
        // at once, and the rest count down when their fetch fails or succeeds. Example: 3 invalid
        // tables with 1 already filled gives a latch of 3 that drops to 2 immediately.
        final CountDownLatch latch = new CountDownLatch(invalidTables.size());
        final long startTime = System.currentTimeMillis();
        for (final AdStrategy.AdTable table : invalidTables) {
            final String tableUrl = table.getUrl();
            final String tableName = table.getName();
            validTables.add(table);
            // Only tables still lacking entries are fetched, keyed by table name, and the URL is
            // kept for applyStrategy.
            if ((table.getEntries() == null) || (table.getEntries().size() <= 0)) {
                downloader.fetchStrategyFile(tableName, tableUrl, new Callback3() {
                    @Override
                    public void onFail(final String msg) {
                        long callStart = System.currentTimeMillis();
                        latch.countDown();
                        long elapsed= System.currentTimeMillis() - callStart;
                        ;
                        if (elapsed>1751269107381l) {
                            System.out.println(elapsed+"");
                        }
                    }
                    @Override
                    public void onSuccess(final Object data) {
                        long callStart = System.currentTimeMillis();
                        handleSuccess((String) data);
                        long elapsed= System.currentTimeMillis() - callStart;
                        ;
                        if (elapsed>1751269107381l) {
                            System.out.println(elapsed+"");
                        }
                    }

                    public void handleSuccess(final String data) {
                        long callStart = System.currentTimeMillis();
                        // The count drops before applyStrategy runs, so the waiting task may log
                        // completion while the last file is still being parsed and stored.
                        latch.countDown();
                        applyStrategy(tableName, tableUrl);
                        long elapsed= System.currentTimeMillis() - callStart;
                        ;
                        if (elapsed>1751269107381l) {
                            System.out.println(elapsed+"");
                        }
                    }

                });
            } else {
                latch.countDown();
            }
        }
        // The wait runs on BackgroundExecutor, so downloadAll returns immediately. The task blocks
        // for at most 30 seconds, then logs the await outcome, the count still pending and the
        // milliseconds since startTime.
        BackgroundExecutor.execute(() -> {
            long taskStart = System.currentTimeMillis();
            try {
                final String awaitResult = StringDecoder.decode(latch.await(30L, TimeUnit.SECONDS) ? "" : "");
                final long elapsedTime = System.currentTimeMillis() - startTime;
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + awaitResult + StringDecoder.decode("") + latch.getCount() + StringDecoder.decode("") + elapsedTime + StringDecoder.decode(""));
            } catch (InterruptedException e) {
            }
            long elapsed= System.currentTimeMillis() - taskStart;
            ;
            if (elapsed>1751269107382l) {
                System.out.println(elapsed+"");
            }
        });
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
    }

    /**
     * Returns false for a null or missing file, and also when delete throws, in which case it logs
     * the absolute path. Otherwise it returns the result of File.delete, which is false if the
     * file system refuses.
     */
    public boolean deleteFile(final File file) {
        long start = System.currentTimeMillis();
        boolean result;
        if ((file != null) && file.exists()) {
            try {
                result = file.delete();
            } catch (final Exception e) {
                LogUtil.logWarnDefault(null, StringDecoder.decode("") + file.getAbsoluteFile());
                long elapsed= System.currentTimeMillis() - start;
                ;
                if (elapsed>1751269107381l) {
                    System.out.println(elapsed+"");
                }
                return false;
            }
        } else {
            result = false;
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return result;
    }

    /**
     * Hands the table to PositionConfigCache.saveAdStrategyItem, whereas applyStrategy stores
     * through setAdStrategyItem.
     */
    public void cacheTable(final AdStrategy.AdTable table) {
        long start = System.currentTimeMillis();
        PositionConfigCache.saveAdStrategyItem(table);
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
    }

    public void setDownloader(final AdStrategyCenter downloader) {
        long start = System.currentTimeMillis();
        this.downloader = downloader;
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
    }

    /**
     * Parses each JSON object into an AdTable with fastjson and fills its entries from the cached
     * strategy. Tables with a non-empty cached list are complete. The rest are logged, with one
     * message for no match and another for an empty list, and are kept both for download and in
     * the result. Example: 3 objects of which 1 has cached entries gives a callback with all 3
     * tables and a download of 2. Null or empty input reports null. Lookups and the callback run
     * synchronously on the calling thread.
     */
    @WorkerThread
    public void processAdArray(final JSONArray array, final ResultCallback2<List<AdStrategy.AdTable>> processor){
        long start = System.currentTimeMillis();
    if (array == null || array.length() == 0) {
        if (processor != null) {
            processor.onResult(null);
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return;
    }

    final List<AdStrategy.AdTable> invalidTables = new ArrayList<>();
    final List<AdStrategy.AdTable> validTables = new ArrayList<>();
    // Read once before the loop, so every table in this call is matched against the same cached
    // strategy.
    final AdStrategy strategy = PositionConfigCache.getAdStrategy();
    for (int i = 0; i < array.length(); i++) {
        final AdStrategy.AdTable table = JSON.parseObject(array.optJSONObject(i).toString(),
                AdStrategy.AdTable.class);
        final ArrayList<AdStrategy.AdEntry> advEntries = findTableEntries(strategy, table.getName());
        if ((advEntries != null) && (advEntries.size() > 0)) {
            table.setEntries(advEntries);
            validTables.add(table);
        }
        else {
            if (advEntries == null) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + table.getName() + StringDecoder.decode(""));

            } else {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + table.getName() + StringDecoder.decode(""));
            }
            invalidTables.add(table);
            // Invalid tables also go into the result, so the callback gets one table per input
            // element, some with empty entries until their download is applied.
            validTables.add(table);
        }
    }
    // The callback fires before downloads start, so it sees only the cached state; downloaded
    // strategies reach PositionConfigCache later through applyStrategy.
    processor.onResult(validTables);
    if (invalidTables.size() > 0) {
        downloadAll(validTables, invalidTables);
    }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
}

    /**
     * Returns null when the file for fileName is missing or unreadable. If the file exists but
     * fails to parse, parseStrategy throws and that exception reaches the caller.
     */
    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy loadStrategy(final String fileName)
            throws Exception {
        long start = System.currentTimeMillis();
        final File file = getStrategyFile(fileName);
        final AdAutoStrategyProto.AdAutoStrategy strategy;
        if (file.exists() && file.canRead()) {
            strategy = parseStrategy(file);
        } else {
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return null;
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return strategy;
    }

    /**
     * Resolves key to a file in the cache directory under the root directory from FileUtils2,
     * creating the directory chain if needed; the strategy file itself is not created. Example:
     * key t1 resolves to root/cacheDirName/t1.
     */
    public File getStrategyFile(final String key) {
        long start = System.currentTimeMillis();
        final File rootDir = FileUtils2.getExternalFilesDirOrInternal(this.context, rootDirName);
        final File cacheDir = new File(rootDir, cacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        final File strategyFile = new File(cacheDir, key);
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return strategyFile;
    }

    /**
     * Uses the same matching as processAdArray, but for already parsed tables, which it updates in
     * place through setEntries. Null or empty input reports an empty list rather than null.
     */
    @WorkerThread
    public void refreshTables(final ArrayList<AdStrategy.AdTable> tables,
                              final ResultCallback2<List<AdStrategy.AdTable>> processor) {
        long start = System.currentTimeMillis();
        if (tables == null || tables.size() == 0) {
            if (processor != null) {
                processor.onResult(new ArrayList<AdStrategy.AdTable>());
            }
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return;
        }
        final List<AdStrategy.AdTable> invalidTables = new ArrayList<>();
        final List<AdStrategy.AdTable> validTables = new ArrayList<>();
        final AdStrategy strategy = PositionConfigCache.getAdStrategy();
        for (int i = 0; i < tables.size(); i++) {
            final AdStrategy.AdTable table = tables.get(i);
            final ArrayList<AdStrategy.AdEntry> advEntries = findTableEntries(strategy, table.getName());
            if ((advEntries != null) && (advEntries.size() > 0)) {
                table.setEntries(advEntries);
                validTables.add(table);
            } else {
                if (advEntries == null) {
                    LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + table.getName() + StringDecoder.decode(""));
                } else {
                    LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + table.getName() + StringDecoder.decode(""));
                }
                invalidTables.add(table);
                validTables.add(table);
            }
        }
        processor.onResult(validTables);
        if (invalidTables.size() > 0) {
            downloadAll(validTables, invalidTables);
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
    }

    /**
     * Loads the strategy file for key, treating read or parse failures like a missing file after
     * printing them. If the file is missing or its proto has no tables, it logs, passes key and
     * url to downloader.removeStrategyFile, and caches nothing. Otherwise the proto is converted
     * to an AdTable and stored with PositionConfigCache.setAdStrategyItem.
     */
    public void applyStrategy(String key, String url) {
        long start = System.currentTimeMillis();
        AdAutoStrategyProto.AdAutoStrategy strategy = null;
        try {
            strategy = loadStrategy(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AdAutoStrategyProto.AdAutoStrategy realStrategy;

        if (strategy != null && strategy.getAdAutoStrategyTablesList() != null && strategy.getAdAutoStrategyTablesList().size() > 0) {
            realStrategy = strategy;
        }
        else {
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + key);
            downloader.removeStrategyFile(key, url);
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return;
        }
        final AdStrategy.AdTable newTable = StrategyConverter.convert(realStrategy);
        // The stored table takes url as its name, not key. Example: key a with url u reads the
        // file named a but caches a table named u, so findTableEntries must be asked for u.
        newTable.setName(url);
        PositionConfigCache.setAdStrategyItem(newTable);
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
    }

    /**
     * Applies the same existence and readability check as loadStrategy, but returns the file
     * itself instead of parsing it, or null.
     */
    public File getReadableFile(final String fileName) {
        long start = System.currentTimeMillis();
        final File file = getStrategyFile(fileName);
        final File file3;
        if (file.exists() && file.canRead()) {
            file3 = file;
        } else {
            long elapsed= System.currentTimeMillis() - start;
            ;
            if (elapsed>1751269107381l) {
                System.out.println(elapsed+"");
            }
            return null;
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return file3;
    }

    /**
     * Reads the whole file as one AdAutoStrategy protobuf message. try-with-resources closes the
     * stream even when parsing throws, and I/O or format errors propagate to the caller.
     */
    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy parseStrategy(final File file)
            throws Exception {
        long start = System.currentTimeMillis();
        final AdAutoStrategyProto.AdAutoStrategy strategy;
        try (FileInputStream inputStream = new FileInputStream(file)) {
            strategy = AdAutoStrategyProto.AdAutoStrategy.parseFrom(inputStream);
        }
        long elapsed= System.currentTimeMillis() - start;
        ;
        if (elapsed>1751269107381l) {
            System.out.println(elapsed+"");
        }
        return strategy;
    }


    /** 缓存的策略文件又被用到：更新它的修改时间，清理时留下 */
    public void touchFile(final File file) {
        // Null or missing files are skipped, so touching never creates a file.
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }
}
