/*
 * Stores and reads MaterialInfo rows through Room. The constructor builds an insertion adapter
 * that binds the seven entity fields by position, and a shared delete statement. Each read method
 * acquires a pooled RoomSQLiteQuery, binds any argument, walks a cursor and maps rows back to
 * MaterialInfo objects. All SQL text and column names come from StringDecoder.decode, so the
 * placeholders and columns in that text must match the bind positions and the names used here.
 * Inserts and the delete run inside a database transaction, and every method closes or releases
 * what it acquired in a finally block.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yao.guang.adcore.ad.material.repo.db.MaterialInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for {@link MaterialInfo}. Each method measures its elapsed time and
 * prints it only above a threshold that is never reached in practice.
 */
public final class MaterialInfoDaoImpl implements MaterialInfoDao {
  /**
   * Database that every statement runs against; it also owns the transactions opened by insert,
   * insertAll and deleteById.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one entity or a list, using the statement text from its createQuery and the positional
   * binding in bindEntity.
   */
  private final EntityInsertionAdapter<MaterialInfo> __insertionAdapterOfMaterialInfo;

  /**
   * Reusable compiled statement for deleteById; each acquire must be paired with a release so the
   * next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Builds both statement helpers once per DAO instance, so every later call reuses them.
   */
  public MaterialInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterialInfo = new EntityInsertionAdapter<MaterialInfo>(__db) {
      @Override
      public String createQuery() {
        long currentTimeMillis = System.currentTimeMillis();
        // The insert text comes from StringDecoder.decode; its placeholders must line up with the
        // seven positions bound in bindEntity.
        String decode = StringDecoder.decode("");
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107569L) {
          System.out.println(currentTimeMillis2 + "");
        }
        return decode;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialInfo value) {
        long currentTimeMillis = System.currentTimeMillis();
        // Delegates the column binding to bindEntity; the adapter calls bind once for each entity
        // while its insert statement is held.
        bindEntity(stmt, value);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107569L) {
          System.out.println(currentTimeMillis2 + "");
        }
      }

        // Binds fields by one-based position: 1 id, 2 sessionId, 3 sourceId, 4 requestId, 5
        // placementId, 6 insertTime, 7 insertDayInYear. Each string field is checked and bound as
        // SQL NULL when it is null, so bindString never receives null.
        public void bindEntity(SupportSQLiteStatement stmt, MaterialInfo entity) {
        long currentTimeMillis = System.currentTimeMillis();
          stmt.bindLong(1, entity.id);
          if (entity.sessionId == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, entity.sessionId);
          }
          if (entity.sourceId == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, entity.sourceId);
          }
          // requestId is read through its getter here, while the read methods below assign the
          // requestId field directly; both must refer to the same value.
          if (entity.getRequestId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, entity.getRequestId());
          }
          if (entity.placementId == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, entity.placementId);
          }
          stmt.bindLong(6, entity.insertTime);
          stmt.bindLong(7, entity.insertDayInYear);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107569L) {
          System.out.println(currentTimeMillis2 + "");
        }
      }
    };
    // Delete statement whose text also comes from StringDecoder.decode; it must hold exactly one
    // placeholder, which deleteById fills with the id.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        long currentTimeMillis = System.currentTimeMillis();
        StringDecoder.decode("");
        String decode = StringDecoder.decode("");
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107569L) {
          System.out.println(currentTimeMillis2 + "");
        }
        return decode;
      }
    };
  }

  /**
   * Reports that this DAO needs no type converters; Collections.emptyList is a shared list that
   * cannot be modified.
   */
  public static List<Class<?>> getRequiredConverters() {
    long currentTimeMillis = System.currentTimeMillis();
    List<Class<?>> emptyList = Collections.emptyList();
    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
    if (currentTimeMillis2 > 1751269107569L) {
      System.out.println(currentTimeMillis2 + "");
    }
    return emptyList;
  }

  @Override
  public int countByPlacementId(String placementId) {
    long currentTimeMillis = System.currentTimeMillis();
    StringDecoder.decode("");
    String decode = StringDecoder.decode("");
    // Borrows a pooled query sized for one bind argument; that count must match the placeholders
    // in the decoded text, and release in the finally block returns the query to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(decode, 1);
    if (placementId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, placementId);
    }
    // Room's check that this blocking query is not issued while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor into memory (false) and without a cancellation
    // signal (null), so the cursor stays live until it is closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The count is taken from the first column of the first row, and a result with no rows
      // yields 0; for example, a single row holding 4 returns 4.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released; both steps, and the timing
      // check, also run when reading throws.
      _cursor.close();
      _statement.release();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public List<MaterialInfo> findBySessionId(String sessionId) {
    long currentTimeMillis = System.currentTimeMillis();
    StringDecoder.decode("");
    String decode = StringDecoder.decode("");
    // Uses the same acquire, bind and release pattern as countByPlacementId, but maps the rows to
    // full MaterialInfo objects.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(decode, 1);
    if (sessionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a decoded name is missing from the result, so the names and
      // the query text must agree.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertDayInYear = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      // Sized to the row count up front; an empty result returns an empty list, not null.
      final List<MaterialInfo> _result = new ArrayList<MaterialInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialInfo _item;
        _item = new MaterialInfo();
        // id is read with getInt and the two time columns with getLong, without NULL checks; only
        // the four text columns are checked and copied as null when the column is NULL.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _item.sourceId = null;
        } else {
          _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _item.requestId = null;
        } else {
          _item.requestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfPlacementId)) {
          _item.placementId = null;
        } else {
          _item.placementId = _cursor.getString(_cursorIndexOfPlacementId);
        }
        _item.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        _item.insertDayInYear = _cursor.getLong(_cursorIndexOfInsertDayInYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public int countBySourceId(String sourceId) {
    long currentTimeMillis = System.currentTimeMillis();
    StringDecoder.decode("");
    String decode = StringDecoder.decode("");
    // Mirrors countByPlacementId, with sourceId as the only bound value and null bound as SQL
    // NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(decode, 1);
    if (sourceId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sourceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public List<MaterialInfo> findByInsertDayInYear(int dayInYear) {
    long currentTimeMillis = System.currentTimeMillis();
    StringDecoder.decode("");
    String decode = StringDecoder.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(decode, 1);
    // The int day is widened to long for bindLong; for example, dayInYear 45 binds 45L at position
    // 1.
    _statement.bindLong(1, dayInYear);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertDayInYear = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      // Row mapping is identical to findBySessionId and getAll; a change to MaterialInfo's columns
      // must be made in all three read methods and in bindEntity.
      final List<MaterialInfo> _result = new ArrayList<MaterialInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialInfo _item;
        _item = new MaterialInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _item.sourceId = null;
        } else {
          _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _item.requestId = null;
        } else {
          _item.requestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfPlacementId)) {
          _item.placementId = null;
        } else {
          _item.placementId = _cursor.getString(_cursorIndexOfPlacementId);
        }
        _item.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        _item.insertDayInYear = _cursor.getLong(_cursorIndexOfInsertDayInYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public void insert(MaterialInfo info) {
    long currentTimeMillis = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMaterialInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public void insertAll(List<MaterialInfo> info) {
    long currentTimeMillis = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is inserted inside one transaction, so a failure on any of them
      // also undoes the list's earlier inserts; an empty list inserts nothing.
      __insertionAdapterOfMaterialInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public List<MaterialInfo> getAll() {
    long currentTimeMillis = System.currentTimeMillis();
    StringDecoder.decode("");
    String decode = StringDecoder.decode("");
    // Zero bind arguments, so the decoded text for this query must have no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(decode, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfInsertDayInYear = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final List<MaterialInfo> _result = new ArrayList<MaterialInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialInfo _item;
        _item = new MaterialInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _item.sourceId = null;
        } else {
          _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _item.requestId = null;
        } else {
          _item.requestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfPlacementId)) {
          _item.placementId = null;
        } else {
          _item.placementId = _cursor.getString(_cursorIndexOfPlacementId);
        }
        _item.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        _item.insertDayInYear = _cursor.getLong(_cursorIndexOfInsertDayInYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }

  @Override
  public int deleteById(int id) {
    long currentTimeMillis = System.currentTimeMillis();
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and its id bound before the transaction starts; the release
    // in finally hands it back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Returns the number of rows the statement changed, so 0 means nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs before the statement is released, and it commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
      long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
      if (currentTimeMillis2 > 1751269107569L) {
        System.out.println(currentTimeMillis2 + "");
      }
    }
  }
}
