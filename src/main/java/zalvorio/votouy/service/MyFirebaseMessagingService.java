/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new token is saved under regId in the
 * ah_firebase preferences and announced with a local registrationComplete broadcast. For a
 * message, the title, text and click action are read from the data payload, and any non-null
 * notification fields override them. The text and click action then go out in a local
 * pushNotification broadcast. A tray notification is posted whose tap opens Notificacion with the
 * data's notificacion value.
 */
package zalvorio.votouy.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import zalvorio.votouy.Notificacion;
import zalvorio.votouy.util.NotificationUtils;

/**
 * Receives the app's Firebase token and messages: Inicio hears of both through local broadcasts,
 * and each message goes to the tray, opening Notificacion.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // commit writes synchronously, so the token is stored before the broadcast below goes out.
        pref.edit().putString("regId", token).commit();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = data.get("title");
        String message = data.get("message");
        String clickAction = data.get("click_action");
        if (notification != null) {
            // Example: data message Datos with notification body Cuerpo gives message Cuerpo; a
            // notification without a body keeps Datos.
            title = notification.getTitle() != null ? notification.getTitle() : title;
            message = notification.getBody() != null ? notification.getBody() : message;
            clickAction = notification.getClickAction() != null ? notification.getClickAction() : clickAction;
        }

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        pushNotification.putExtra("click_action", clickAction);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent intent = new Intent(getApplicationContext(), Notificacion.class);
        // The id comes from the data payload only; when it is absent the extra is null.
        intent.putExtra("notificacion", data.get("notificacion"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtils.showNotificationMessage(getApplicationContext(), title, message, intent);
    }
}
