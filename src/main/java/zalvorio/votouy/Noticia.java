/*
 * Shows one news item by loading noticia.html into a fullscreen WebView with the shared Android
 * bridge. When the page finishes loading, the client reads the noticia, partido and candidato
 * intent extras and passes them to the page's traerNoticia function. Links with http or https open
 * in an outside app, tel links open the dialer, and other URLs stay in the WebView. Back keeps the
 * default Activity behaviour.
 */
package zalvorio.votouy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class Noticia extends AppCompatActivity {

    WebView mview = null;

    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * This holds the noticia extra; it is set only while empty, so it keeps its first value across
     * reloads.
     */
    public String parametro = "";
    public String partido = "";
    public String candidato = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_noticia);

        mview = findViewById(R.id.webViewNoticia);
        // This bridge is the single shared instance from getInstance, bound to the application
        // context, not to this activity.
        mview.addJavascriptInterface(WebAppInterface.getInstance(getApplicationContext()), "Android");
        mview.getSettings().setJavaScriptEnabled(true);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.setVerticalScrollBarEnabled(true);
        mview.setHorizontalScrollBarEnabled(true);

        mview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mview.getSettings().setJavaScriptEnabled(true);
        fixNewAndroid(mview);

        mview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
                    // Returning true after starting ACTION_VIEW stops the WebView from also
                    // opening the link.
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // False leaves loading to the WebView, which is how the bundled file: page
                    // itself loads.
                    return false;
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Bundle extras;
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                String usuario_id = sharedpreferences.getString("usuario_id", "0");
                String last_login = sharedpreferences.getString("last_login", "0");
                String lang = sharedpreferences.getString("lang", "0");
                Calendar c = Calendar.getInstance();
                int horaActual = c.get(Calendar.HOUR_OF_DAY);

                extras = getIntent().getExtras();
                if (parametro.equals("")){
                    parametro=extras.getString("noticia");
                }
                // Both partido and candidato are read from the extras again on each page finish,
                // unlike parametro.
                partido=extras.getString("partido");
                candidato=extras.getString("candidato");
                view.loadUrl("javascript:(function() { traerNoticia('"+parametro+"','"+partido+"','"+candidato+"');})()");
            }
        });

        // The bridge, settings and client are all set before this load, so the first
        // onPageFinished already sees them.
        mview.loadUrl("file:///android_asset/noticia.html");

    }

    // Lets pages loaded from file:// URLs reach any origin
    protected void fixNewAndroid(WebView view) {
        try {
            view.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } catch(NullPointerException e){}
    }
}
