package t8;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalvera.androidupsanet.R;

import app.dao.HorarioDbHelper;
import app.data.Record;

/**
 * The rows of the horario widget's list: one per row of the horario table, in _id order, read
 * again each time the widget's data is reported changed.
 */
public class HorarioListFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final HorarioDbHelper db;
    private Cursor cursor;

    public HorarioListFactory(Context context, Intent intent) {
        this.context = context;
        this.db = new HorarioDbHelper(context);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        if (cursor != null)
            cursor.close();
        // Called on behalf of the widget host; the provider is not exported, so the query runs
        // under this app's identity.
        long identity = Binder.clearCallingIdentity();
        try {
            cursor = db.queryAll();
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
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Record record = db.fromCursor(position, cursor);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget);
        row.setTextViewText(R.id.textView, record.getCaption());
        row.setTextViewText(R.id.textView2, context.getString(R.string.widget_sigla_grupo, record.getSecondary(), record.getTertiary()));
        row.setTextViewText(R.id.textView3, context.getString(R.string.widget_horario_aula, record.getDetail(), record.getSummary()));
        row.setTextViewText(R.id.textView4, record.getPrimary());
        // A tap sends the list's CLICK template.
        row.setOnClickFillInIntent(R.id.widget_row, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
