/*
 * Posts a ready-built Notification carried in a broadcast through the system NotificationManager.
 */
package com.jalvera.androidupsanet.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver
{
    /**
     * Both keys are public so that senders such as PeriodicTaskReceiver store the notification and
     * its id under the same names read here.
     */
    public static String notificationIdKey = "notification-id";
    public static String notificationKey = "notification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(notificationKey);
        // Without an id extra the notification is posted with id 0; posting again with the same id
        // replaces the earlier notification.
        int id = intent.getIntExtra(notificationIdKey, 0);
        if (notificationManager != null)
        {
            notificationManager.notify(id, notification);
        }
    }
}
