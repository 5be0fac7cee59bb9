/*
 * Shows the saved links of every list, one "link title" entry a line, and shares that text.
 * Back reopens the main screen, which finished itself when it opened this one.
 */
package color.dev.com.pink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class Exportar extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Memoria.lee("TEMA", false, this)) {
			setTheme(R.style.AppTheme_Dark);
		}
		setContentView(R.layout.exportar);
		
		ArrayList<String> lineas = new ArrayList<>();
		for (String key : Memoria.leeLista(this)) {
			for (ElementoLista el : new DatabaseHandler(key, true, true, this).getAllElementoLista(true)) {
				lineas.add(el._mensaje);
			}
		}
		final String texto = TextUtils.join("\n", lineas);
		((TextView) findViewById(R.id.texto)).setText(texto);
		
		findViewById(R.id.compartir).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, texto);
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.compartir_con)));
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Intent c = new Intent(this, MainActivity.class);
		c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(c);
		finish();
	}
}
