/*
 * Tests the JavaScript bridge and what each screen hands its page, checking bridge calls through
 * the intents Robolectric records. alCargar opens a screen with given extras, plays its
 * WebViewClient's onPageFinished and returns the javascript: URL the screen then loads.
 * firstWebView finds the WebView in a screen's layout, and PantallasTest reuses both helpers.
 * Other tests cover the toast and how each screen's client handles web, telephone and asset links.
 * One more checks that quotes and percent signs in a notification id stay text when the call runs
 * in Rhino.
 */
package zalvorio.votouy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The bridge that pages call as window.Android, and what each screen sends to its page. */
@RunWith(RobolectricTestRunner.class)
public class PuenteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next recorded activity start, or null when none is left.
     */
    private Intent siguiente() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void elPuenteAbreCadaPantallaConSusExtras() {
        WebAppInterface puente = WebAppInterface.getInstance(app);

        puente.irNoticia("5", "1", "2");
        Intent intent = siguiente();
        assertEquals(Noticia.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("noticia"));
        assertEquals("1", intent.getStringExtra("partido"));
        assertEquals("2", intent.getStringExtra("candidato"));
        // The bridge adds NEW_TASK because it starts screens from the application context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        puente.irResultadoBalotaje();
        intent = siguiente();
        assertEquals(ResultadoBalotaje.class.getName(), intent.getComponent().getClassName());
        // A screen opened with no pairs gets no extras bundle at all.
        assertNull(intent.getExtras());
    }

    /** Opens the screen with the given extras and plays its page's load; gives what it ran. */
    static String alCargar(Class<? extends Activity> pantalla, String... extras) {
        // Extras are key then value pairs, so an even count is expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(pantalla, intent).setup().get();
        WebView view = firstWebView(activity);
        // The screen must have set a WebViewClient, or this throws. The simulated page finish
        // makes the screen load its javascript: call, which is what getLastLoadedUrl then returns.
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The WebView that a screen's layout holds. */
    static WebView firstWebView(Activity activity) {
        // Assumes the WebView is the first child of the content frame; any other layout throws
        // ClassCastException or yields the wrong view.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void cadaPantallaLlamaASuPaginaConSusExtras() {
        // Each expected URL wraps the page call in an immediately invoked function, with the
        // extras as quoted arguments.
        assertEquals("javascript:(function() { listarNoticias('1','2');})()",
                alCargar(Noticias.class, "partido", "1", "candidato", "2"));
        // Without a candidato extra the argument becomes the text 'null', not an empty string.
        assertEquals("javascript:(function() { listarNoticias('1','null');})()",
                alCargar(Noticias.class, "partido", "1"));
        assertEquals("javascript:(function() { traerNoticia('9','1','2');})()",
                alCargar(Noticia.class, "noticia", "9", "partido", "1", "candidato", "2"));
        assertEquals("javascript:(function() { traerPartido('3','');})()",
                alCargar(MuroPartido.class, "partido", "3", "candidato", ""));
        // A single quote in the id is escaped as \' so it stays inside the string literal.
        assertEquals("javascript:(function() { traerNoticia('a\\'b');})()",
                alCargar(InformeEspecial.class, "informe_especial", "a'b"));
        // Notificacion also shows its id as a toast before calling traerNoticia.
        assertEquals("javascript:(function() { Android.emitirAlerta('7');traerNoticia('7');})()",
                alCargar(Notificacion.class, "notificacion", "7"));
    }

    @Test
    public void emitirAlertaMuestraSuTexto() {
        WebAppInterface.getInstance(app).emitirAlerta("Nueva noticia");
        // Runs the Runnable that emitirAlerta posted to the main looper; until then no toast
        // exists.
        ShadowLooper.idleMainLooper();
        assertEquals("Nueva noticia", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void losEnlacesSalenDeLaApp() {
        for (Object[] p : PantallasTest.PANTALLAS) {
            if (p[0] == MainActivity.class) {
                continue; // the splash has no links
            }
            ActivityController<? extends Activity> pantalla = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup();
            WebView view = firstWebView(pantalla.get());
            WebViewClient client = shadowOf(view).getWebViewClient();
            String nombre = ((Class<?>) p[0]).getSimpleName();
            shadowOf(app).clearNextStartedActivities(); // Inicio's permission request

            // Returning true means the WebView does not load the link itself; an https link goes
            // out as ACTION_VIEW with the same URL.
            assertTrue(nombre, client.shouldOverrideUrlLoading(view, "https://example.org/a"));
            Intent intent = siguiente();
            assertEquals(nombre, Intent.ACTION_VIEW, intent.getAction());
            assertEquals(nombre, "https://example.org/a", intent.getDataString());

            // tel: links open the dialer with ACTION_DIAL.
            assertTrue(nombre, client.shouldOverrideUrlLoading(view, "tel:099123456"));
            assertEquals(nombre, Intent.ACTION_DIAL, siguiente().getAction());

            // Asset pages stay in the WebView and start nothing.
            assertFalse(nombre, client.shouldOverrideUrlLoading(view, "file:///android_asset/noticia.html"));
            assertNull(nombre, siguiente());
            pantalla.pause();
        }
    }

    /** A notification's text reaches its page as text, after the WebView percent-decodes the javascript: URL. */
    @Test
    public void elTextoDeUnaNotificacionNoCorreComoScript() {
        // The id tries to close the string with a quote and open a second call. It also carries
        // %27, which the WebView's decoding would turn into another quote.
        String texto = "8');Android.emitirAlerta('x%27";
        // Uri.decode plays the WebView's decoding of the javascript: URL before Rhino runs it.
        String llamada = Uri.decode(alCargar(Notificacion.class, "notificacion", texto).substring("javascript:".length()));
        Context js = Context.enter();
        try {
            js.setInterpretedMode(true);
            Scriptable ambito = js.initStandardObjects();
            js.evaluateString(ambito, "var recibido = [];"
                    + "var Android = {emitirAlerta: function (t) { recibido.push(t); }};"
                    + "function traerNoticia(id) { recibido.push(id); }", "pagina", 1, null);
            js.evaluateString(ambito, llamada, "llamada", 1, null);
            // Exactly two entries, each the whole id with %27 included, show that the quote and
            // the percent sequence both stayed text; a break-out would add an entry or cut the id.
            assertEquals(texto + "|" + texto, Context.toString(js.evaluateString(ambito, "recibido.join('|')", "", 1, null)));
        } finally {
            Context.exit();
        }
        // nor can the page's script read other origins or local files beyond what CORS allows
        assertFalse(firstWebView(Robolectric.setupActivity(Notificacion.class)).getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
