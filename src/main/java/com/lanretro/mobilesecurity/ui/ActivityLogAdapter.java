/*
 * Binds each row of an activity-log cursor into a list row inflated from
 * R.layout.activity_log_row. The row's icon comes from the type column, and its timestamp is
 * formatted according to whether it falls today, earlier this year or in another year. The module
 * and description columns are shown as they are. Column indexes are resolved once in the
 * constructor and reused for every row, so any cursor bound later must have the same columns.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.util.DateFormatUtils;

public final class ActivityLogAdapter extends ResourceCursorAdapter {

    private int timeColumn;

    private int typeColumn;

    private int moduleColumn;

    private int descriptionColumn;

    /**
     * Used as the Context for date formatting in bindView in place of the context argument passed
     * there.
     */
    private ActivityLogActivity activity;

    public ActivityLogAdapter(ActivityLogActivity activity, Context context, int layout, Cursor c) {
        super(context, R.layout.activity_log_row, c);
        this.activity = activity;

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a cursor
        // without these four columns fails here rather than while rows are drawn.
        timeColumn = c.getColumnIndexOrThrow("time");
        typeColumn = c.getColumnIndexOrThrow("type");
        moduleColumn = c.getColumnIndexOrThrow("module");
        descriptionColumn =
                c.getColumnIndexOrThrow("description");
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        context.getResources();

        int type = cursor.getInt(typeColumn);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        int id;
        // Types 1 and 2 have their own icons; every other value, including 0 or a negative number,
        // falls through to the failed icon.
        if (type == 1) {
            id = R.drawable.event_log_info_icon;
        } else if (type == 2) {
            id = R.drawable.event_log_warning_icon;
        } else {
            id = R.drawable.event_log_failed_icon;
        }

        icon.setImageResource(id);

        // The value is treated as milliseconds since the epoch, since it is passed to
        // Time.set(long) and DateUtils.formatDateTime.
        long when = cursor.getLong(timeColumn);
        TextView whenView = (TextView) view.findViewById(R.id.when);

        // Format the time relative to now: time only for today,
        // date for this year, full date otherwise
        Time then = new Time();
        // Only year and yearDay of the two Time objects are compared below; both use the default
        // time zone.
        then.set(when);
        Time now = new Time();
        now.setToNow();
        CharSequence whenText;
        int flags;
        // For a different year, the user date format is tried first. DateUtils is the fallback when it
        // returns null or empty.
        if (then.year != now.year) {
            CharSequence formatted = DateFormatUtils.formatUserDate(activity, when);
            if (!TextUtils.isEmpty(formatted)) {
                whenText = formatted;
            } else {
                flags = 527124;
                whenText = DateUtils.formatDateTime(activity, when, flags);
            }
        } else {
            // Within the same year, a row from today takes one fixed DateUtils flag set and a row
            // from any other day takes another.
            if (then.yearDay != now.yearDay) {
                flags = 527120;
            } else {
                flags = 527105;
            }
            whenText = DateUtils.formatDateTime(activity, when, flags);
        }
        whenView.setText(whenText);

        TextView moduleView = (TextView) view.findViewById(R.id.module);
        moduleView.setText(cursor.getString(moduleColumn));

        // Set the eventlog message
        TextView detailsView = (TextView) view.findViewById(R.id.details);
        detailsView.setText(cursor.getString(descriptionColumn));

    }

}
