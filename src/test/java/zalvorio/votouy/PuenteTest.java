package zalvorio.votouy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The bridge that pages call as window.Android, and what each screen sends to its page. */
@RunWith(RobolectricTestRunner.class)
public class PuenteTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        puente.irResultadoBalotaje();
        intent = siguiente();
        assertEquals(ResultadoBalotaje.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
    }

    /** Opens the screen with the given extras and plays its page's load; gives what it ran. */
    static String alCargar(Class<? extends Activity> pantalla, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(pantalla, intent).setup().get();
        WebView view = firstWebView(activity);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The WebView that a screen's layout holds. */
    static WebView firstWebView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void cadaPantallaLlamaASuPaginaConSusExtras() {
        assertEquals("javascript:(function() { listarNoticias('1','2');})()",
                alCargar(Noticias.class, "partido", "1", "candidato", "2"));
        assertEquals("javascript:(function() { listarNoticias('1','null');})()",
                alCargar(Noticias.class, "partido", "1"));
        assertEquals("javascript:(function() { traerNoticia('9','1','2');})()",
                alCargar(Noticia.class, "noticia", "9", "partido", "1", "candidato", "2"));
        assertEquals("javascript:(function() { traerPartido('3','');})()",
                alCargar(MuroPartido.class, "partido", "3", "candidato", ""));
        assertEquals("javascript:(function() { traerNoticia('a\\'b');})()",
                alCargar(InformeEspecial.class, "informe_especial", "a'b"));
        assertEquals("javascript:(function() { Android.emitirAlerta('7');traerNoticia('7');})()",
                alCargar(Notificacion.class, "notificacion", "7"));
    }

    @Test
    public void emitirAlertaMuestraSuTexto() {
        WebAppInterface.getInstance(app).emitirAlerta("Nueva noticia");
        ShadowLooper.idleMainLooper();
        assertEquals("Nueva noticia", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losEnlacesSalenDeLaApp() {
        Activity activity = Robolectric.setupActivity(Noticias.class);
        WebView view = firstWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/a"));
        Intent intent = siguiente();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/a", intent.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:099123456"));
        assertEquals(Intent.ACTION_DIAL, siguiente().getAction());

        assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/noticia.html"));
        assertNull(siguiente());
    }
}
