/*
 * Starts the app the way the launcher does, under Robolectric. The test checks that the launcher
 * entry is MainActivity and that it goes on to open Inicio. mostrar builds whatever activity an
 * intent names, runs it to resumed, and prints the URL its WebView last loaded.
 */
package zalvorio.votouy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start in its host: launches the manifest's launcher activity and, after its splash,
 * the screen it opens, printing the page each one shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> mostrar(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so mostrar works for whichever screen the
        // intent names.
        Class<Activity> clase = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> pantalla = Robolectric.buildActivity(clase, intent).setup();
        WebView view = PuenteTest.firstWebView(pantalla.get());
        System.out.println(clase.getSimpleName() + " shows " + shadowOf(view).getLastLoadedUrl());
        return pantalla;
    }

    @Test
    public void elLanzadorAbreInicioTrasLaPortada() throws Exception {
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());
        mostrar(lanzador);

        Intent siguiente = null;
        // Polls every 50 ms, up to 100 times or about five seconds, because the splash's next
        // start may be recorded only some time after setup.
        for (int i = 0; i < 100 && siguiente == null; i++) {
            Thread.sleep(50);
            siguiente = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing opened after the splash", siguiente);
        assertEquals(Inicio.class.getName(), siguiente.getComponent().getClassName());
        // Paused so Inicio's receivers leave the process-wide LocalBroadcastManager before other
        // tests run.
        mostrar(siguiente).pause();
    }
}
