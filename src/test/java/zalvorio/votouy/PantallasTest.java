/*
 * Checks each screen against the HTML pages it uses, driven by one table of activity, WebView id
 * and page name that PuenteTest also reads. One test loads each screen and compares the WebView's
 * URL with the asset path. Another plays each screen's page load and checks that every JavaScript
 * function the screen calls is declared in the page or its scripts. The last runs the page scripts
 * in Rhino with stubbed browser objects, checking that an empty id shows a not found message
 * without any fetch.
 */
package zalvorio.votouy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric supplies the activities, resources and assets on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    /** Each screen, the WebView it looks up, and the page it loads. */
    static final Object[][] PANTALLAS = {
            {MainActivity.class, R.id.webView, "index"},
            {Inicio.class, R.id.webViewInicio, "menu_principal"},
            {Noticias.class, R.id.webViewNoticias, "noticias"},
            {Noticia.class, R.id.webViewNoticia, "noticia"},
            {MuroPartido.class, R.id.webViewMuroPartido, "muro_partido"},
            {InformesEspeciales.class, R.id.webViewInformesEspeciales, "informes_especiales"},
            {InformeEspecial.class, R.id.webViewInformeEspecial, "informe_especial"},
            {Notificaciones.class, R.id.webViewNotificaciones, "notificaciones"},
            {Notificacion.class, R.id.webViewNotificacion, "notificacion"},
            {Estadisticas.class, R.id.webViewEstadisticas, "estadisticas"},
            {EstadisticasGenero.class, R.id.webViewEstadisticasGenero, "estadisticas_genero"},
            {Encuestas_Inicio.class, R.id.webViewEncuestasInicio, "encuestas_inicio"},
            {EncuestasNacionales.class, R.id.webViewEncuestasNacionales, "encuestas_nacionales"},
            {ResultadoNacional.class, R.id.webViewResultadoNacionales, "resultados_nacionales"},
            {ResultadoInterna.class, R.id.webViewResultadoInterna, "resultados_internas"},
            {ResultadoBalotaje.class, R.id.webViewResultadoBalotaje, "resultados_balotaje"},
            {ResultadoAllanamientos.class, R.id.webViewResultadoAllanamientos, "resultados_allanamientos"},
            {ResultadoSeguridad.class, R.id.webViewResultadoSeguridad, "resultados_seguridad_social"},
            {VotouyIA.class, R.id.webViewVotoUYIA, "votouy_ia"},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void cadaPantallaCargaSuPagina() {
        // Screens are built without extras, so this checks only the URL each one loads on
        // creation.
        for (Object[] p : PANTALLAS) {
            ActivityController<? extends Activity> pantalla = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup();
            WebView view = pantalla.get().findViewById((Integer) p[1]);
            assertEquals("file:///android_asset/" + p[2] + ".html", shadowOf(view).getLastLoadedUrl());
            // a paused Inicio takes its receivers out of LocalBroadcastManager, which outlives the test
            pantalla.pause();
        }
    }

    /**
     * Reads an asset whole as UTF-8, closing the stream even when reading fails.
     */
    private static String leer(String asset) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A page's own text and that of the scripts it includes. */
    private static String paginaConScripts(String pagina) throws IOException {
        StringBuilder texto = new StringBuilder(leer(pagina + ".html"));
        // Matches only src attributes in double quotes directly after <script and resolves each
        // path from the asset root. A page with <script src="app.js"> gets app.js appended after
        // its own text. The matcher scans a snapshot of the page alone, so scripts included by
        // appended scripts are not followed.
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(texto.toString());
        while (script.find()) {
            texto.append(leer(script.group(1)));
        }
        return texto.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cadaPaginaEstaEnLaAppYDefineLoQueSuPantallaLlama() throws IOException {
        // Every id extra is set to "1" so that screens needing an id get one.
        Intent intent = new Intent();
        for (String extra : new String[]{"partido", "candidato", "noticia", "informe_especial", "notificacion"}) {
            intent.putExtra(extra, "1");
        }
        for (Object[] p : PANTALLAS) {
            String pagina = paginaConScripts((String) p[2]);
            // The same intent is retargeted for each screen and keeps its extras.
            intent.setClass(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) p[0]);
            ActivityController<? extends Activity> pantalla = Robolectric.buildActivity((Class<? extends Activity>) p[0], intent).setup();
            WebView view = pantalla.get().findViewById((Integer) p[1]);
            StringBuilder llamadas = new StringBuilder();
            // A screen without a WebViewClient adds no calls; otherwise the simulated page finish
            // makes it load a javascript: URL, which is recorded.
            if (shadowOf(view).getWebViewClient() != null) {
                shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
                llamadas.append(shadowOf(view).getLastLoadedUrl());
            }
            // MuroPartido's back press is played too, and the URL loaded after it is checked the
            // same way.
            if (pantalla.get() instanceof MuroPartido) {
                pantalla.get().onBackPressed();
                llamadas.append(shadowOf(view).getLastLoadedUrl());
            }
            // the page functions that the screen calls: names before "(", but Android's and "function"
            Matcher llamada = Pattern.compile("(?<![\\w.])(\\w+)\\(").matcher(llamadas);
            while (llamada.find()) {
                if (!llamada.group(1).equals("function")) {
                    // Only a declaration written as function name( counts; a function assigned to
                    // a variable would fail this check.
                    assertTrue(p[2] + " lacks " + llamada.group(1), pagina.contains("function " + llamada.group(1) + "("));
                }
            }
            // Paused before the next screen so Inicio's broadcast receivers do not pile up.
            pantalla.pause();
        }
    }

    /** With no id, a single-item page shows its "not found" message and asks the server for nothing. */
    @Test
    public void unIdNoDadoMuestraNoEncontrado() throws IOException {
        // Each case gives the screen, its page file, the extra holding its id, and the text the
        // page must show.
        Object[][] casos = {
                {Noticia.class, "noticia", "noticia", "Noticia no encontrada."},
                {InformeEspecial.class, "informe_especial", "informe_especial", "Noticia no encontrada."},
                {Notificacion.class, "notificacion", "notificacion", "Noticia no encontrada."},
                {MuroPartido.class, "muro_partido", "partido", "Partido no encontrado."},
        };
        for (Object[] c : casos) {
            // The id, partido and candidato extras are all empty strings. The javascript: prefix
            // is cut so that Rhino can run the rest as a script.
            @SuppressWarnings("unchecked")
            String llamada = PuenteTest.alCargar((Class<? extends Activity>) c[0], (String) c[2], "", "partido", "",
                    "candidato", "").substring("javascript:".length());

            Context js = Context.enter();
            try {
                // Interpreted mode makes Rhino run the scripts without generating Java classes.
                js.setInterpretedMode(true);
                Scriptable ambito = js.initStandardObjects();
                // a page without a browser: its elements, a server that never answers, and the bridge
                js.evaluateString(ambito, "var elementos = {}, pedidos = [];"
                        + "var document = {getElementById: function (id) {"
                        + "  return elementos[id] || (elementos[id] = {innerHTML: ''}); }};"
                        + "var nunca = {then: function () { return nunca; }, 'catch': function () { return nunca; }};"
                        + "function fetch(url) { pedidos.push(url); return nunca; }"
                        + "var Android = {emitirAlerta: function () {}};", "entorno", 1, null);
                String pagina = leer(c[1] + ".html");
                // app.js is evaluated first, then each inline <script> block without attributes in
                // page order; the non-greedy DOTALL pattern takes multi-line blocks one at a time.
                js.evaluateString(ambito, leer("app.js"), "app.js", 1, null);
                Matcher propio = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(pagina);
                while (propio.find()) {
                    js.evaluateString(ambito, propio.group(1), c[1] + ".html", 1, null);
                }
                js.evaluateString(ambito, llamada, "llamada", 1, null);
                // The call must have written the not found message into the contenido element.
                assertTrue(c[1] + ": " + llamada, Context.toString(js.evaluateString(ambito,
                        "document.getElementById('contenido').innerHTML", "", 1, null)).contains((String) c[3]));
                // An empty join means fetch was never called.
                assertEquals(c[1] + ": " + llamada, "", Context.toString(js.evaluateString(ambito,
                        "pedidos.join()", "", 1, null)));
            } finally {
                // Pairs with Context.enter and runs even when an assertion fails.
                Context.exit();
            }
        }
    }
}
