/*
 * Main menu screen: it shows the bundled menu page in a full-screen WebView and sets up push
 * notifications. If the POST_NOTIFICATIONS permission is already granted, onCreate starts
 * Firebase, subscribes to the global topic, builds a broadcast receiver and copies the stored
 * registration id into MyPrefs. If not, it asks for the permission, and a grant comes back through
 * onRequestPermissionsResult to irInicio. The receiver is registered in onResume and unregistered
 * in onPause, so it only hears local broadcasts while the activity is in the foreground.
 */
package zalvorio.votouy;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import zalvorio.votouy.util.NotificationUtils;

import java.util.Calendar;

public class Inicio extends AppCompatActivity {
    WebView mview = null;
    public static final String MyPREFERENCES = "MyPrefs";
    public String parametro = "";
    /**
     * Log tag shared by the notification and registration id messages.
     */
    private static final String TAG = "Notificaciones";


    /**
     * Assigned in onCreate only in the granted-permission branch; one instance serves both the
     * registrationComplete and pushNotification actions.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) throws SecurityException {
        super.onCreate(savedInstanceState);
        // Before setContentView on purpose, because requesting a window feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_inicio);


        // Decides the branch below: a granted permission sets up Firebase now, and any other
        // result starts a permission request instead.
        boolean isPerm = (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);

        if (isPerm) {

            // Firebase is initialized here, before FirebaseMessaging.getInstance is used for the
            // topic subscription.
            FirebaseApp.initializeApp(this);
            // Subscribes this device to the global topic; the success listener is left empty, so
            // nothing runs when the subscription completes.
            FirebaseMessaging.getInstance().subscribeToTopic("global")
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Matches the action by string, so each name must be identical to the one the
                    // sender broadcasts; a broadcast with a null action would throw here.
                    if (intent.getAction().equals("registrationComplete")) {
                        // subscribe to `global` topic to receive app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");


                        // Repeats the copy of the registration id, which may only be stored once
                        // registration has completed.
                        displayFirebaseRegId();

                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received

                        String message = intent.getStringExtra("message");
                        String param = intent.getStringExtra("click_action");

                        // The message is logged and also shown in a long Toast; the click_action
                        // extra is read into param.
                        Log.d(TAG, "Notification main: " + message);
                        Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                    }
                }
            };

            // Runs once at startup so an id stored in an earlier run is copied without waiting for
            // a broadcast.
            displayFirebaseRegId();


    } else {

            String[] PERMISSIONS = {};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            } else {
                PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            }

            // Request code 200 is the value onRequestPermissionsResult checks, so the two must
            // stay equal.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);

        }



        mview= findViewById(R.id.webViewInicio);
        // Page scripts reach the WebAppInterface.getInstance object, built from the application
        // context, as window.Android.
        mview.addJavascriptInterface(WebAppInterface.getInstance(getApplicationContext()), "Android");
        mview.getSettings().setJavaScriptEnabled(true);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.setVerticalScrollBarEnabled(true);
        mview.setHorizontalScrollBarEnabled(true);
        mview.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.getSettings().setJavaScriptEnabled(true);
        // Set before the menu page loads so its file: scripts can reach other origins from the
        // start.
        fixNewAndroid(mview);

        mview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true with an ACTION_VIEW intent sends http and https links to an
                // outside app.
                if ((url != null && url.startsWith("http://")) || url.startsWith("https://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                // The dialer opens with the number ready and does not place the call itself.
                if (url.startsWith("tel:")){
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intentPhone);
                    return true;
                }
                // Other URLs, such as asset pages linked from the menu, load in this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                String usuario = sharedPreferences.getString("usuario_id", "0");
                String last_login = sharedPreferences.getString("last_login", "0");
                String idioma = sharedPreferences.getString("lang", "0");

                Calendar c = Calendar.getInstance();
                int horaActual = c.get(Calendar.HOUR_OF_DAY);

                view.loadUrl("javascript:(function() { })()");


            }
        });

        // Loaded after the client is set, so links on the menu page follow the routing above.
        mview.loadUrl("file:///android_asset/menu_principal.html");
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

        // Only this screen's own request, code 200, is handled, and only a grant in the first
        // result slot reaches irInicio; a denial or an empty result array does nothing.
        if (requestCode == 200) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                irInicio();
            }
        }
    }

    public void irInicio(){

        // Builds a new bridge object with this activity as its context, not the shared one exposed
        // to the page, and calls its irInicio.
        WebAppInterface jsInterface = new WebAppInterface(this);

        jsInterface.irInicio();
    }


    protected void fixNewAndroid(WebView webView)
    {
        try
        {
            // Lets file: pages make requests to any origin; a NullPointerException from this call
            // is caught and ignored.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        catch (NullPointerException ex)
        {
        }
    }

    private void displayFirebaseRegId() {
        // Reads regId from the separate ah_firebase preferences file and copies it into MyPrefs
        // under registro_firebase.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // An id that is null or empty is not written, so an earlier stored value stays and only
        // the not-received message is logged.
        if (!TextUtils.isEmpty(regId)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("registro_firebase", regId);
            // commit writes synchronously, so the value is on disk before this method returns.
            editor.commit();
        }
        else
            Log.e(TAG, "Firebase Reg Id is not received yet!");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clearing the notification tray
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // A single unregister call drops both filter registrations made in onResume, and it runs
        // before super.onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
