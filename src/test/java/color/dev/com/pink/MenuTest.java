/*
 * Robolectric tests of the main screen's menu. Each item is picked through the activity's shadow,
 * and the started activity or service is read back instead of run. abre also checks that leaving
 * for Ajustes or Exportar finishes MainActivity, which is why back in Exportar must restart it.
 * The server test starts ServicioWiFi by hand with the intent the menu sent and reads its page
 * over real HTTP on port 8080, so that port must be free. The service is destroyed in finally, so
 * the port and IS_SERVICE_RUNNING are released even when an assertion fails.
 */
package color.dev.com.pink;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's menu: settings, export and the link server. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	static final String A = "http://127.0.0.1:1/a";
	/**
	 * Its & must come out as &amp; in the server's HTML.
	 */
	static final String B = "http://127.0.0.1:1/b?x=1&y=2";

	static MainActivity principal() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String abre(MainActivity principal, int opcion) {
		shadowOf(principal).clickMenuItem(opcion);
		Intent pedido = shadowOf(principal).getNextStartedActivity();
		assertTrue(principal.isFinishing());
		return pedido.getComponent().getClassName();
	}

	@Test
	public void ajustesAbreLosAjustes() {
		assertEquals(Ajustes.class.getName(), abre(principal(), R.id.ajustes));
	}

	@Test
	public void exportarMuestraYCompartePorLineaLosEnlacesDeTodasLasListas() {
		// Makes Memoria.leeLista name LINK, then OTRA; the line order asserted below follows it.
		Memoria.guarda("LISTA", "LINK<#@>>OTRA", Ayuda.ctx());
		Ayuda.guardar("LINK", A);
		Ayuda.guardar("OTRA", B + " Bee");
		assertEquals(Exportar.class.getName(), abre(principal(), R.id.exportar));
		Exportar exportar = Robolectric.buildActivity(Exportar.class).setup().get();

		String texto = ((TextView) exportar.findViewById(R.id.texto)).getText().toString();
		// One entry a line, LINK's before OTRA's, with no newline at the end.
		assertEquals(A + "\n" + B + " Bee", texto);
		exportar.findViewById(R.id.compartir).performClick();
		Intent selector = shadowOf(exportar).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		assertEquals(texto, ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		exportar.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(exportar).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exportar.isFinishing());
	}

	@Test
	public void exportarSinEnlacesDejaElTextoVacio() {
		Exportar exportar = Robolectric.buildActivity(Exportar.class).setup().get();
		// With nothing saved, TextUtils.join gets no lines, so the text view shows nothing.
		assertEquals("", ((TextView) exportar.findViewById(R.id.texto)).getText().toString());
	}

	/** Picks the server item and answers the question that it asks. */
	static void servidor(MainActivity principal, int respuesta) {
		shadowOf(principal).clickMenuItem(R.id.servidor);
		AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(principal.getString(R.string.quieres_activar_el_servidor),
				((TextView) pregunta.findViewById(android.R.id.message)).getText().toString());
		pregunta.getButton(respuesta).performClick();
		// Runs the work the click posted to the main looper before the caller looks for a started
		// service.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void siElServidorMuestraLosEnlacesEnElPuerto8080YUnSegundoSiNoArrancaOtro() throws Exception {
		Ayuda.guardar("LINK", A);
		// The title holds an &, like B's query, so escaping is checked in both href and text.
		Ayuda.guardar("LINK", B + " Tom & Jerry");
		MainActivity principal = principal();
		servidor(principal, DialogInterface.BUTTON_POSITIVE);
		Intent arranque = shadowOf(principal).getNextStartedService();
		assertEquals("action.startforeground", arranque.getAction());
		// The test starts the service itself, with the exact intent the menu sent.
		ServiceController<ServicioWiFi> servicio = Robolectric.buildService(ServicioWiFi.class, arranque).create().startCommand(0, 1);
		try {
			Notification aviso = shadowOf(servicio.get()).getLastForegroundNotification();
			// The IP comes from the Wi-Fi shadow, so only the dotted-digits shape and the port are
			// checked.
			assertTrue(aviso.extras.getString(Notification.EXTRA_TEXT).matches("http://[0-9.]+:8080/"));
			String pagina;
			try (InputStream entrada = new URL("http://127.0.0.1:8080/").openStream()) {
				pagina = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
			}
			// A has no title, so getTitulo falls back to the link for the text.
			assertTrue(pagina, pagina.contains("<a href=\"" + A + "\">" + A + "</a>"));
			// Both the & in the query and the one in the title come out as &amp;.
			assertTrue(pagina, pagina.contains("<a href=\"http://127.0.0.1:1/b?x=1&amp;y=2\">Tom &amp; Jerry</a>"));

			// A second yes while the service runs must start no second service.
			servidor(principal, DialogInterface.BUTTON_POSITIVE);
			assertNull(shadowOf(principal).getNextStartedService());
		} finally {
			// destroy runs onDestroy, which stops the server and clears IS_SERVICE_RUNNING; the
			// assertion below checks the flag.
			servicio.destroy();
		}
		assertFalse(ServicioWiFi.IS_SERVICE_RUNNING);
	}

	@Test
	public void noNoArrancaElServidor() {
		MainActivity principal = principal();
		servidor(principal, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(principal).getNextStartedService());
		// Answering no leaves the static flag false.
		assertFalse(ServicioWiFi.IS_SERVICE_RUNNING);
	}
}
