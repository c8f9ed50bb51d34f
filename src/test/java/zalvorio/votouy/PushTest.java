/*
 * Tests how Inicio handles notification permission, Firebase startup, tokens and messages, and
 * what the messaging service sends. Each test builds Inicio, usually after granting
 * POST_NOTIFICATIONS, and drives the service or permission callbacks directly. It then idles the
 * main looper so local broadcasts and posted work reach Inicio before preferences, toasts and tray
 * notifications are checked. Method names fix the run order: conPermisoIniciaFirebaseYCopiaElToken
 * sorts first, so Firebase's topic store lives on its application.
 */
package zalvorio.votouy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zalvorio.votouy.service.MyFirebaseMessagingService;

/**
 * Inicio's half of the push notifications, and the app's messaging service. Firebase keeps its
 * topic store in a static field, on the first test's application: the test that reads it runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The running Inicio: paused after each test, so that its receivers leave LocalBroadcastManager. */
    private ActivityController<Inicio> inicio;

    @After
    public void cerrar() {
        // Every test assigns inicio, which this relies on; otherwise it would throw
        // NullPointerException.
        inicio.pause();
        // Drops the FirebaseApp instances so the next test's Inicio starts with Firebase
        // uninitialized, as the isEmpty check in sinPermisoLoPideYSoloSuConcesionReabreInicio
        // needs.
        FirebaseApp.clearInstancesForTest();
    }

    private ActivityController<Inicio> inicioConPermiso() {
        // Granted before setup so that Inicio's creation already sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return inicio = Robolectric.buildActivity(Inicio.class).setup();
    }

    @Test
    public void conPermisoIniciaFirebaseYCopiaElToken() throws InterruptedException {
        // A stored token that Inicio is expected to copy into MyPrefs.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "tok-1").commit();
        inicioConPermiso();
        // Runs the work Inicio posted to the main looper during startup.
        ShadowLooper.idleMainLooper();

        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // Firebase queues the subscription on its own threads, in its preferences
        String cola = "";
        // Polls every 50 ms, up to about five seconds, idling the main looper each time, until
        // Firebase's queue in its own preferences holds the entry for the global topic.
        for (int i = 0; i < 100 && !cola.contains("S!global"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            cola = app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "");
        }
        assertTrue(cola, cola.contains("S!global"));
        // Inicio copied regId from ah_firebase to registro_firebase in MyPrefs.
        assertEquals("tok-1", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("registro_firebase", null));
    }

    @Test
    public void sinPermisoLoPideYSoloSuConcesionReabreInicio() {
        Inicio pantalla = (inicio = Robolectric.buildActivity(Inicio.class).setup()).get();
        // Without the permission, Inicio asks for it with request code 200.
        assertEquals(200, shadowOf(pantalla).getLastRequestedPermission().requestCode);
        // Discards the start recorded during setup, so the checks below see only starts caused by
        // the permission results.
        shadowOf(app).getNextStartedActivity();
        // Without the permission, Firebase has not been initialized.
        assertTrue(FirebaseApp.getApps(app).isEmpty());

        String[] permisos = {Manifest.permission.POST_NOTIFICATIONS};
        pantalla.onRequestPermissionsResult(200, permisos, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        pantalla.onRequestPermissionsResult(200, permisos, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a grant starts Inicio again.
        assertEquals(Inicio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unTokenNuevoLlegaAInicio() {
        inicioConPermiso();
        // setupService creates the service, whose onNewToken stores tok-2 and sends
        // registrationComplete.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-2");
        // Delivers the local broadcast to Inicio's receiver.
        ShadowLooper.idleMainLooper();

        assertEquals("tok-2", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        // Inicio copied the new token into MyPrefs.
        assertEquals("tok-2", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("registro_firebase", null));
    }

    @Test
    public void unMensajeLlegaAlToastYALaBandejaYAbreSuNotificacion() {
        inicioConPermiso();
        // These keys become the message's data payload; with no notification keys, getNotification
        // is null and the data's message is used.
        Bundle bundle = new Bundle();
        bundle.putString("message", "Hay resultados");
        bundle.putString("notificacion", "7");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        ShadowLooper.idleMainLooper();

        // Inicio's pushNotification receiver shows the text with this prefix.
        assertEquals("Push notification: Hay resultados", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification in the tray is the one just posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hay resultados", shadowOf(notification).getContentText());
        // The saved intent is the one the service built, carrying the data's id.
        Intent abre = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Notificacion.class.getName(), abre.getComponent().getClassName());
        assertEquals("7", abre.getStringExtra("notificacion"));

        // Pausing and resuming Inicio empties the tray.
        inicio.pause().resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void elCuerpoDeLaNotificacionPrimaSobreLosDatos() {
        inicioConPermiso();
        Bundle bundle = new Bundle();
        // The gcm.n keys give the message a notification payload with body Cuerpo, while message
        // stays in the data.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Cuerpo");
        bundle.putString("message", "Datos");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        ShadowLooper.idleMainLooper();

        // The notification body, not Datos, reached Inicio's toast.
        assertEquals("Push notification: Cuerpo", ShadowToast.getTextOfLatestToast());
    }
}
