/*
 * Shows the bundled gender statistics page full screen in a WebView with JavaScript enabled and a
 * native bridge named Android. The client sends web links to an outside app and tel: links to the
 * dialer, keeping other URLs in the view. Every finished page load runs the page's
 * listarElecciones and listarDepartamentos functions, in that order.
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

public class EstadisticasGenero extends AppCompatActivity {
    WebView mview = null;
    public static final String MyPREFERENCES = "MyPrefs";
    public String parametro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs to run before setContentView; after the content is set, requesting a window
        // feature throws and the title would remain.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_estadisticas_genero);

        mview= findViewById(R.id.webViewEstadisticasGenero);
        // window.Android in the page is the object from WebAppInterface.getInstance, created with
        // the application context.
        mview.addJavascriptInterface(WebAppInterface.getInstance(getApplicationContext()), "Android");
        mview.getSettings().setJavaScriptEnabled(true);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.setVerticalScrollBarEnabled(true);
        mview.setHorizontalScrollBarEnabled(true);
        mview.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.getSettings().setJavaScriptEnabled(true);
        // Set before any page loads, so estadisticas_genero.html gets universal file access from
        // its first request.
        fixNewAndroid(mview);

        mview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means the WebView skips the load, and the http or https address
                // opens in an app found for ACTION_VIEW.
                if ((url != null && url.startsWith("http://")) || url.startsWith("https://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                // Opens the dialer with the tel: number ready, without dialing it.
                if (url.startsWith("tel:")){
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intentPhone);
                    return true;
                }
                // Returning false keeps loading in this WebView for every URL not caught above.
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

                // The page must define both functions; listarDepartamentos runs only after
                // listarElecciones returns without throwing.
                view.loadUrl("javascript:(function() { listarElecciones(); listarDepartamentos();})()");

            }
        });

        // Because the client is already in place, finishing this load runs the listing calls.
        mview.loadUrl("file:///android_asset/estadisticas_genero.html");
    }

    /**
     * Allows scripts of file: pages to reach any origin; a NullPointerException while setting this
     * is caught and ignored.
     */
    protected void fixNewAndroid(WebView webView)
    {
        try
        {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        catch (NullPointerException ex)
        {
        }
    }
}
