package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the stock browser's history/bookmarks provider (content://browser/bookmarks,
 * android.provider.Browser.BOOKMARKS_URI), which the host does not have. A visit is an insert of
 * "url" (and optionally "date"); a repeated URL counts another visit. Queries answer the
 * Browser.HISTORY_PROJECTION columns, newest visit first, and every insert notifies observers.
 * As a provider's cursor does, a requery reads the provider again.
 */
public final class BrowserHistoryProvider extends ContentProvider {

    public static final String AUTHORITY = "browser";

    private static final String[] COLUMNS = {"_id", "url", "visits", "date", "bookmark", "title",
            "favicon", "thumbnail", "touch_icon", "user_entered"};

    private final List<Object[]> rows = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return new HistoryCursor();
    }

    private synchronized List<Object[]> snapshot() {
        List<Object[]> sorted = new ArrayList<Object[]>();
        for (Object[] row : rows) {
            sorted.add(row.clone());
        }
        sorted.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
        return sorted;
    }

    private final class HistoryCursor extends AbstractCursor {
        private List<Object[]> data = snapshot();

        @Override
        public boolean requery() {
            data = snapshot();
            return super.requery();
        }

        private Object get(int column) {
            return data.get(getPosition())[column];
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String[] getColumnNames() {
            return COLUMNS;
        }

        @Override
        public String getString(int column) {
            Object v = get(column);
            return v == null ? null : v.toString();
        }

        @Override
        public short getShort(int column) {
            return (short) getLong(column);
        }

        @Override
        public int getInt(int column) {
            return (int) getLong(column);
        }

        @Override
        public long getLong(int column) {
            Object v = get(column);
            return v == null ? 0 : ((Number) v).longValue();
        }

        @Override
        public float getFloat(int column) {
            return getLong(column);
        }

        @Override
        public double getDouble(int column) {
            return getLong(column);
        }

        @Override
        public boolean isNull(int column) {
            return get(column) == null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String url = values.getAsString("url");
        Long date = values.containsKey("date") ? values.getAsLong("date") : System.currentTimeMillis();
        long id;
        synchronized (this) {
            Object[] row = null;
            for (Object[] r : rows) {
                if (r[1].equals(url)) {
                    row = r;
                }
            }
            if (row == null) {
                row = new Object[]{(long) rows.size() + 1, url, 0, date, 0, url, null, null, null, 0};
                rows.add(row);
            }
            row[2] = (Integer) row[2] + 1;
            row[3] = date;
            id = (Long) row[0];
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
