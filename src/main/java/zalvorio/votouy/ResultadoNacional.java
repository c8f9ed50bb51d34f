/*
 * Shows the bundled page resultados_nacionales.html in a full-screen WebView, with JavaScript on
 * and the WebAppInterface object exposed to page scripts as "Android". onCreate sets up the
 * window, then configures the WebView and its client, and loads the page last so that settings and
 * URL handling already apply to the first load. Links to http or https addresses leave the app
 * through an ACTION_VIEW intent, tel: links open the dialer, and other URLs load inside the
 * WebView.
 */
package zalvorio.votouy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class ResultadoNacional extends AppCompatActivity {

    public static final String MyPREFERENCES = "MyPrefs";

    WebView mview = null;
    public String parametro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_resultado_nacional);

        mview = findViewById(R.id.webViewResultadoNacionales);

        // Page scripts reach this object as window.Android; the application context keeps it from
        // holding this activity.
        mview.addJavascriptInterface(WebAppInterface.getInstance(getApplicationContext()), "Android");

        // Enable Javascript
        mview.getSettings().setJavaScriptEnabled(true);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.setVerticalScrollBarEnabled(true);
        mview.setHorizontalScrollBarEnabled(true);
        mview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.getSettings().setJavaScriptEnabled(true);


        fixNewAndroid(mview);

        mview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && url.startsWith("http://") || url.startsWith("https://")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }




            @Override
            public void onPageFinished(WebView view, String url) {
                // Each value falls back to "0" when its key was never stored.
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                String usuario_id = settings.getString("usuario_id", "0");
                String last_login = settings.getString("last_login", "0");
                String lang = settings.getString("lang", "0");


                Calendar rightNow = Calendar.getInstance();
                // HOUR_OF_DAY gives 0 to 23 in the device's default time zone.
                int horaActual = rightNow.get(Calendar.HOUR_OF_DAY);

                view.loadUrl("javascript:(function() { })()");
            }
        });

        mview.loadUrl("file:///android_asset/resultados_nacionales.html");
    }

    protected void fixNewAndroid(WebView myWebView) {
        try {
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        catch (NullPointerException e){}
    }
}
