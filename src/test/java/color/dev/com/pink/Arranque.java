/*
 * The app's start under Robolectric, run by `mvn -B -q test -Dtest=Arranque`: does the launcher's
 * part, prints what the main screen shows and writes its picture to target/pantalla.png.
 */
package color.dev.com.pink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode is what lets pantalla.draw below paint real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
	@Test
	public void arrancar() throws Exception {
		// The same intent the launcher sends, so Splash runs as on a real start.
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Splash splash = Robolectric.buildActivity(Splash.class, lanzador).setup().get();
		// Splash may request the next screen only later, so esperar keeps running the main looper,
		// for at most 5 s.
		Intent pedido = Ayuda.esperar(() -> shadowOf(splash).getNextStartedActivity());
		// The class comes from the intent, so whatever screen Splash picks is the one built and
		// printed.
		Activity principal = Robolectric.buildActivity(Class.forName(pedido.getComponent().getClassName())
				.asSubclass(Activity.class), pedido).setup().get();
		System.out.println("Pink: " + principal.getClass().getSimpleName());
		ViewGroup vacio = principal.findViewById(R.id.estaVacio);
		if (vacio.getVisibility() == View.VISIBLE) {
			System.out.println("Empty list: " + ((TextView) vacio.getChildAt(0)).getText());
		}
		RecyclerView lista = principal.findViewById(R.id.my_recycler_view);
		// filas reads only rows laid out as children, not every adapter item.
		for (String fila : Ayuda.filas(lista)) {
			System.out.println("- " + fila);
		}
		View pantalla = principal.getWindow().getDecorView();
		// The bitmap takes the decor view's size, measured by the layout that setup() ran.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// FileOutputStream throws if target does not exist; try-with-resources closes the file
		// even if compress throws.
		try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Picture of the screen: target/pantalla.png");
	}
}
