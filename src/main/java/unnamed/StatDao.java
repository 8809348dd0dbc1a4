/*
 * Room DAO for table_stat_event rows tracked by two flags: is_upload marks rows claimed for
 * sending, and uploaded marks rows confirmed as sent. The queries fetch up to 200 unclaimed rows,
 * claim or release them by session_id, mark them sent, delete sent rows, and return claimed but
 * unsent rows to pending.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.yao.guang.statistics.cache.repository.Stat;

import java.util.List;

@Dao
public interface StatDao {

    @Query("SELECT count(*) From  table_stat_event WHERE is_upload = 0")
    int countNotUploaded();

    /**
     * With no ORDER BY, SQLite decides which 200 rows come back.
     */
    @Query("SELECT * FROM table_stat_event WHERE is_upload = 0 LIMIT 200")
    List<Stat> getPendingStats();

    /**
     * REPLACE overwrites an existing row that clashes on a key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Stat stat);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Stat> stats);

    @Query("DELETE FROM table_stat_event WHERE uploaded = 1")
    void deleteUploaded();

    @Query("UPDATE table_stat_event SET is_upload = 0 WHERE is_upload = 1 AND uploaded = 0")
    void resetStuckUploads();

    /**
     * Matches on session_id, so every row sharing a listed session id is updated, not only rows
     * returned by getPendingStats.
     */
    @Query("UPDATE table_stat_event SET is_upload = 1 WHERE session_id IN (:stats)")
    void markAsUploading(List<String> stats);

    @Query("UPDATE table_stat_event SET uploaded = 1 WHERE session_id IN (:stats)")
    void markSessionsUploaded(List<String> stats);

    /**
     * Leaves rows already marked uploaded unchanged.
     */
    @Query("UPDATE table_stat_event SET is_upload = 0 WHERE session_id IN (:stats) AND is_upload = 1 AND uploaded = 0")
    void resetUploadingSessions(List<String> stats);
}
