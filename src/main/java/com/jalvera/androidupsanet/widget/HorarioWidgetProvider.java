/*
 * Runs a home-screen collection widget listing schedule rows from a local table that a background
 * refresh reloads from a remote request. onUpdate binds each widget instance to ServiceHorario for
 * its list and points the refresh button at a broadcast back to this provider. onReceive queues
 * refreshWidget on the shared worker thread. refreshWidget detaches the static HorarioObserver,
 * fetches the JSON with a timeout, rewrites the table through saveRows, reattaches the observer
 * and tells every instance to reload. onEnabled creates and registers that observer and clears the
 * table.
 */
package com.jalvera.androidupsanet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.services.ServiceHorario;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.dao.HorarioDbHelper;

import app.sync.DeviceInfoTask;

import app.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import tables.HorarioUris;

import app.image.AppUtils;

public class HorarioWidgetProvider extends AppWidgetProvider {

    public static String clickAction = "com.jalvera.androidupsanet.widgets.CLICK";
    public static String refreshAction = "com.jalvera.androidupsanet.widgets.REFRESH";
    /**
     * One observer for all provider instances. It is built with the worker handler, so its
     * onChange runs on the worker thread.
     */
    private static HorarioObserver observer;

    /**
     * One worker thread for the process, started by the static initializer: the system makes a
     * new provider instance for each broadcast, and all of them queue their refreshes here, one
     * after another.
     */
    private static Handler workerHandler;
    static {
        HandlerThread handlerThread = new HandlerThread("HorarioWidgetProvider-worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * No response (null: the request failed or timed out) keeps the stored rows. Otherwise clears
     * the table first; a misshaped response leaves it empty. Each entry is a
     * semicolon-separated string: 0 horario, 1 materia, 2 aula, 4 sigla, 5 docente, 6 grupo; field
     * 3 is unused and DIA is stored empty.
     */
    private void saveRows(JSONArray objectRows, Context context) {
        if (objectRows == null) return;
        HorarioDbHelper db = new HorarioDbHelper(context);
        db.clear();
        JSONArray arrayHorario;
        try {
            JSONObject json = objectRows.getJSONObject(0);
            // Unwraps two levels by their first name from names(). The keys of the inner object
            // are then sorted through AppUtils.sortJsonArray, and the array under the first sorted
            // key is used. Any failure along the way yields an empty array.
            json = json.getJSONObject((String) json.names().get(0));
            json = json.getJSONObject((String) json.names().get(0));
            JSONArray keys = AppUtils.sortJsonArray(json.names());
            arrayHorario = json.getJSONArray(keys.getString(0));
        }
        catch (Exception e) {
            arrayHorario = new JSONArray();
        }
        try {
            for (int i = 0; i<arrayHorario.length(); i++) {
                // An entry with fewer than seven fields throws at the first index it lacks, ending
                // the loop with only the earlier rows kept. For "a;b;c;d;e;f;g" it stores HORARIO
                // a, MATERIA b, AULA c, SIGLA e, DOCENTE f and GRUPO g.
                String[] fields = arrayHorario.getString(i).split(";");
                ContentValues values = new ContentValues();
                values.put("AULA",fields[2]);
                values.put("DIA","");
                values.put("HORARIO",fields[0]);
                values.put("MATERIA",fields[1]);
                values.put("DOCENTE",fields[5]);
                values.put("SIGLA",fields[4]);
                values.put("GRUPO",fields[6]);
                db.insert(values);
            }

        }catch (Exception e){
            Log.getStackTraceString(e);
        }
    }

    /**
     * Sends type=horarioEspecjson through DeviceInfoTask and waits up to AppUtils.getTimeout
     * seconds. It returns null on failure or timeout, and the task is not cancelled.
     */
    private JSONArray fetchJsonArray(Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("type", "horarioEspecjson"));
        Future<Respuesta> future = executor.submit(new DeviceInfoTask(context.getApplicationContext(), parameters, ""));
        // shutdown frees the executor's thread once the single task finishes.
        executor.shutdown();
        JSONArray array;
        try {
            array = JsonUtils.decode(future.get(AppUtils.getTimeout(context), TimeUnit.SECONDS).getData());
        } catch (Exception e) {
            Log.getStackTraceString(e);
            array = null;
        }
        return array;
    }

    /**
     * Runs on the worker thread. With the observer detached, the fetch and saveRows raise no
     * reloads, and the final notify reloads every instance once. If no observer exists yet, one is
     * created instead of unregistering.
     */
    private void refreshWidget(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if(observer != null)
                resolver.unregisterContentObserver(this.observer);
            else{
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName component = new ComponentName(context, HorarioWidgetProvider.class);
                this.observer = new HorarioObserver(manager, component, this.workerHandler);
            }
        }
        catch (Exception e){
            Log.getStackTraceString(e);
        }
        JSONArray arr = fetchJsonArray(context);
        saveRows(arr, context);
        // Reregistered even when the fetch returned null, so the observer stays attached.
        resolver.registerContentObserver(HorarioUris.CONTENT_URI, true, this.observer);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName component = new ComponentName(context, HorarioWidgetProvider.class);
        int[] ids = manager.getAppWidgetIds(component);
        manager.notifyAppWidgetViewDataChanged(ids,
                R.id.horario_list);
    }

    /**
     * Only when no observer exists does it register one and empty the table, so the list shows
     * empty_view until the first refresh.
     */
    @Override
    public void onEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        HorarioDbHelper db = new HorarioDbHelper(context);
        if(this.observer == null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, HorarioWidgetProvider.class);
            this.observer = new HorarioObserver(manager, component, this.workerHandler);
            resolver.registerContentObserver(HorarioUris.CONTENT_URI, true, this.observer);

            db.clear();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(refreshAction)) {
            // Posted runnables carry what 0, so this drops refreshes still waiting; the new one is
            // queued behind any refresh already running.
            this.workerHandler.removeMessages(0);
            this.workerHandler.post(() -> this.refreshWidget(context));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, ServiceHorario.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent comparison ignores extras; using the intent's URI as its data keeps each
            // instance's adapter binding separate.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_horario);
            views.setRemoteAdapter(R.id.horario_list, intent);
            views.setEmptyView(R.id.horario_list, R.id.empty_view);

            Intent clickIntent = new Intent(context, HorarioWidgetProvider.class);
            clickIntent.setAction(HorarioWidgetProvider.clickAction);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Same per-instance data, so FLAG_UPDATE_CURRENT does not overwrite one instance's
            // click extras with another's.
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent clickPI = PendingIntent
                    .getBroadcast(context, 0, clickIntent,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.horario_list, clickPI);

            Intent refreshIntent = new Intent(context, HorarioWidgetProvider.class);
            refreshIntent.setAction(HorarioWidgetProvider.refreshAction);
            // Request code 0 and no data, so every instance shares this refresh PendingIntent.
            PendingIntent refreshPI = PendingIntent.getBroadcast(context, 0, refreshIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.refresh, refreshPI);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
