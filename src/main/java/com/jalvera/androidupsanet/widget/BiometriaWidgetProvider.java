/*
 * Runs a home-screen collection widget whose rows come from a local table that a background
 * refresh reloads from a remote request. onUpdate binds each widget instance to ServiceBiometria
 * for its list and wires the refresh button to a broadcast back to this provider. When that
 * broadcast arrives, onReceive queues refreshWidget on the shared worker thread. refreshWidget
 * fetches the JSON with a timeout, rewrites the table through saveRows and then tells every
 * instance to reload its list. A single static BiometriaObserver, registered on the table's
 * content URI, also triggers that reload when the table changes; onEnabled creates it and clears
 * the table.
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
import android.widget.RemoteViews;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.services.ServiceBiometria;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.sync.DeviceInfoTask;

import app.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import tables.BiometriaUris;

import app.image.AppUtils;

public class BiometriaWidgetProvider extends AppWidgetProvider {

    /**
     * Action carried by list item taps through the pending-intent template; onReceive does not
     * match it, so it goes on to the base class.
     */
    public static String clickAction = "com.jalvera.androidupsanet.widgets.CLICK";
    /**
     * Action of the refresh button broadcast, matched in onReceive to queue a refresh.
     */
    public static String refreshAction = "com.jalvera.androidupsanet.widgets.REFRESH";
    /**
     * Shared by all provider instances, because the system makes a new one per broadcast. Created
     * lazily by onEnabled or refreshWidget with the worker handler, so its onChange runs on the
     * worker thread.
     */
    private static BiometriaObserver observer;

    /**
     * One worker thread for the process, started by the static initializer: the system makes a
     * new provider instance for each broadcast, and all of them queue their refreshes here, one
     * after another.
     */
    private static Handler workerHandler;
    static {
        HandlerThread handlerThread = new HandlerThread("BiometriaWidgetProvider-worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * No response (null: the request failed or timed out) keeps the stored rows. Otherwise clears
     * the table before parsing, so an empty or misshaped response leaves the widget with no rows.
     * Any row missing a key stops the loop, keeping only the rows inserted before it.
     */
    private void saveRows(JSONArray objectRows, Context context) {
        if (objectRows == null) return;
        app.dao.BiometriaDbHelper db = new app.dao.BiometriaDbHelper(context);
        db.clear();
        JSONArray arrayMateria;
        try {
            // Unwraps three levels, each taking the first name from names(): for
            // [{"a":{"b":[...]}}] it yields the array under "b". A missing level or a non-object
            // value lands in the catch and gives an empty array.
            JSONObject json = objectRows.getJSONObject(0);
            json = json.getJSONObject((String) json.names().get(0));
            arrayMateria = json.getJSONArray((String) json.names().get(0));
        }
        catch (Exception e){
            arrayMateria = new JSONArray();
        }
        try {
            // Each entry must be an object holding all nine string keys; each value is trimmed
            // before it is stored.
            for (int i = 0; i<arrayMateria.length(); i++) {

                ContentValues values = new ContentValues();
                values.put("MATERIA",arrayMateria.getJSONObject(i).getString("NOMBRE_MATERIA").trim());
                values.put("SIGLA",arrayMateria.getJSONObject(i).getString("SIGLA").trim());
                values.put("GRUPO",arrayMateria.getJSONObject(i).getString("GRUPO").trim());
                values.put("AULA",arrayMateria.getJSONObject(i).getString("AULA").trim());
                values.put("INICIO",arrayMateria.getJSONObject(i).getString("INICIO").trim());
                values.put("FINAL",arrayMateria.getJSONObject(i).getString("FINAL").trim());
                values.put("ENTRADA",arrayMateria.getJSONObject(i).getString("ENTRADA").trim());
                values.put("ESTADO_APPS_ID",arrayMateria.getJSONObject(i).getString("ESTADO_APPS_ID").trim());
                values.put("ESTADO_APPS", arrayMateria.getJSONObject(i).getString("ESTADO_APPS").trim());
                db.insert(values);
            }

        }catch (Exception e){

        }

    }

    /**
     * Runs DeviceInfoTask with type=biometriaV2json on a one-off executor and blocks the calling
     * worker thread for up to AppUtils.getTimeout seconds. A failure, a timeout or undecodable
     * data returns null, which saveRows treats as "keep the stored rows".
     */
    private JSONArray fetchJsonArray(Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("type", "biometriaV2json"));
        Future<Respuesta> future = executor.submit(new DeviceInfoTask(context.getApplicationContext(), parameters, ""));
        // shutdown lets the submitted task finish and then ends the executor's thread; without it
        // each refresh would leave an idle thread alive.
        executor.shutdown();
        JSONArray array;
        try {
            // A timeout does not cancel the task; it keeps running after this method has returned
            // null.
            array = JsonUtils.decode(future.get(AppUtils.getTimeout(context), TimeUnit.SECONDS).getData());
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Runs on the worker thread. The observer is detached before the fetch and saveRows and
     * attached again afterwards, so it receives no change notices in between. The explicit notify
     * at the end then reloads every instance once.
     */
    private void refreshWidget(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // With no observer yet, for example in a fresh process where onEnabled has not run,
            // one is created here instead of unregistering.
            if(observer != null)
                resolver.unregisterContentObserver(this.observer);
            else{
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName component = new ComponentName(context, BiometriaWidgetProvider.class);
                this.observer = new BiometriaObserver(manager, component, this.workerHandler);
            }
        }
        catch (Exception e){}
        try {
            JSONArray arr = fetchJsonArray(context);
            saveRows(arr, context);
            // Registered again even when the fetch returned null, so the observer stays attached
            // after every refresh.
            resolver.registerContentObserver(BiometriaUris.CONTENT_URI, true, this.observer);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, BiometriaWidgetProvider.class);
            int[] ids = manager.getAppWidgetIds(component);
            manager.notifyAppWidgetViewDataChanged(ids,
                    R.id.biometria_list);
        }
        catch (Exception e){}
    }

    /**
     * Runs when the first instance is placed. Only when no observer exists does it create and
     * register one and empty the table, so the list stays empty until the first refresh.
     */
    @Override
    public void onEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        app.dao.BiometriaDbHelper db = new app.dao.BiometriaDbHelper(context);
        if(this.observer == null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, BiometriaWidgetProvider.class);
            this.observer = new BiometriaObserver(manager, component, this.workerHandler);
            resolver.registerContentObserver(BiometriaUris.CONTENT_URI, true, this.observer);

            db.clear();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Refreshes go to the worker thread because the fetch blocks for up to the timeout. Every
        // action, including this one, still reaches the base class, which dispatches the update
        // and enable broadcasts.
        if (action != null && action.equals(refreshAction)) {
            // Runnables posted to a Handler carry what 0, so this drops refreshes still queued. A
            // burst of taps then runs at most one more fetch after the current one.
            this.workerHandler.removeMessages(0);
            this.workerHandler.post(() -> this.refreshWidget(context));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {

            // Each instance gets its own adapter intent carrying its widget id.
            Intent intent = new Intent(context, ServiceBiometria.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent comparison ignores extras, so the intent's own URI is put into its data to
            // make each instance's intent distinct. Without this, all instances would share one
            // adapter binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_biometria);
            views.setRemoteAdapter(R.id.biometria_list, intent);
            // empty_view is shown while the adapter has no rows, for example right after onEnabled
            // clears the table.
            views.setEmptyView(R.id.biometria_list, R.id.empty_view);

            Intent clickIntent = new Intent(context, BiometriaWidgetProvider.class);
            clickIntent.setAction(BiometriaWidgetProvider.clickAction);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Same data trick as above, so each instance keeps its own click template instead of
            // the FLAG_UPDATE_CURRENT one replacing the others' extras.
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent clickPI = PendingIntent
                    .getBroadcast(context, 0, clickIntent,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.biometria_list, clickPI);

            Intent refreshIntent = new Intent(context, BiometriaWidgetProvider.class);
            refreshIntent.setAction(BiometriaWidgetProvider.refreshAction);
            // Request code 0 with no per-instance data, so all instances share one refresh
            // PendingIntent; one tap refreshes them all.
            PendingIntent refreshPI = PendingIntent.getBroadcast(context, 0, refreshIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.refresh, refreshPI);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
