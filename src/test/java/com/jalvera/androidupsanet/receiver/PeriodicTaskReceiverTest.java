/*
 * Tests PeriodicTaskReceiver's daily alarm through Robolectric's alarm and notification shadows.
 * Before each test, user 210001's token is stored under md5data. reminderFor seeds one loan in the
 * server's records, schedules and fires the alarm, waits for the notification, and returns its
 * text. The two loan tests compare that text with the renewal string resources. The last test
 * checks that a second schedule call keeps the first trigger time, and that battery-low and
 * battery-okay broadcasts remove and then restore the alarm.
 */
package com.jalvera.androidupsanet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.image.Prefs;
import server.CampusServer;

/** J33: the daily alarm asks for the library loans and posts the reminder. */
public class PeriodicTaskReceiverTest extends WithServerStandIn {

    /**
     * JUnit makes a new test instance for each test, so this shadow is taken again for every test.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void storeTheToken() {
        new Prefs(app).putString("md5data", server.token("210001"));
    }

    /** Arms the reminder, fires its alarm and returns the text of the notification it posts. */
    private String reminderFor(String loan) throws Exception {
        synchronized (server) {
            // The loan is wrapped as PRESTAMOS.LIBROS inside a one-element array under
            // querybibliojson.
            CampusServer.records(server.user("210001")).put("querybibliojson",
                    new JSONArray("[{\"PRESTAMOS\":{\"LIBROS\":[" + loan + "]}}]"));
        }
        new PeriodicTaskReceiver().scheduleAlarm(app);
        // Fires the next scheduled alarm directly instead of moving the clock to its trigger time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only after the loan request returns, so this waits for it.
        AppTestSupport.waitFor(() -> shadowOf(manager).size() > 0);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Android 8+ shows only notifications of a created channel.
        assertNotNull(manager.getNotificationChannel(posted.get(0).getChannelId()));
        return posted.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void renewableLoanNamesTheRenewalDate() throws Exception {
        // A renewable loan gets the renew string with NEXTRENEW, here "20-12-2026", filled in.
        assertEquals(app.getString(R.string.biblioteca_service_renew, "20-12-2026"),
                reminderFor("{\"TITULO\":\"Cálculo\",\"RENENABLE\":true,\"NEXTRENEW\":\"20-12-2026\"}"));
    }

    @Test
    public void loanThatCannotBeRenewedSaysSo() throws Exception {
        assertEquals(app.getString(R.string.biblioteca_service_norenew),
                reminderFor("{\"TITULO\":\"Cálculo\",\"RENENABLE\":false,\"NEXTRENEW\":\"\"}"));
    }

    @Test
    public void armedOnceAndBatteryLowStopsItUntilOkay() {
        PeriodicTaskReceiver receiver = new PeriodicTaskReceiver();
        receiver.scheduleAlarm(app);
        long first = alarms.peekNextScheduledAlarm().triggerAtTime;
        // After the clock moves an hour, a fresh schedule would trigger an hour later, so an equal
        // trigger time shows the second call left the first alarm alone.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        receiver.scheduleAlarm(app);
        // Already scheduled: the first run keeps its time.
        assertEquals(first, alarms.peekNextScheduledAlarm().triggerAtTime);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // The battery-low broadcast is handled once the main looper idles, and it leaves no alarm
        // scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        // After the battery-okay broadcast, exactly one alarm is scheduled again.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
