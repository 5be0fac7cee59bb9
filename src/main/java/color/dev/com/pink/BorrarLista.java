/*
 * Opened from the settings: asks whether to delete every saved link. Yes empties every list and
 * opens the main screen; either way the activity finishes once the dialog is gone.
 */
package color.dev.com.pink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class BorrarLista extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DialogInterface.OnClickListener borrar = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (String key : Memoria.leeLista(BorrarLista.this)) {
					new DatabaseHandler(key, true, true, BorrarLista.this).deleteAll();
				}
				Intent c = new Intent(BorrarLista.this, MainActivity.class);
				c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(c);
			}
		};
		
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.quieres_borrar_todo))
				.setPositiveButton(getResources().getString(R.string.yes), borrar)
				.setNegativeButton(getResources().getString(R.string.no), null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
