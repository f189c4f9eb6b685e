/*
 * Runs a daily library-loan check in the background and raises a notification about renewals,
 * pausing the daily alarm while the battery is low. onReceive routes three actions: battery low
 * stores a false flag and cancels the alarm, battery okay stores true and schedules it, and the
 * periodic action starts checkLibraryLoans on a new thread. That check sends a querybibliojson
 * request, parses the loans, and broadcasts a built notification within the app's package under
 * NotificationPublisher's keys. scheduleAlarm and cancelAlarm must build an equal intent so the
 * system treats their PendingIntents as one.
 */
package com.jalvera.androidupsanet.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.data.ResponseItem;
import app.data.SurveyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.sync.DeviceInfoTask;

import app.json.JsonUtils;
import app.json.ResponseParser;

import org.json.JSONObject;

import app.image.Prefs;
import app.image.AppUtils;

@SuppressWarnings({"unchecked","deprecation","JavaDoc"})
public class PeriodicTaskReceiver extends BroadcastReceiver
{
    // Shared by channel creation and the builder; creating the channel again with this id on later
    // runs does not add a second channel.
    private static final String CHANNEL_ID = "biblioteca";
    // Android 12 refuses a PendingIntent without a mutability flag.
    private static final int IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

    private void runInBackground(final Context context, final AplicacionUPSA application)
    {
        // A separate thread keeps the network wait, up to the configured timeout, off the thread
        // that runs onReceive.
        Thread thread = new Thread(() -> checkLibraryLoans(context, application));
        thread.start();
    }

    private void sendNotificationBroadcast(Context context, Notification notification)
    {
        Intent broadcastIntent = new Intent("com.jalvera.androidupsanet.NOTIFICATION_ACTION");

        // Fixed id 1, so each new loan notice replaces the previous one instead of stacking.
        broadcastIntent.putExtra(
                NotificationPublisher.notificationIdKey,
                1
        );

        broadcastIntent.putExtra(
                NotificationPublisher.notificationKey,
                notification
        );

        // Setting the package limits delivery to receivers inside this app.
        broadcastIntent.setPackage("com.jalvera.androidupsanet");
        context.sendBroadcast(broadcastIntent);
    }

    private Notification buildNotification(Context context, String text)
    {
        Notification.Builder builder = new Notification.Builder(context);
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.ribbon_menu_biblioteca), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }

    private void checkLibraryLoans(final Context context, final AplicacionUPSA application)
    {
        try
        {
            // Ends up holding the text for the last loan parsed; earlier loans are overwritten.
            String notificationText = "";
            List<NameValuePair> dataToSend = new ArrayList();
            dataToSend.add(new NameValuePair("type", "querybibliojson"));

            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The single-thread executor runs one DeviceInfoTask; shutdown right after submit lets
            // that task finish and then frees the thread.
            Future<Respuesta> future = executor.submit(new DeviceInfoTask(context, dataToSend, ""));
            executor.shutdown();

            // Waiting or timeout reached
            Respuesta result = future.get(AppUtils.getTimeout(context), TimeUnit.SECONDS);
            // Reaching here means the result arrived within AppUtils.getTimeout seconds, otherwise
            // TimeoutException is caught below; a non-zero error code ends the check without a
            // notification.
            if (result.getError() != 0)
            {
                // Error
                return;
            }

            // The response data is decoded and parsed as a list of SurveyResult for the
            // querybibliojson type; a null list ends the check.
            List<SurveyResult> list = (List<SurveyResult>) ResponseParser.parseArray("querybibliojson", JsonUtils.decode(result.getData()), context);
            if (list == null)
            {
                return;
            }

            boolean hasNotice = false;
            for (SurveyResult response : list)
            {
                // hasNotice is overwritten, not accumulated: each response resets it from whether
                // it has items, then each item sets it true, or false on a JSON error. With two
                // responses, the first holding one valid loan and the second none, it ends false
                // and nothing is sent.
                hasNotice = response.getItems().size() > 0;

                for (ResponseItem item : response.getItems())
                {
                    try
                    {
                        // Each item's key holds a JSON object; RENENABLE picks the renew message,
                        // filled with NEXTRENEW, or the no-renew message, and a missing field
                        // throws into the catch below.
                        JSONObject loan = new JSONObject(item.getKey());
                        if (loan.getBoolean("RENENABLE"))
                        {
                            notificationText = context.getString(R.string.biblioteca_service_renew, loan.getString("NEXTRENEW"));
                        }
                        else
                        {
                            notificationText = context.getString(R.string.biblioteca_service_norenew);
                        }
                        hasNotice = true;
                    }
                    catch (Exception e)
                    {
                        hasNotice = false;
                        e.getMessage();
                    }
                }
            }

            if (hasNotice)
            {
                // The notification is built with the receiver's context but broadcast through the
                // application context.
                sendNotificationBroadcast(application.getApplicationContext(), buildNotification(context, notificationText));
            }
        }
        catch (TimeoutException e)
        {
            e.getMessage();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Configura alarma cada 24 horas
     */
    public void scheduleAlarm(Context context)
    {
        try
        {
            Prefs prefs = new Prefs(context);
            // Defaults to true, so until a battery-low broadcast stores false the alarm may be
            // scheduled.
            boolean hasBatteryControl = prefs.getBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", true);

            Intent myIntent = new Intent(context, PeriodicTaskReceiver.class);
            myIntent.setAction("com.jalvera.androidupsanet.PERIODIC_TASK");
            // FLAG_NO_CREATE returns null unless a PendingIntent for an equal intent (same
            // component and action, request code 0) already exists, which detects a set alarm
            // without creating one.
            boolean alarmUp = (PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_NO_CREATE | IMMUTABLE) != null);

            if (hasBatteryControl && alarmUp == false)
            {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, IMMUTABLE);

                // The first run is due at once, then about every 24 hours of elapsed time; inexact
                // timing lets the system batch it, and the wakeup type wakes the device and keeps
                // counting during sleep.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Cancels the periodic task
     */
    public void cancelAlarm(Context context)
    {
        try
        {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, PeriodicTaskReceiver.class);
            myIntent.setAction("com.jalvera.androidupsanet.PERIODIC_TASK");
            // Without FLAG_NO_CREATE this returns the existing PendingIntent for the equal intent,
            // or a new equal one, so AlarmManager.cancel matches the alarm set in scheduleAlarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, IMMUTABLE);
            alarmManager.cancel(pendingIntent);
            // Also drops the PendingIntent, so that scheduleAlarm's check does not find it.
            pendingIntent.cancel();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Handles battery state changes and the daily periodic task
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if (intent != null && intent.getAction() != null)
            {
                AplicacionUPSA application = (AplicacionUPSA) context.getApplicationContext();
                Prefs prefs = new Prefs(context);

                switch (intent.getAction())
                {
                    // Disable service on low battery
                    case Intent.ACTION_BATTERY_LOW:
                        prefs.putBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", false);
                        cancelAlarm(context);
                        break;//For exit switch

                    // Enable service on ok battery
                    case Intent.ACTION_BATTERY_OKAY:
                        // The flag is stored before scheduleAlarm because scheduleAlarm reads it;
                        // in the opposite order the alarm would stay off after a low-battery
                        // period.
                        prefs.putBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", true);
                        scheduleAlarm(context);
                        break;//For exit switch

                    // Run everyday
                    case "com.jalvera.androidupsanet.PERIODIC_TASK":
                        runInBackground(context, application);
                        break;//For exit switch
                }
            }
        }
        catch (Exception e)
        {
            Log.getStackTraceString(e);
        }
    }
}
