/*
 * Keeps one process-wide SQLiteOpenHelper that creates both tables on first open and turns
 * MyMessage objects into rows and back through toValues and fromCursor. Every conversation and
 * voice query filters on my_id, so rows of different accounts stay apart, and sorts by the
 * autoincrement id, which follows insertion order. A message belongs to a group conversation when
 * group_id is above 0 and to a one-to-one conversation with other_id otherwise. Acknowledgements
 * are keyed by message and user, so repeated reports replace rather than add rows.
 */
package com.jaltatix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * SQLite store of the messages (table message) and of the acknowledgements other users sent for
 * them (table message_record).
 */
public class DataBaseManager extends SQLiteOpenHelper {
    private static final String TAG = DataBaseManager.class.getSimpleName();
    private static final String DB_NAME = "message.db";
    /**
     * onUpgrade is empty, so raising this number alone alters no table.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_RECORD = "message_record";

    private static DataBaseManager instance;

    private DataBaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context lets the helper outlive the Activity that first asked for
            // it.
            instance = new DataBaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so a higher id always means a
        // later insert; time is plain text and no query sorts by it.
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "my_id INTEGER,"
                + "other_id INTEGER,"
                + "other_name TEXT,"
                + "group_id INTEGER,"
                + "group_name TEXT,"
                + "type INTEGER,"
                + "content_type INTEGER,"
                + "message TEXT,"
                + "data BLOB,"
                + "uri TEXT,"
                + "format INTEGER,"
                + "state INTEGER,"
                + "process INTEGER,"
                + "time TEXT)");
        // The composite key lets each user acknowledge a message at most once.
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " ("
                + "message_id INTEGER,"
                + "user_id INTEGER,"
                + "status INTEGER,"
                + "PRIMARY KEY (message_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the message, sets its id and returns it (-1 when the insert failed).
     */
    public long addMessage(MyMessage message) {
        long id = getWritableDatabase().insert(TABLE_MESSAGE, null, toValues(message));
        Log.i(TAG, "addMessage:" + id);
        // On failure the message keeps its old id.
        if (id != -1) {
            message.setId(id);
        }
        return id;
    }

    public void updateMessage(MyMessage message) {
        // toValues has no id column, so the id is only the match key; when no row has it nothing
        // changes.
        getWritableDatabase().update(TABLE_MESSAGE, toValues(message), "id=?",
                new String[]{String.valueOf(message.getId())});
    }

    public void deleteMessage(long id) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{String.valueOf(id)};
        db.delete(TABLE_MESSAGE, "id=?", args);
        // Its acknowledgement rows go too, so no count is left for a message that is gone.
        db.delete(TABLE_RECORD, "message_id=?", args);
    }

    /**
     * Returns null when there is no such row.
     */
    public MyMessage getMessage(long id) {
        Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // An empty cursor gives null; the finally closes the cursor even if fromCursor throws.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The voice message at position index counted back from the newest one (0 is the newest) of
     * the account myId with the given type (0 received, 1 sent); null past the oldest.
     */
    public MyMessage getVoiceMessage(int index, long myId, int type) {
        // Example: index 2 skips the two newest voice rows (content_type 2) of that account and
        // type and returns the third; with fewer than three such rows the cursor is empty.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_MESSAGE
                        + " WHERE my_id=? AND content_type=2 AND type=? ORDER BY id DESC LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(myId), String.valueOf(type), String.valueOf(index)});
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills list with the newest message of each conversation of the account myId (one per group
     * for group messages, one per other user otherwise), the most recent conversation first.
     */
    public void getSortMessages(ArrayList<MyMessage> list, long myId) {
        // Cleared first so a caller can hand in the same list on every refresh.
        list.clear();
        // Example: rows 1 (user 5), 2 (group 3), 3 (user 5), 4 (group 3, from user 5) give keys u5
        // with max 3 and g3 with max 4, so the list holds 4 then 3. The 'g' and 'u' prefixes keep
        // group 3 and user 3 apart.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_MESSAGE
                        + " WHERE id IN (SELECT MAX(id) FROM " + TABLE_MESSAGE + " WHERE my_id=?"
                        + " GROUP BY CASE WHEN group_id>0 THEN 'g' || group_id ELSE 'u' || other_id END)"
                        + " ORDER BY id DESC",
                new String[]{String.valueOf(myId)});
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills list with the messages of one conversation of the account myId, oldest first: those
     * of group id for type 1, otherwise those with the user id outside any group.
     */
    public void getMessages(ArrayList<MyMessage> list, long myId, long id, int type) {
        list.clear();
        // type 1 takes the whole group; otherwise only rows with group_id 0 or below, so a user's
        // group messages do not show in the one-to-one thread. This matches the CASE in
        // getSortMessages.
        String where = type == 1 ? "group_id=?" : "group_id<=0 AND other_id=?";
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_MESSAGE
                        + " WHERE my_id=? AND " + where + " ORDER BY id",
                new String[]{String.valueOf(myId), String.valueOf(id)});
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * How many users acknowledged the message with the id messageId.
     */
    public int getMessageRecordCount(long messageId) {
        // Only status 1 rows count; COUNT(*) always returns a row, giving 0 when there is no
        // record.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_RECORD
                + " WHERE message_id=? AND status=1", new String[]{String.valueOf(messageId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Records that user userId acknowledged the message with the id messageId.
     */
    public void updateMessageRecordStatus(long userId, long messageId) {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("user_id", userId);
        values.put("status", 1);
        // CONFLICT_REPLACE overwrites an existing (message_id, user_id) row: if user 9
        // acknowledges message 40 twice, one row remains and getMessageRecordCount(40) stays 1.
        getWritableDatabase().insertWithOnConflict(TABLE_RECORD, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every column but id, so inserts get a fresh autoincrement id and updates keep the stored
     * one.
     */
    private ContentValues toValues(MyMessage message) {
        ContentValues values = new ContentValues();
        values.put("my_id", message.getMyId());
        values.put("other_id", message.getOtherId());
        values.put("other_name", message.getOtherName());
        values.put("group_id", message.getGroupId());
        values.put("group_name", message.getGroupName());
        values.put("type", message.getType());
        values.put("content_type", message.getContentType());
        values.put("message", message.getMessage());
        values.put("data", message.getData());
        values.put("uri", message.getUriString());
        values.put("format", message.getFormat());
        values.put("state", message.getState());
        values.put("process", message.getProcess());
        values.put("time", message.getTime());
        return values;
    }

    private MyMessage fromCursor(Cursor cursor) {
        MyMessage message = new MyMessage();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so each
        // query that feeds this selects every column.
        message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        message.setMyId(cursor.getLong(cursor.getColumnIndexOrThrow("my_id")));
        message.setOtherId(cursor.getLong(cursor.getColumnIndexOrThrow("other_id")));
        message.setOtherName(cursor.getString(cursor.getColumnIndexOrThrow("other_name")));
        message.setGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("group_id")));
        message.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("group_name")));
        message.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        message.setContentType(cursor.getInt(cursor.getColumnIndexOrThrow("content_type")));
        message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        message.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        message.setUriString(cursor.getString(cursor.getColumnIndexOrThrow("uri")));
        message.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow("format")));
        message.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        message.setProcess(cursor.getInt(cursor.getColumnIndexOrThrow("process")));
        message.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
        return message;
    }
}
