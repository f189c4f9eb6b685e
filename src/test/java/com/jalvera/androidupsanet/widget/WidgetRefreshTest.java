/*
 * Covers the timetable and attendance widgets: their refresh buttons, the list factories their
 * services build, their worker threads, and what stays in the local tables. seed puts JSON under a
 * record key for user 210001, and refresh adds a widget, taps its refresh view and polls the
 * service's factory until it reports the expected row count. text inflates a RemoteViews row to
 * read a TextView. The thread tests count live threads by name prefix. The offline test points
 * webservice at a port where nothing answers, drains each worker's queue, and then checks that
 * both tables still hold the earlier rows.
 */
package com.jalvera.androidupsanet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.services.ServiceBiometria;
import com.jalvera.androidupsanet.services.ServiceHorario;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dao.BiometriaDbHelper;
import app.dao.HorarioDbHelper;

import app.image.Prefs;
import server.CampusServer;

/** J31, J32: a widget's refresh button loads its kind into its table, and its list shows the rows. */
public class WidgetRefreshTest extends WithServerStandIn {

    @Before
    public void storeTheToken() {
        new Prefs(app).putString("md5data", server.token("210001"));
    }

    private void seed(String type, String json) throws Exception {
        synchronized (server) {
            // Replaces whatever the server held under that key for the user.
            CampusServer.records(server.user("210001")).put(type, new JSONArray(json));
        }
    }

    /** Adds the widget, taps its refresh button and gives the last row of the list the widget's service builds, once it has the rows. */
    private RemoteViews refresh(Class provider, int layout, Class service, int rows) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id, which the factory below is built for.
        int id = widgets.createWidget(provider, layout);
        widgets.getViewFor(id).findViewById(R.id.refresh).performClick();
        RemoteViewsService.RemoteViewsFactory list = ((RemoteViewsService) Robolectric.setupService(service))
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // onCreate is called before the factory is used, in the order a widget host would call it.
        list.onCreate();
        // Calls onDataSetChanged on every poll so the factory rereads whatever the refresh has
        // stored by then; without it, the count could stay at its first value.
        AppTestSupport.waitFor(() -> {
            list.onDataSetChanged();
            return list.getCount() == rows;
        });
        // Returns the last row, index rows - 1, so rows must be at least 1.
        return list.getViewAt(rows - 1);
    }

    private String text(RemoteViews row, int id) {
        // Inflates the RemoteViews into a new FrameLayout parent so its TextView can be read.
        return ((TextView) row.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void horarioRefreshListsTheTimetable() throws Exception {
        // Two Monday classes; the row checked below is the second, FISICA I.
        seed("horarioEspecjson", "[{\"HORARIO\":{\"2026-1\":{\"LUNES\":["
                + "\"07:00-08:30;CALCULO I;A-101;1;MAT-101;Juan Soria;A\","
                + "\"08:45-10:15;FISICA I;B-202;1;FIS-101;Rosa Vaca;B\"]}}}]");

        RemoteViews row = refresh(HorarioWidgetProvider.class, R.layout.widget_horario, ServiceHorario.class, 2);
        assertEquals("FISICA I", text(row, R.id.textView));
        // Code and group are joined as "FIS-101 - B", and room and time as "08:45-10:15, AULA:
        // B-202".
        assertEquals("FIS-101 - B", text(row, R.id.textView2));
        assertEquals("08:45-10:15, AULA: B-202", text(row, R.id.textView3));
        assertEquals("Rosa Vaca", text(row, R.id.textView4));
    }

    @Test
    public void biometriaRefreshListsTheAttendance() throws Exception {
        // The subject name is seeded with a trailing space, "CALCULO I ", and the row is expected
        // to show it trimmed, as "CALCULO I".
        seed("biometriaV2json", "[{\"BIOMETRIA\":{\"MATERIAS\":[{\"NOMBRE_MATERIA\":\"CALCULO I \",\"SIGLA\":\"MAT-101\","
                + "\"GRUPO\":\"A\",\"AULA\":\"A-101\",\"INICIO\":\"07:00\",\"FINAL\":\"08:30\",\"ENTRADA\":\"07:05\","
                + "\"ESTADO_APPS_ID\":\"P\",\"ESTADO_APPS\":\"PRESENTE\"}]}}]");

        RemoteViews row = refresh(BiometriaWidgetProvider.class, R.layout.widget_biometria, ServiceBiometria.class, 1);
        assertEquals("CALCULO I", text(row, R.id.textView));
        assertEquals("AULA: A-101 ( 07:00 - 08:30 )", text(row, R.id.textView3));
        assertEquals("Marcación: 07:05 (PRESENTE)", text(row, R.id.textView4));
    }

    /**
     * Counts every live thread whose name starts with the prefix.
     */
    private static long live(String prefix) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(prefix)).count();
    }

    /**
     * One attended subject, with no trailing space in its name.
     */
    private static final String BIOMETRIA = "[{\"BIOMETRIA\":{\"MATERIAS\":[{\"NOMBRE_MATERIA\":\"CALCULO I\",\"SIGLA\":\"MAT-101\","
            + "\"GRUPO\":\"A\",\"AULA\":\"A-101\",\"INICIO\":\"07:00\",\"FINAL\":\"08:30\",\"ENTRADA\":\"07:05\","
            + "\"ESTADO_APPS_ID\":\"P\",\"ESTADO_APPS\":\"PRESENTE\"}]}}]";

    @Test
    public void providersMadePerBroadcastShareOneWorkerEach() {
        // One provider of each kind is made before the count, so the workers they start are
        // already in the baseline.
        new HorarioWidgetProvider();
        new BiometriaWidgetProvider();
        long horario = live("HorarioWidgetProvider-worker"), biometria = live("BiometriaWidgetProvider-worker");
        // Three more providers of each kind, each handling an update broadcast, must leave the
        // worker counts where they were.
        for (int i = 0; i < 3; i++) {
            new HorarioWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            new BiometriaWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        }
        assertEquals(horario, live("HorarioWidgetProvider-worker"));
        assertEquals(biometria, live("BiometriaWidgetProvider-worker"));
    }

    @Test
    public void aRefreshLeavesNoRequestThreadBehind() throws Exception {
        seed("biometriaV2json", BIOMETRIA);
        // "pool-" is the name prefix that the default thread factory of
        // java.util.concurrent.Executors gives its threads.
        long before = live("pool-");
        refresh(BiometriaWidgetProvider.class, R.layout.widget_biometria, ServiceBiometria.class, 1);
        // another test's idle executor may end meanwhile, so no more than before
        AppTestSupport.waitFor(() -> live("pool-") <= before);
        assertTrue(live("pool-") <= before);
    }

    @Test
    public void aRefreshWithoutAnAnswerKeepsTheStoredRows() throws Exception {
        // One timetable row and one attendance row are loaded first, so each table starts with a
        // single stored row.
        seed("horarioEspecjson", "[{\"HORARIO\":{\"2026-1\":{\"LUNES\":[\"07:00-08:30;CALCULO I;A-101;1;MAT-101;Juan Soria;A\"]}}}]");
        seed("biometriaV2json", BIOMETRIA);
        refresh(HorarioWidgetProvider.class, R.layout.widget_horario, ServiceHorario.class, 1);
        refresh(BiometriaWidgetProvider.class, R.layout.widget_biometria, ServiceBiometria.class, 1);
        // offline: nothing answers
        new Prefs(app).putString("webservice", "http://127.0.0.1:1/ws");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.getViewFor(widgets.createWidget(HorarioWidgetProvider.class, R.layout.widget_horario)).findViewById(R.id.refresh).performClick();
        widgets.getViewFor(widgets.createWidget(BiometriaWidgetProvider.class, R.layout.widget_biometria)).findViewById(R.id.refresh).performClick();
        // Idling the main looper delivers the two refresh taps.
        shadowOf(Looper.getMainLooper()).idle();
        // what is queued on the workers has run
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getName().endsWith("WidgetProvider-worker")) {
                CountDownLatch done = new CountDownLatch(1);
                // A Looper runs its messages in order, so the latch counts down only after
                // everything queued on that worker before it has run. The cast expects every
                // thread with this name suffix to be a HandlerThread.
                new Handler(((HandlerThread) worker).getLooper()).post(done::countDown);
                assertTrue(done.await(10, TimeUnit.SECONDS));
            }
        }
        // try-with-resources closes both cursors even when an assertion fails.
        try (Cursor horario = new HorarioDbHelper(app).queryAll(); Cursor biometria = new BiometriaDbHelper(app).queryAll()) {
            // Both refreshes failed, and each table still holds its single earlier row.
            assertEquals(1, horario.getCount());
            assertEquals(1, biometria.getCount());
        }
    }
}
