package t8;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalvera.androidupsanet.R;

import app.dao.BiometriaDbHelper;
import app.data.PersonalInfo;

/**
 * The rows of the biometria widget's list: one per row of the biometria table, in _id order, read
 * again each time the widget's data is reported changed.
 */
public class BiometriaListFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final BiometriaDbHelper db;
    private Cursor cursor;

    public BiometriaListFactory(Context context, Intent intent) {
        this.context = context;
        this.db = new BiometriaDbHelper(context);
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
        PersonalInfo info = db.fromCursor(position, cursor);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget);
        row.setTextViewText(R.id.textView, info.getFirstName());
        row.setTextViewText(R.id.textView2, context.getString(R.string.widget_sigla_grupo, info.getLastName(), info.getBirthPlace()));
        row.setTextViewText(R.id.textView3, context.getString(R.string.widget_biometria_aula, info.getNationality(), info.getDocumentNumber(), info.getPhoneNumber()));
        // An entry time that is non-empty and not "null" is shown with the state, as in the
        // attendance list.
        String entrada = info.getEmail();
        row.setTextViewText(R.id.textView4, context.getString(R.string.marcacion_hora,
                entrada != null && entrada.length() > 0 && !entrada.equals("null")
                        ? context.getString(R.string.marcacion_entrada, entrada, info.getWebsite()) : info.getWebsite()));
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
