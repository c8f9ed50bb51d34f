/*
 * Posts and clears the app's tray notifications through NotificationManager, creating the app's
 * default channel first on Android O and later.
 */
package zalvorio.votouy.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import zalvorio.votouy.R;

/** The app's notifications in the tray. */
public class NotificationUtils {

    /** Posts a notification whose tap starts the given intent. */
    public static void showNotificationMessage(Context context, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.default_notification_channel_id);
        // Channels exist only from API 26; creating a channel whose id already exists leaves that
        // channel in place, so repeating this on every call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The request code here and the notify id below both come from the clock truncated to int,
        // so successive notifications get distinct PendingIntents and do not replace each other.
        // FLAG_UPDATE_CURRENT overwrites extras only when two calls share a millisecond. Android
        // 12 requires a mutability flag to be given.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ico_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** Removes the app's notifications from the tray. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those from
        // showNotificationMessage.
        manager.cancelAll();
    }
}
