/*
 * Helpers for the tests: saving links as the dialog does, waiting for the app's own threads, and
 * reading what a screen shows.
 */
package color.dev.com.pink;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

class Ayuda {
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static void guardar(String key, String mensaje) {
		new DatabaseHandler(key, true, true, ctx()).addElementoLista(new ElementoLista(mensaje, "0"));
	}

	static ArrayList<String> guardados(String key) {
		ArrayList<String> mensajes = new ArrayList<>();
		for (ElementoLista el : new DatabaseHandler(key, true, true, ctx()).getAllElementoLista(true)) {
			mensajes.add(el._mensaje);
		}
		return mensajes;
	}

	/** Runs the main looper until the answer is neither null nor false, for at most 5 s. */
	static <T> T esperar(Callable<T> pregunta) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T respuesta = pregunta.call();
			if (respuesta != null && !Boolean.FALSE.equals(respuesta)) {
				return respuesta;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("waited 5 s in vain");
	}

	/** The colour that the activity's theme gives to colorPrimary: rosa, or rosa_oscuro when dark. */
	static int colorPrimario(Activity actividad) {
		TypedValue valor = new TypedValue();
		actividad.getTheme().resolveAttribute(R.attr.colorPrimary, valor, true);
		return valor.data;
	}

	static ArrayList<String> filas(RecyclerView lista) {
		ArrayList<String> textos = new ArrayList<>();
		for (int i = 0; i < lista.getChildCount(); i++) {
			textos.add(((TextView) lista.getChildAt(i).findViewById(R.id.enlace)).getText().toString());
		}
		return textos;
	}

	/** True when a shown TextView below raiz has this text. */
	static boolean muestra(View raiz, String texto) {
		if (raiz instanceof TextView && raiz.isShown() && ((TextView) raiz).getText().toString().equals(texto)) {
			return true;
		}
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				if (muestra(((ViewGroup) raiz).getChildAt(i), texto)) {
					return true;
				}
			}
		}
		return false;
	}
}
