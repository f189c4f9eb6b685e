package t8;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalvera.androidupsanet.R;

/**
 * The rows of a widget's list: one per row of its table, in _id order, read again each time the
 * widget's data is reported changed. Each widget fills a row's texts from its own table.
 */
abstract class TableListFactory implements RemoteViewsService.RemoteViewsFactory {

    protected final Context context;
    protected Cursor cursor;

    TableListFactory(Context context) {
        this.context = context;
    }

    protected abstract Cursor queryAll();

    protected abstract void fill(RemoteViews row, int position);

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The previous cursor is closed before it is replaced, so repeated reloads leave no cursor
        // open.
        if (cursor != null)
            cursor.close();
        // Called on behalf of the widget host; the provider is not exported, so the query runs
        // under this app's identity.
        long identity = Binder.clearCallingIdentity();
        try {
            cursor = queryAll();
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public void onDestroy() {
        if (cursor != null)
            cursor.close();
    }

    @Override
    public int getCount() {
        // Before the first load the list is empty.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget);
        fill(row, position);
        // A tap sends the list's CLICK template.
        row.setOnClickFillInIntent(R.id.widget_row, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which change when rows do, hence hasStableIds() is false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
