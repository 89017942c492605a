/*
 * Opens the SQLite file that backs the event store and defines its single event table, whose
 * column names match those EventStore reads and writes.
 */
package com.dradera.mobile.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDB extends SQLiteOpenHelper {
    public EventDB(Context context) {
        super(context, "hz_s_event.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE event_table (_id INTEGER primary key autoincrement, event_type text, session_id text, event_name text, custom_param text, current_time text, user_id text, user_name text, current_page text, last_page text, channel text, new_version text, start_times text, stay_times text, exit_time text);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so events not yet deleted are
        // discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS event_table");
        onCreate(db);
    }
}
