/*
 * Stores and updates Stat rows through Room. Inserts go through an insertion adapter that binds
 * seven fields, reads map cursor rows back into Stat objects, and updates run SQL whose text comes
 * from StringDecoder. Two fixed statements are compiled once and reused through
 * SharedSQLiteStatement acquire and release. The three session-list updates compile a fresh
 * statement on each call because their placeholder count follows the list size. Every write runs
 * in its own transaction, and each method times itself, printing the elapsed milliseconds only
 * past a fixed threshold.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yao.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatRoomDao implements StatDao {
  /**
   * All queries and statements run against this database, blocking the caller's thread.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the insert SQL once and fills it through bind for each Stat before executing.
   */
  private final EntityInsertionAdapter<Stat> __insertionAdapterOfStat;

  /**
   * Reused compiled statement; every acquire must be matched by a release so the next caller can
   * take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUploaded;

  private final SharedSQLiteStatement __preparedStmtOfResetStuckUploads;

  public StatRoomDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStat = new EntityInsertionAdapter<Stat>(__db) {
      @Override
      public String createQuery() {
        // The insert SQL comes from StringDecoder. Room calls createQuery when it compiles the
        // adapter's statement and reuses that statement afterwards.
        final long startTime = System.currentTimeMillis();
        String result = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269106446L) System.out.println(elapsed + "");
        return result;
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Stat entity) {
        final long startTime = System.currentTimeMillis();
        bindStat(statement, entity);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269106446L) System.out.println(elapsed + "");
      }

      // Binds the fields to positions 1 to 7, which must match the placeholder order in the SQL
      // that createQuery returns. Null strings are bound as SQL NULL instead of failing. Booleans
      // are stored as integers, so uploadEnable true binds 1 and false binds 0.
      public void bindStat(final SupportSQLiteStatement statement, final Stat entity) {
        final long startTime = System.currentTimeMillis();
        statement.bindLong(1, entity.id);
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.sessionId);
        }
        if (entity.eventName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.eventName);
        }
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.content);
        }
        statement.bindLong(5, entity.statCacheTime);
        final int _tmp = entity.uploadEnable ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.uploadSuccess ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269106446L) System.out.println(elapsed + "");
      }
    };
    this.__preparedStmtOfDeleteUploaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final long startTime = System.currentTimeMillis();
        StringDecoder.decode("");
        String result = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269106446L) System.out.println(elapsed + "");
        return result;
      }
    };
    this.__preparedStmtOfResetStuckUploads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final long startTime = System.currentTimeMillis();
        StringDecoder.decode("");
        String result = StringDecoder.decode("");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269106446L) System.out.println(elapsed + "");
        return result;
      }
    };
  }

  @Override
  public void insert(final Stat stat) {
    final long startTime = System.currentTimeMillis();
    // Room's guard that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached. An exception from
    // insert leaves it unmarked, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStat.insert(stat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void insertAll(final List<Stat> stats) {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list in this one transaction, so a failure partway rolls back every row
      // of the batch, including the earlier ones.
      __insertionAdapterOfStat.insert(stats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public List<Stat> getPendingStats() {
    final long startTime = System.currentTimeMillis();
    StringDecoder.decode("");
    final String _sql = StringDecoder.decode("");
    // Takes zero bind arguments. The query object comes from Room's shared pool, which is why
    // release runs in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A name missing from the
      // result set throws IllegalArgumentException rather than reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfStatCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfUploadEnable = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      // Sized to the row count so the list never grows while rows are added.
      final List<Stat> _result = new ArrayList<Stat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Stat _item;
        _item = new Stat();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Nullable text columns are checked with isNull first, so a stored NULL stays null in the
        // Stat.
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        _item.statCacheTime = _cursor.getLong(_cursorIndexOfStatCacheTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadEnable);
        // Any nonzero value reads as true, so a stored 1 becomes true and 0 becomes false,
        // mirroring how bind writes these fields.
        _item.uploadEnable = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _item.uploadSuccess = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public int countNotUploaded() {
    final long startTime = System.currentTimeMillis();
    StringDecoder.decode("");
    final String _sql = StringDecoder.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Reads the first column of the first row. If the query returns no rows, the count is 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void deleteUploaded() {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the
    // statement returns to the pool even if execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploaded.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUploaded.release(_stmt);
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void markAsUploading(final List<String> sessionIds) {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // The SQL is built from a decoded prefix, one placeholder per session id from
    // appendPlaceholders, and a decoded suffix. For example, three ids give three placeholders.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(""));
    StringUtil.appendPlaceholders(_stringBuilder, sessionIds.size());
    _stringBuilder.append(StringDecoder.decode(""));
    final String _sql = _stringBuilder.toString();
    // Compiled anew on every call because the placeholder count changes with the list size, so a
    // shared statement cannot be used here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind positions start at 1, so the ids are bound in list order to positions 1 through
    // size. A null id binds SQL NULL.
    int _argIndex = 1;
    for (String _item : sessionIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void markSessionsUploaded(final List<String> sessionIds) {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // Built like markAsUploading: decoded prefix, one placeholder per id, decoded suffix, then ids
    // bound from position 1 inside a single transaction.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(""));
    StringUtil.appendPlaceholders(_stringBuilder, sessionIds.size());
    _stringBuilder.append(StringDecoder.decode(""));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : sessionIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void resetUploadingSessions(final List<String> sessionIds) {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // Same construction as the other session-list updates, using its own decoded SQL text.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(""));
    StringUtil.appendPlaceholders(_stringBuilder, sessionIds.size());
    _stringBuilder.append(StringDecoder.decode(""));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : sessionIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  @Override
  public void resetStuckUploads() {
    final long startTime = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // Acquired and released around its own transaction, the same way as the delete statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetStuckUploads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetStuckUploads.release(_stmt);
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    }
  }

  /**
   * Returns the shared immutable empty list, so any attempt to add to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    final long startTime = System.currentTimeMillis();
    List result = Collections.emptyList();
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed > 1751269106447L) System.out.println(elapsed + "");
    return result;
  }
}
