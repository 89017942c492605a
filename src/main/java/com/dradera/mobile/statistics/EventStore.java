/*
 * Persists statistics events in the SQLite table and reads or deletes them in batches. A
 * process-wide singleton wraps one helper. The insert, query, count and delete operations bracket
 * their work between openDatabase and closeDatabase, which count nested opens: the database is
 * fetched on the first open and closed when the count returns to zero. Each insertX helper fills
 * an EventBean with a fixed event type and the fields for that type, then hands it to insertEvent,
 * which writes only non-empty fields. Rows are identified by _id, so events read by queryAllEvents
 * can be removed later with deleteEvents.
 */
package com.dradera.mobile.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventStore {
    /**
     * Public and static, but assigned only by getInstance.
     */
    public static EventStore instance;
    private SQLiteDatabase database;
    private EventDB eventDb;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private EventStore(Context context) {
        eventDb = new EventDB(context);
    }

    /**
     * Built from the application context so the singleton does not hold an Activity; a first call
     * with a null context creates nothing and returns null.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null and empty strings are both skipped, so those columns stay NULL and read back as null.
     * Returns the new row id, or -1 when SQLite reports an insert failure.
     */
    public long insertEvent(EventBean event) {
        openDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(event.eventType)) {
            values.put("event_type", event.eventType);
        }
        if (!TextUtils.isEmpty(event.sessionId)) {
            values.put("session_id", event.sessionId);
        }

        if (!TextUtils.isEmpty(event.eventName)) {
            values.put("event_name", event.eventName);
        }
        if (!TextUtils.isEmpty(event.customParam)) {
            values.put("custom_param", event.customParam);
        }
        if (!TextUtils.isEmpty(event.currentTime)) {
            values.put("current_time", event.currentTime);
        }
        if (!TextUtils.isEmpty(event.userId)) {
            values.put("user_id", event.userId);
        }
        if (!TextUtils.isEmpty(event.userName)) {
            values.put("user_name", event.userName);
        }
        if (!TextUtils.isEmpty(event.currentPage)) {
            values.put("current_page", event.currentPage);
        }
        if (!TextUtils.isEmpty(event.lastPage)) {
            values.put("last_page", event.lastPage);
        }
        if (!TextUtils.isEmpty(event.channel)) {
            values.put("channel", event.channel);
        }
        if (!TextUtils.isEmpty(event.newVersion)) {
            values.put("new_version", event.newVersion);
        }
        if (!TextUtils.isEmpty(event.startTimes)) {
            values.put("start_times", event.startTimes);
        }
        if (!TextUtils.isEmpty(event.stayTimes)) {
            values.put("stay_times", event.stayTimes);
        }
        if (!TextUtils.isEmpty(event.exitTime)) {
            values.put("exit_time", event.exitTime);
        }

        long row = database.insert("event_table", null, values);
        closeDatabase();
        return row;
    }

    public long insertUpdate(String sessionId, String currentTime, String version,
                             String userId, String userName) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "update";
        eventBean.sessionId = sessionId;
        eventBean.currentTime = currentTime;
        eventBean.newVersion = version;
        eventBean.userId = userId;
        eventBean.userName = userName;

        row = insertEvent(eventBean);
        return row;
    }

    public long insertInstall(String sessionId, String currentTime, String channel) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "install";
        eventBean.sessionId = sessionId;
        eventBean.currentTime = currentTime;
        eventBean.channel = channel;
        row = insertEvent(eventBean);
        return row;
    }

    public long insertStart(String sessionId, String currentTime, String userId,
                            String userName) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "start";
        eventBean.sessionId = sessionId;
        eventBean.currentTime = currentTime;
        // Each start row records a count of one, so three starts give three rows, each with
        // start_times 1.
        eventBean.startTimes = "1";
        eventBean.userId = userId;
        eventBean.userName = userName;

        row = insertEvent(eventBean);
        return row;
    }

    public long insertCustom(String sessionId, String currentTime, String eventName, String
            customParam, String userId, String userName) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "custom";
        eventBean.sessionId = sessionId;
        eventBean.currentTime = currentTime;
        eventBean.eventName = eventName;
        eventBean.customParam = customParam;
        eventBean.userId = userId;
        eventBean.userName = userName;

        row = insertEvent(eventBean);
        return row;
    }

    public long insertView(String sessionId, String currentTime, String currentPage, String
            lastPage, String stayTime, String userId, String userName) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "view";
        eventBean.sessionId = sessionId;
        eventBean.currentTime = currentTime;
        eventBean.currentPage = currentPage;
        eventBean.lastPage = lastPage;
        eventBean.stayTimes = stayTime;
        eventBean.userId = userId;
        eventBean.userName = userName;

        row = insertEvent(eventBean);
        return row;
    }

    public long insertExit(String sessionId, String exitTime, String userId, String userName) {
        long row = 0;
        EventBean eventBean = new EventBean();
        eventBean.eventType = "exit";
        eventBean.sessionId = sessionId;
        eventBean.exitTime = exitTime;
        eventBean.userId = userId;
        eventBean.userName = userName;

        row = insertEvent(eventBean);
        return row;
    }

    /**
     * Nested opens reuse the handle fetched when the count went from 0 to 1. Each call must be
     * matched by one closeDatabase call, or the count never reaches zero and the helper stays
     * open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            // 只有当第一次调用时才需要进行数据库访问
            database = eventDb.getWritableDatabase();
        }
        return database;
    }

    /**
     * The cursor must already sit on a row of event_table; columns are looked up by name, so
     * column order does not matter.
     */
    public EventBean readEvent(Cursor cursor) {
        EventBean result = new EventBean();
        result.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        result.customParam = cursor.getString(cursor.getColumnIndex("custom_param"));
        result.eventName = cursor.getString(cursor.getColumnIndex("event_name"));
        result.startTimes = cursor.getString(cursor.getColumnIndex("start_times"));
        result.stayTimes = cursor.getString(cursor.getColumnIndex("stay_times"));
        result.lastPage = cursor.getString(cursor.getColumnIndex("last_page"));
        result.channel = cursor.getString(cursor.getColumnIndex("channel"));
        result.currentPage = cursor.getString(cursor.getColumnIndex("current_page"));
        result.currentTime = cursor.getString(cursor.getColumnIndex("current_time"));
        result.eventType = cursor.getString(cursor.getColumnIndex("event_type"));
        result.exitTime = cursor.getString(cursor.getColumnIndex("exit_time"));
        result.newVersion = cursor.getString(cursor.getColumnIndex("new_version"));
        result.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
        result.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        result.userName = cursor.getString(cursor.getColumnIndex("user_name"));
        return result;
    }

    /**
     * Closing the helper at zero also closes the handle, so the next openDatabase fetches a fresh
     * one; e.g. open, open, close, close closes only on the last close.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            eventDb.close();
        }
    }

    /**
     * All deletes run in one transaction and are committed together at endTransaction because
     * setTransactionSuccessful comes first. Only each bean's rowId is used, and an empty list
     * commits nothing.
     */
    public void deleteEvents(List<EventBean> events) {
        openDatabase();
        database.beginTransaction();

        for (EventBean item : events) {
            String whereClause = "_id" + " = ?";
            String[] whereArgs = {Integer.toString(item.rowId)};
            database.delete("event_table", whereClause, whereArgs);
        }
        database.setTransactionSuccessful();
        database.endTransaction();

        closeDatabase();
    }

    /**
     * Returns every stored event as a bean carrying its rowId, or an empty list for an empty
     * table.
     */
    public List<EventBean> queryAllEvents() {
        openDatabase();
        ArrayList<EventBean> result = new ArrayList<>();
        Cursor cursor = queryAllCursor();
        while (cursor.moveToNext()) {
            EventBean item = readEvent(cursor);
            result.add(item);
        }
        cursor.close();

        closeDatabase();
        return result;
    }

    /**
     * Uses the current handle without opening it, so it must be called between openDatabase and
     * closeDatabase, as queryAllEvents does; the caller closes the cursor.
     */
    public Cursor queryAllCursor() {
        return database.rawQuery("SELECT * FROM " + "event_table", null);
    }

    public int countEvents() {
        openDatabase();
        int result = 0;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + "event_table", null);
        // COUNT(*) returns one row, so result is that count, 0 for an empty table.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();

        closeDatabase();
        return result;
    }
}
