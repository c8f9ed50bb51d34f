/*
 * Shows a fullscreen splash screen by loading the bundled index.html into a WebView with a
 * JavaScript bridge named Android. A background thread waits 2.5 seconds and then starts Inicio in
 * a new task. The onCreate method does all of this, and irInicio gives other callers a direct path
 * to the same bridge's navigation.
 */
package zalvorio.votouy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        WebView view = this.findViewById(R.id.webView);
        // This instance is built around this activity. The other screens instead share
        // WebAppInterface.getInstance with the application context.
        view.addJavascriptInterface(new WebAppInterface(this), "Android");
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setVerticalScrollBarEnabled(true);
        view.setHorizontalScrollBarEnabled(true);
        fixNewAndroid(view);

        view.getSettings().setSaveFormData(false);
        // The bridge and settings above only apply from the next page load, so this must come
        // after them.
        view.loadUrl("file:///android_asset/index.html");

        // Create a new thread
        new Thread() {
            @Override
            public void run() {
                try {
                    // Sleeping here, off the UI thread, lets the splash page keep rendering for
                    // the 2500 ms.
                    sleep(2500);
                    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    String lang = sharedpreferences.getString("lang", "0");
                    String usuario_id = sharedpreferences.getString("usuario_id", "0");

                    Intent intent = new Intent(getApplicationContext(),Inicio.class);
                    // An activity started from the application context rather than an activity
                    // context needs this flag, or Android refuses to start it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch(InterruptedException e) {
                    // If the thread is interrupted during the wait, Inicio is never started.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    // Lets pages loaded from file:// URLs reach any origin
    protected void fixNewAndroid(WebView view) {
        try {
            // If a NullPointerException is caught here, the setting simply stays at its default.
            view.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } catch(NullPointerException e){}
    }

    /**
     * Navigation is handed to a fresh bridge bound to this activity, so it behaves as if the page
     * had called irInicio itself.
     */
    public void irInicio(){
        WebAppInterface wi= new WebAppInterface(this);
        wi.irInicio();
    }

}
