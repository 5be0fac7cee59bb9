/*
 * Robolectric tests of the settings screen and the screens it opens. Most tests open Ajustes, call
 * one preference's listener directly and read the requested activity from Robolectric's shadow.
 * Nothing is launched for real, so each target is then built by hand, from that intent or fresh.
 * pulsar is the shared path to the requested class name. borrarTodo stores links in two lists
 * before answering the delete dialog, so both the yes and the no branch are checked against what
 * stays stored.
 */
package color.dev.com.pink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and what it opens: privacy, tutorial, theme, deleting every link. */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {
	/**
	 * Only stored and compared here, never opened.
	 */
	static final String A = "http://127.0.0.1:1/a";

	/** Clicks a preference of the settings screen and returns the activity that it asked for. */
	static String pulsar(String clave) {
		// Calling the listener directly stands in for a tap; if it started no activity,
		// getComponent on the null intent fails the test.
		Ajustes ajustes = Robolectric.buildActivity(Ajustes.class).setup().get();
		Preference preferencia = ((PreferenceFragment) ajustes.getFragmentManager()
				.findFragmentById(android.R.id.content)).findPreference(clave);
		preferencia.getOnPreferenceClickListener().onPreferenceClick(preferencia);
		return shadowOf(ajustes).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void privacidadMuestraLaPaginaIncluida() throws Exception {
		assertEquals(Privacidad.class.getName(), pulsar("privacidad"));
		Privacidad privacidad = Robolectric.buildActivity(Privacidad.class).setup().get();
		// The URL check alone would pass with an empty asset, so the next assertion also reads the
		// asset's text.
		assertEquals("file:///android_asset/privacy_policy.html",
				shadowOf((WebView) privacidad.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(new Scanner(privacidad.getAssets().open("privacy_policy.html")).useDelimiter("\\A").next()
				.contains("local network"));
	}

	@Test
	public void elTemaOscuroSeGuardaYReabreLaPantallaPrincipalOscura() {
		Ajustes ajustes = Robolectric.buildActivity(Ajustes.class).setup().get();
		Preference tema = ((PreferenceFragment) ajustes.getFragmentManager()
				.findFragmentById(android.R.id.content)).findPreference("tema");
		// true is passed as if the dark switch were turned on; a true result means the listener
		// accepted the value.
		assertTrue(tema.getOnPreferenceChangeListener().onPreferenceChange(tema, true));
		assertTrue(Memoria.lee("TEMA", false, ajustes));
		Intent pedido = shadowOf(ajustes).getNextStartedActivity();
		// Building MainActivity from the exact intent Ajustes started checks that the restarted
		// screen resolves colorPrimary to rosa_oscuro.
		Activity principal = Robolectric.buildActivity(MainActivity.class, pedido).setup().get();
		assertEquals(ajustes.getColor(R.color.rosa_oscuro), Ayuda.colorPrimario(principal));
	}

	@Test
	public void atrasReabreLaPantallaPrincipal() {
		Ajustes ajustes = Robolectric.buildActivity(Ajustes.class).setup().get();
		// Back must both start MainActivity and finish Ajustes.
		ajustes.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(ajustes).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ajustes.isFinishing());
	}

	/** Opens BorrarLista from the settings and answers its question. */
	static BorrarLista borrarTodo(int respuesta) {
		// Two lists, one link each, so a delete that emptied only LINK would fail.
		Ayuda.guardar("LINK", A);
		Ayuda.guardar("OTRA", A + " Otra");
		// This LISTA value is what makes Memoria.leeLista name both LINK and OTRA, the lists that
		// BorrarLista walks.
		Memoria.guarda("LISTA", "LINK<#@>>OTRA", Ayuda.ctx());
		assertEquals(BorrarLista.class.getName(), pulsar("borrar_todo"));
		BorrarLista borrar = Robolectric.buildActivity(BorrarLista.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(respuesta).performClick();
		// The dismissal, and so the finish() in the dismiss listener, comes through the main
		// looper; without idling, isFinishing would still be false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(borrar.isFinishing());
		return borrar;
	}

	@Test
	public void borrarTodoConSiVaciaTodasLasListas() {
		BorrarLista borrar = borrarTodo(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Ayuda.guardados("LINK").isEmpty());
		assertTrue(Ayuda.guardados("OTRA").isEmpty());
		Intent pedido = shadowOf(borrar).getNextStartedActivity();
		Activity principal = Robolectric.buildActivity(MainActivity.class, pedido).setup().get();
		// With no link left in any list, the reopened main screen shows its empty placeholder.
		assertEquals(View.VISIBLE, principal.findViewById(R.id.estaVacio).getVisibility());
	}

	@Test
	public void borrarTodoConNoNoBorraNada() {
		BorrarLista borrar = borrarTodo(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(A), Ayuda.guardados("LINK"));
		assertEquals(Arrays.asList(A + " Otra"), Ayuda.guardados("OTRA"));
		// No only closes the dialog: links stay and no screen is started.
		assertNull(shadowOf(borrar).getNextStartedActivity());
	}

	/** Checks the tutorial's step number, text, YouTube entry and next icon. */
	static void paso(Tutorial tutorial, int paso, int texto, boolean youtube, int icono) {
		assertEquals("" + paso, ((TextView) tutorial.findViewById(R.id.titulo2)).getText().toString());
		assertEquals(tutorial.getString(texto), ((TextView) tutorial.findViewById(R.id.descripción)).getText().toString());
		assertEquals(youtube ? View.VISIBLE : View.GONE, tutorial.findViewById(R.id.info_youtube).getVisibility());
		// getCreatedFromResId names the drawable that the next button shows: siguiente before the
		// last step, cerrar_blanco on it.
		assertEquals(icono, shadowOf(((ImageView) tutorial.findViewById(R.id.fin)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void elTutorialRecorreLosSietePasosYSeCierraTrasElUltimo() {
		assertEquals(Tutorial.class.getName(), pulsar("tutorial"));
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		View anterior = tutorial.findViewById(R.id.anterior), siguiente = tutorial.findViewById(R.id.siguiente);
		paso(tutorial, 1, R.string.tut1, true, R.drawable.siguiente);
		siguiente.performClick();
		paso(tutorial, 2, R.string.tut2, false, R.drawable.siguiente);
		// Two backs from step 2 stay on step 1, so going back stops at the first step.
		anterior.performClick();
		anterior.performClick();
		paso(tutorial, 1, R.string.tut1, true, R.drawable.siguiente);
		// Six nexts from step 1 reach step 7.
		for (int i = 0; i < 6; i++) {
			siguiente.performClick();
		}
		paso(tutorial, 7, R.string.tut7, false, R.drawable.cerrar_blanco);
		assertFalse(tutorial.isFinishing());
		// On the last step, next closes the tutorial.
		siguiente.performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void atrasCierraElTutorialSoloAlPulsarloDosVeces() {
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		// A first back alone leaves the tutorial open; only a second one closes it.
		tutorial.onBackPressed();
		assertFalse(tutorial.isFinishing());
		tutorial.onBackPressed();
		assertTrue(tutorial.isFinishing());
	}
}
