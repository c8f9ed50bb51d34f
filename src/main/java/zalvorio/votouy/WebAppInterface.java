/*
 * Exposes to JavaScript in WebViews a set of methods that open the app's screens, and one that
 * shows a toast. Each ir method hands abrir a target activity class and, where the screen needs
 * ids, name and value pairs of strings. abrir turns these into an explicit intent with extras and
 * starts it from the stored context. getInstance keeps one static instance bound to the
 * application context and replaces it only when a different application object arrives.
 * emitirAlerta moves its work to the main thread before touching the UI.
 */
package zalvorio.votouy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * The JavaScript bridge that every screen attaches to its WebView as window.Android: pages open
 * the other screens through it.
 */
public class WebAppInterface {

    /**
     * Shared by getInstance calls; stays null until the first call.
     */
    private static WebAppInterface instance = null;

    /**
     * Through getInstance this is the application context, so the bridge holds no activity; the
     * public constructor stores whatever it is given.
     */
    private final Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }

    /** One shared instance, holding the application context. */
    public static synchronized WebAppInterface getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by reference: a different application object, not merely a different activity,
        // causes a fresh instance.
        if (instance == null || instance.mContext != app) {
            instance = new WebAppInterface(app);
        }
        return instance;
    }

    /** Starts a screen; extras come as name, value pairs. */
    private void abrir(Class<?> pantalla, String... extras) {
        Intent intent = new Intent(mContext, pantalla);
        // Reads extras two at a time as key then value, so the array must have even length; an odd
        // count throws ArrayIndexOutOfBoundsException. For example ("partido", "1", "candidato",
        // "2") yields two string extras, and no pairs leaves the intent without an extras bundle.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Needed because the context is normally the application context rather than an activity,
        // and starting an activity from a non-activity context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void irInicio() {
        abrir(Inicio.class);
    }

    @JavascriptInterface
    public void irNoticias(String partido, String candidato) {
        abrir(Noticias.class, "partido", partido, "candidato", candidato);
    }

    @JavascriptInterface
    public void irNoticia(String noticia, String partido, String candidato) {
        abrir(Noticia.class, "noticia", noticia, "partido", partido, "candidato", candidato);
    }

    @JavascriptInterface
    public void irMuroPartido(String partido, String candidato) {
        abrir(MuroPartido.class, "partido", partido, "candidato", candidato);
    }

    @JavascriptInterface
    public void irInformesEspeciales() {
        abrir(InformesEspeciales.class);
    }

    @JavascriptInterface
    public void irInformeEspecial(String informe_especial) {
        abrir(InformeEspecial.class, "informe_especial", informe_especial);
    }

    @JavascriptInterface
    public void irNotificaciones() {
        abrir(Notificaciones.class);
    }

    @JavascriptInterface
    public void irNotificacion(String notificacion) {
        abrir(Notificacion.class, "notificacion", notificacion);
    }

    @JavascriptInterface
    public void irEstadisticas() {
        abrir(Estadisticas.class);
    }

    @JavascriptInterface
    public void irEstadisticasGenero() {
        abrir(EstadisticasGenero.class);
    }

    @JavascriptInterface
    public void irEncuestasInicio() {
        abrir(Encuestas_Inicio.class);
    }

    @JavascriptInterface
    public void irEncuestasNacionales() {
        abrir(EncuestasNacionales.class);
    }

    @JavascriptInterface
    public void irResultadoNacional() {
        abrir(ResultadoNacional.class);
    }

    @JavascriptInterface
    public void irResultadoInterna() {
        abrir(ResultadoInterna.class);
    }

    @JavascriptInterface
    public void irResultadoBalotaje() {
        abrir(ResultadoBalotaje.class);
    }

    @JavascriptInterface
    public void irResultadoAllanamientos() {
        abrir(ResultadoAllanamientos.class);
    }

    @JavascriptInterface
    public void irResultadoSeguridad() {
        abrir(ResultadoSeguridad.class);
    }

    @JavascriptInterface
    public void irVotouyIA() {
        abrir(VotouyIA.class);
    }

    /** Shows the text as a Toast; bridge calls arrive off the main thread. */
    @JavascriptInterface
    public void emitirAlerta(final String texto) {
        // The Runnable runs later on the main looper, so the toast appears only after this call
        // has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, texto, Toast.LENGTH_LONG).show();
            }
        });
    }
}
