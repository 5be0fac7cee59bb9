/*
 * Robolectric tests for the launch screen and the main list screen: the splash delay and theme,
 * how stored links are listed, tapping a row into the edit dialog, moving a link to another list,
 * swipe-to-delete and double back to exit. Each test seeds saved preferences or stored links
 * through Memoria and Ayuda before building the activity, because the screen reads that state
 * during setup. The helper abrirPrimeraFila taps the first row and builds the dialog from the
 * intent that the tap starts, for the tests that edit a link.
 */
package color.dev.com.pink;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the main screen: the list, tapping, swiping and back. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
	/**
	 * Two distinct links that the tests store and compare as plain strings.
	 */
	static final String A = "http://127.0.0.1:1/a";
	static final String B = "http://127.0.0.1:1/b";

	@Test
	public void splashAbreLaPantallaPrincipalTrasMedioSegundoEnElTemaGuardado() throws Exception {
		// The theme flag is stored before the splash is built, because the primary colour is
		// checked straight after setup.
		Memoria.guarda("TEMA", true, Ayuda.ctx());
		// The clock starts before setup, so the half-second check covers the whole delay;
		// 500_000_000 ns is 0.5 s.
		long inicio = System.nanoTime();
		Splash splash = Robolectric.buildActivity(Splash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertEquals(Ayuda.ctx().getColor(R.color.rosa_oscuro), Ayuda.colorPrimario(splash));

		Intent pedido = Ayuda.esperar(() -> shadowOf(splash).getNextStartedActivity());
		assertTrue(System.nanoTime() - inicio >= 500_000_000L);
		assertEquals(MainActivity.class.getName(), pedido.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void listaLosEnlacesDeLINKElMasNuevoPrimero() {
		// B is saved second with the title "Bee" after a space, so it lists first and shows its
		// title, while A shows its bare link; the OTRA entry must not appear.
		Ayuda.guardar("LINK", A);
		Ayuda.guardar("LINK", B + " Bee");
		Ayuda.guardar("OTRA", "http://127.0.0.1:1/otra");
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(Arrays.asList("Bee", A), Ayuda.filas(principal.findViewById(R.id.my_recycler_view)));
		assertEquals(View.GONE, principal.findViewById(R.id.estaVacio).getVisibility());
	}

	@Test
	public void sinEnlacesMuestraElEstadoVacio() {
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, principal.findViewById(R.id.estaVacio).getVisibility());
		assertEquals(0, ((RecyclerView) principal.findViewById(R.id.my_recycler_view)).getChildCount());
	}

	@Test
	public void losEnlacesDelArchivoSinHashPasanAlArchivoConHash() {
		// The entry is written through a handler with both flags false. After the screen starts,
		// the row shows up and that same store reads back empty, so the entry was moved, not
		// copied.
		new DatabaseHandler("LINK", false, false, Ayuda.ctx()).addElementoLista(new ElementoLista(A + " Viejo", "0"));
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(Arrays.asList("Viejo"), Ayuda.filas(principal.findViewById(R.id.my_recycler_view)));
		assertTrue(new DatabaseHandler("LINK", false, false, Ayuda.ctx()).getAllElementoLista(true).isEmpty());
	}

	/** Taps the first row and opens the dialog that the main screen asks for. */
	static CuadroDialogo abrirPrimeraFila(MainActivity principal) {
		RecyclerView lista = principal.findViewById(R.id.my_recycler_view);
		View fila = lista.getChildAt(0);
		// The row's centre is used so that both touch points land inside it.
		float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a plain tap, not a drag.
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent pedido = shadowOf(principal).getNextStartedActivity();
		assertEquals(CuadroDialogo.class.getName(), pedido.getComponent().getClassName());
		// The dialog is built from the intent that the tap started, so it receives the row's data.
		return Robolectric.buildActivity(CuadroDialogo.class, pedido).setup().get();
	}

	@Test
	public void tocarUnaFilaLaAbreEnElDialogoYGuardarLaCambia() {
		Ayuda.guardar("LINK", A + " Viejo");
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		CuadroDialogo dialogo = abrirPrimeraFila(principal);

		assertEquals(A, ((EditText) dialogo.findViewById(R.id.enlace)).getText().toString());
		assertEquals("Viejo", ((EditText) dialogo.findViewById(R.id.titulo)).getText().toString());
		((EditText) dialogo.findViewById(R.id.titulo)).setText("Nuevo");
		dialogo.findViewById(R.id.guardar).performClick();

		// The edit is stored as the link, a space and the new title.
		assertEquals(Arrays.asList(A + " Nuevo"), Ayuda.guardados("LINK"));
		assertTrue(dialogo.isFinishing());
	}

	@Test
	public void elegirOtraListaMueveElEnlaceAElla() {
		// The two list names are joined by the separator the app splits on; spinner position 1 is
		// therefore OTRA.
		Memoria.guarda("LISTA", "LINK<#@>>OTRA", Ayuda.ctx());
		Ayuda.guardar("LINK", A + " Viejo");
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		CuadroDialogo dialogo = abrirPrimeraFila(principal);

		((Spinner) dialogo.findViewById(R.id.lista_asignaturas)).setSelection(1);
		dialogo.findViewById(R.id.guardar).performClick();

		assertTrue(Ayuda.guardados("LINK").isEmpty());
		assertEquals(Arrays.asList(A + " Viejo"), Ayuda.guardados("OTRA"));
	}

	@Test
	public void deslizarUnaFilaALaIzquierdaLaBorra() {
		Ayuda.guardar("LINK", A);
		Ayuda.guardar("LINK", B);
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView lista = principal.findViewById(R.id.my_recycler_view);
		View fila = lista.getChildAt(0);
		// The gesture starts 10 px from the right edge of the first row, which holds B, the newest
		// entry.
		float x = lista.getWidth() - 10, y = fila.getTop() + fila.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 25 px each, 20 ms apart, drag the row 250 px left within 200 ms.
		for (int i = 1; i <= 10; i++) {
			lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
		}
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 250, y, 0));
		// Idling the main looper lets the swipe's animation and the removal finish before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(Arrays.asList(A), Ayuda.guardados("LINK"));
		assertEquals(Arrays.asList(A), Ayuda.filas(lista));
		assertTrue(Ayuda.muestra(principal.getWindow().getDecorView(), principal.getString(R.string.elemento_borrado)));
	}

	@Test
	public void atrasCierraSoloSiSePulsaDosVecesEnDosSegundos() {
		MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
		principal.onBackPressed();
		// 2100 ms is past the two-second window, so the second press starts a new window and only
		// the third press closes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		principal.onBackPressed();
		assertFalse(principal.isFinishing());
		principal.onBackPressed();
		assertTrue(principal.isFinishing());
	}
}
