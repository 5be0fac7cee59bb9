/*
 * Robolectric tests of CuadroDialogo, the screen that opens for a viewed or shared link. They
 * cover how its link and title fields get filled, what Save stores and how the main screen then
 * reloads, and where each button leads. Before each test, a JDK HttpServer on a free loopback port
 * plays a link shortener, so redirects are followed without the internet; it is stopped after each
 * test. Values that appear only later are polled with Ayuda.esperar. Everything else is checked
 * right after a click, through Robolectric's shadows of started activities, toasts and the
 * clipboard.
 */
package color.dev.com.pink;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link dialog: what fills it, saving a new link, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class CuadroDialogoTest {
	/**
	 * Used where only the link's text matters.
	 */
	static final String ENLACE = "http://127.0.0.1:1/a";
	HttpServer servidor;
	String raiz;

	/** A shortener on this machine: /corto and /relativo redirect to /destino with utm_ parameters. */
	@Before
	public void acortador() throws Exception {
		// Port 0 lets the system pick a free port; raiz uses the port actually bound, so the
		// redirects point back to this server.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		raiz = "http://127.0.0.1:" + servidor.getAddress().getPort();
		servidor.createContext("/corto", intercambio -> {
			intercambio.getResponseHeaders().add("Location", raiz + "/destino?id=1&utm_source=x&utm_medium=y");
			// A length of -1 sends no body, only the status and the Location header.
			intercambio.sendResponseHeaders(301, -1);
			intercambio.close();
		});
		servidor.createContext("/relativo", intercambio -> {
			// A Location with no host, so the dialog must resolve it against raiz.
			intercambio.getResponseHeaders().add("Location", "/destino?id=2&utm_source=x");
			intercambio.sendResponseHeaders(302, -1);
			intercambio.close();
		});
		servidor.start();
	}

	@After
	public void parar() {
		// stop(0) returns without waiting for exchanges still open.
		servidor.stop(0);
	}

	static CuadroDialogo abrir(Intent intent) {
		return Robolectric.buildActivity(CuadroDialogo.class, intent).setup().get();
	}

	static String texto(CuadroDialogo dialogo, int id) {
		return ((EditText) dialogo.findViewById(id)).getText().toString();
	}

	@Test
	public void unEnlaceQueRedirigeSeCambiaPorSuDestinoSinUtm() throws Exception {
		CuadroDialogo dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(raiz + "/corto")));
		// The cleaned destination appears some time after setup, so the field is polled: id=1
		// stays, and both utm_ parameters are gone.
		Ayuda.esperar(() -> texto(dialogo, R.id.enlace).equals(raiz + "/destino?id=1"));
		// A link that arrives alone leaves the title empty.
		assertEquals("", texto(dialogo, R.id.titulo));

		CuadroDialogo relativo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(raiz + "/relativo")));
		// The result must be absolute, built on raiz, even though Location gave only a path.
		Ayuda.esperar(() -> texto(relativo, R.id.enlace).equals(raiz + "/destino?id=2"));
	}

	@Test
	public void quitaUTMCortaDesdeElPrimerUtm() {
		// Everything from the first utm_ on is cut, together with the ? or & before it; with
		// utm_source first, the id=1 after it is lost too.
		assertEquals("https://x.example/a", CuadroDialogo.quitaUTM("https://x.example/a?utm_source=q&id=1"));
		assertEquals("https://x.example/a?id=1", CuadroDialogo.quitaUTM("https://x.example/a?id=1&utm_source=q"));
	}

	/** The lists that the dialog offers: a name that begins another one is a list of its own. */
	@Test
	public void unaListaQueEmpiezaComoOtraSeAnhadeYSeQuitaSola() {
		// Casa is a prefix of Casas, so removing Casa must match whole names; LINK comes first
		// although neither call added it.
		Memoria.anhadeLista("Casas", Ayuda.ctx());
		Memoria.anhadeLista("Casa", Ayuda.ctx());
		assertEquals(Arrays.asList("LINK", "Casas", "Casa"), Memoria.leeLista(Ayuda.ctx()));
		Memoria.quitaLista("Casa", Ayuda.ctx());
		assertEquals(Arrays.asList("LINK", "Casas"), Memoria.leeLista(Ayuda.ctx()));
	}

	@Test
	public void elTextoCompartidoDaElEnlaceYElTitulo() {
		// The URL sits inside the shared text; the words on both sides, joined by one space,
		// become the title: "Mira esto ahora".
		CuadroDialogo dialogo = abrir(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Mira esto " + ENLACE + " ahora"));
		assertEquals(ENLACE, texto(dialogo, R.id.enlace));
		assertEquals("Mira esto ahora", texto(dialogo, R.id.titulo));
	}

	@Test
	public void guardarUnEnlaceNuevoLoListaEnLaPantallaPrincipal() throws Exception {
		// Built first, so that the save has a main screen to reload.
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		CuadroDialogo dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(ENLACE)));
		((EditText) dialogo.findViewById(R.id.titulo)).setText("Titulo");
		dialogo.findViewById(R.id.guardar).performClick();

		// Stored as link, a space, then the title: the form that ElementoLista splits.
		assertEquals(Arrays.asList(ENLACE + " Titulo"), Ayuda.guardados("LINK"));
		assertEquals(dialogo.getString(R.string.elemento_guardado), ShadowToast.getTextOfLatestToast());
		// The old main screen starts a new MainActivity and finishes; building from that intent
		// lists the title as the only row.
		Intent nueva = Ayuda.esperar(() -> shadowOf(principal).getNextStartedActivity());
		assertTrue(principal.isFinishing());
		MainActivity recargada = Robolectric.buildActivity(MainActivity.class, nueva).setup().get();
		assertEquals(Arrays.asList("Titulo"), Ayuda.filas(recargada.findViewById(R.id.my_recycler_view)));
	}

	@Test
	public void compartirYCopiarDanElEnlace() {
		CuadroDialogo dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(ENLACE)));
		dialogo.findViewById(R.id.compartir).performClick();
		Intent selector = shadowOf(dialogo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent enviar = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals(ENLACE, enviar.getStringExtra(Intent.EXTRA_TEXT));

		dialogo.findViewById(R.id.copiar).performClick();
		ClipboardManager portapapeles = (ClipboardManager) dialogo.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ENLACE, portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(dialogo.getString(R.string.elemento_copiado), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void traducirAbrirYSalirCierranElDialogo() {
		CuadroDialogo dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(ENLACE)));
		dialogo.findViewById(R.id.traducir).performClick();
		Intent traduccion = shadowOf(dialogo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, traduccion.getAction());
		// The link goes percent-encoded into the u parameter: ':' becomes %3A and each '/' becomes
		// %2F.
		assertEquals("https://translate.google.com/translate?sl=auto&tl=en&js=y&prev=_t&hl=en&ie=UTF-8&u=http%3A%2F%2F127.0.0.1%3A1%2Fa",
				traduccion.getDataString());
		assertTrue(dialogo.isFinishing());

		// A new dialog for each button, since each button finishes the dialog it is pressed in.
		dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(ENLACE)));
		dialogo.findViewById(R.id.navegador).performClick();
		Intent navegador = shadowOf(dialogo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		assertEquals(ENLACE, navegador.getDataString());
		assertTrue(dialogo.isFinishing());

		dialogo = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse(ENLACE)));
		dialogo.findViewById(R.id.salir).performClick();
		assertTrue(dialogo.isFinishing());
	}
}
