/*
 * List screen showing every row of the "events" table from ActivityLog's database, newest first by
 * its time column. Rows are bound through ActivityLogAdapter. The helper, database and cursor are
 * opened in onCreate and kept in fields so onDestroy can close them.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;

public class ActivityLogActivity extends ListActivity {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private Cursor cursor;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activitylog);

        helper = ActivityLog.getHelper(this);
        database = helper.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("events");

        // A null projection, selection, grouping and having return all columns of all rows,
        // ordered by time descending.
        cursor = qb.query(database, null, null, null, null, null,
                "time DESC");

        setListAdapter(new ActivityLogAdapter(this, this,
                R.layout.activityline, cursor));
        // A cache colour hint of 0 is transparent, so the list background shows through while
        // scrolling.
        getListView().setCacheColorHint(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resources are released in the reverse order of opening: cursor, then database, then
        // helper.
        cursor.close();
        database.close();
        helper.close();
    }
}
