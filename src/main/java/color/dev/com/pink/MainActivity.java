/*
 * Shows the saved links as a swipeable list. Tapping an item opens it in a dialog activity, and a
 * left swipe deletes it. The options menu leads to settings, export or a server prompt. onCreate
 * picks the theme from Memoria, shows the empty-state layout, then fills the list from
 * DatabaseHandler, and each nuevo call prepends an item and hides the empty state. A broadcast on
 * the BROADCAST action with a non-blank "DATO" extra restarts the activity, so the list is rebuilt
 * from the database. The adapter reads the same elementos object, so every change to it must be
 * followed by a notify call.
 */
package color.dev.com.pink;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
	/**
	 * Backing list handed by reference to SongAdapter in crearLista; positions here are adapter
	 * positions, newest first.
	 */
	ArrayList<ElementoLista> elementos = new ArrayList<>();
	
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	private AlertDialog enableNotificationListenerAlertDialog;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager layoutManager;
	public static final String BROADCAST = "color.dev.com.pink";
	COMUNICACION comunicacion;

	/**
	 * Registered in registrar for the BROADCAST action; on a non-blank DATO extra it starts a
	 * fresh MainActivity and finishes this one, which reloads the list.
	 */
	private class COMUNICACION extends BroadcastReceiver {
		@Override
		public void onReceive(final Context contextoAp, final Intent intent) {
			String dato = intent.getStringExtra("DATO");
			if (dato.trim().length() > 0) {
				Thread tr = new Thread() {
					@Override
					public void run() {
						try {
							// Starting and finishing activities has to run on the UI thread, so
							// the worker thread only posts the restart.
							MainActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(MainActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}});
						} catch (
								Exception error) {}
					}};
				tr.start();}}}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView or the inflated views keep the default
		// theme.
		if(Memoria.lee("TEMA", false,this)){
			setTheme(R.style.AppTheme_Dark);
		}
		setContentView(R.layout.actividad_principal);
		// The empty state is shown first and stays visible only if crearLista adds no stored
		// element, since every nuevo call hides it.
		listaVacia();
		crearLista();

		registrar();
	}
	
	void registrar(){
		// The null check keeps repeated calls from registering a second receiver for this
		// instance.
		if (comunicacion == null) {
			comunicacion = new COMUNICACION();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BROADCAST);
			registerReceiver(comunicacion,filter);
		}
	}
	

	//cuando está vacia la lista, muestra un layout pidiendo que abran el link en esta aplicación
	void listaVacia(){
		RelativeLayout vacio = (RelativeLayout) findViewById(R.id.estaVacio);
		vacio.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(comunicacion);
		super.onDestroy();
	}
	
	
	/**
	 * Splits the colon-separated setting of enabled listener components and returns true when any
	 * entry parses to a component of this package; an empty or missing setting gives false, as do
	 * entries that fail to parse.
	 */
	private boolean isNotificationServiceEnabled(){
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;}}}}
		return false;
	}
	
	//crea un RecyclerView con todos los elementos guardados
	void crearLista() {
		recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		mAdapter = new SongAdapter(elementos, this);
		// The adapter has to be attached before the stored items are added, because nuevo calls
		// notifyDataSetChanged on mAdapter.
		recyclerView.setAdapter(mAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Crear el ClickListener para Elemento
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The click position indexes elementos directly because the adapter and the list
				// share one order.
				mostrar(elementos.get(position));}}));
		// No drag directions and left swipe only; completed swipes reach onSwiped through the
		// listener interface this activity implements.
		ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0,ItemTouchHelper.LEFT,this);
		new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
		
		
		// nuevo inserts at index 0, so the order is reversed: stored A, B, C display as C, B, A.
		ArrayList<ElementoLista> guardados = new DatabaseHandler("LINK",true, true,this).getAllElementoLista(true);
		for(int i=0;i<guardados.size();i++) {
			nuevo(guardados.get(i));}
	}
	
	void nuevo(ElementoLista el) {
		RelativeLayout vacio = (RelativeLayout) findViewById(R.id.estaVacio);
		vacio.setVisibility(View.GONE);
		
		// The whole list is refreshed because the shared list changed without the adapter knowing
		// which row.
		elementos.add(0,el);
		mAdapter.notifyDataSetChanged();
	}
	
	//abre la pagina del desarrollador
	public void androidTR() {
		// When the display language name contains neither "es_" nor "espa", the page is opened
		// through a Spanish-to-English translation page; otherwise it opens directly.
		if (!Locale.getDefault().getDisplayLanguage().contains("es_") &&
				!Locale.getDefault().getDisplayLanguage().contains("espa")){
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.google.com/translate?sl=es&tl=en&js=y&prev=_t&hl=es&ie=UTF-8&u=https%3A%2F%2Fdemosite.example%2F&edit-text="));
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demosite.example"));
			startActivity(intent);}}
	
	
	/**
	 * Set by the first back press and cleared 2000 ms later; a second press inside that window
	 * runs the normal back handling and closes the screen.
	 */
	boolean doubleBackToExitPressedOnce=false;
	//cierra al pulsar dos veces botón de retroceso
	@Override
	public void onBackPressed(){
		if (doubleBackToExitPressedOnce){
			super.onBackPressed();return;}
		this.doubleBackToExitPressedOnce=true;
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;}}, 2000);}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_barra, menu);
		return true;}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.ajustes:
				abrir_ajustes();
				break;
			case R.id.exportar:
				abrir_exportar();
				break;
			// Every item other than settings and export falls through to the server prompt.
			default:
				servidor();
		}
		return true;}
	
	/**
	 * Returns a value from inicio to inicio + rango - 1, e.g. aleatorio(5, 3) gives 5, 6 or 7;
	 * rango must be positive or nextInt throws.
	 */
	static int aleatorio(int inicio, int rango){
		return new Random().nextInt(rango) + inicio;
	}
	
	/**
	 * Only men is shown, in a long toast; tit is ignored.
	 */
	void toast(String tit, String men){
		Toast.makeText(this, men, Toast.LENGTH_LONG).show();}
	
	
	
	
	//cuando se desliza un elemento, lo borra
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
		// The element is read before removal, because afterward the same position points at the
		// next item.
		if (viewHolder instanceof SongAdapter.ViewHolder) {
			final ElementoLista el=elementos.get(viewHolder.getAdapterPosition());
			
			elementos.remove(viewHolder.getAdapterPosition());
			mAdapter.notifyDataSetChanged();
			
			// The database row is deleted after the list removal; the snackbar only reports it and
			// offers no undo.
			DatabaseHandler ayuda = new DatabaseHandler("LINK",true, true,this);
			ayuda.deleteElementoLista(el);
			
			//snack
			Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorlayout), getResources().getString(R.string.elemento_borrado), Snackbar.LENGTH_LONG);
			snackbar.show();
			
		}
	}
	
	
	//comprueba si la compra guardada corresponde a este dispositivo
	boolean remove(){
		// True when the stored "QueHacesAqui" value contains this device's ofus string. A
		// different non-empty value shows an error toast and opens settings, and an empty value
		// returns false silently.
		if( PreferenceManager.getDefaultSharedPreferences(this).getString("QueHacesAqui","").contains(ofus(this))){
		return true;}
		
		//compras mal, y vuelven a entrar por aquí
		if(PreferenceManager.getDefaultSharedPreferences(this).getString("QueHacesAqui","").length()>0){
			toast("","Purchases Error");
			abrir_ajustes();}
		return false;}
	
	
	//abre los ajustes
	public void abrir_ajustes() {
		// Both this and abrir_exportar finish the main screen after starting the target, so coming
		// back needs a new MainActivity.
		Intent txt = new Intent(this, Ajustes.class);
		txt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(txt);
		finish();}
	
	public void abrir_exportar() {
		Intent txt = new Intent(this, Exportar.class);
		txt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(txt);
		finish();}
	
	
	//ofuscar la función
	public static String ofus(Context con){
		// Builds a device-specific string from ANDROID_ID in two replacement passes. The first
		// turns the decimal text of each index 13 down to 0 into that table entry. The second
		// turns each index of texto, from the highest down, into the character at that index.
		// Going from high to low replaces two-digit indices before their single digits, and each
		// pass also rewrites digits inserted by the earlier steps, so the result depends on this
		// order.
		String android_id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		String[]modificar={"23412","1234","3425","34123","3431284","31223","988","9","78685","76897","976","785","98675","876"};
		for(int i=modificar.length-1;i>=0;i--) {
			android_id=android_id.replace(i+"", modificar[i]);
		}
		
		String texto="ouafASXSI1qwjhidoqjwxzm4qkwlmxlarcy3tauvuyvtV2U4YVuyfTEDQWErdfu6OIUBjbJKBP6Okpooij8hjkvcf7xrtxtxrt9ycvyuvmio0nuivycIUNCTXCTCVYI";
		for(int i=texto.length()-1;i>=0;i--) {
			android_id=android_id.replace(""+i, texto.charAt(i)+"");
		}
		return android_id;}
	
	/**
	 * Returns a new array one longer with add at the end, leaving ant unchanged: {"a","b"} plus
	 * "c" gives {"a","b","c"}.
	 */
	public static String[] LISTA_ADD(String[]ant,String add){
		String[] nuevo = new String[ant.length+1];
		for(int i=0;i<ant.length;i++){
			nuevo[i]=ant[i];
		}
		nuevo[ant.length]=add;
		
		return nuevo;
	}
	
	/**
	 * Puts "><" before each element: {"a","b"} gives "><a><b", and an empty array gives "".
	 */
	static String printLista(String[]l) {
		String res="";
		for(int i=0;i<l.length;i++) {
			res+="><"+l[i];
		}
		return res;
	}
	
	//clase para tener una variable con el idioma, y el link al idioma oficial
	static class nexo{
		String idioma="";//idioma en el traductor
		String union="";//para unir la página original con la traducida en el traductor
		
		/**
		 * Takes union first and idioma second, the reverse of the field order.
		 */
		nexo(String un,String id){
			idioma=id;
			union=un;
		}
	}
	
	//cuando seleccionas un item, abre el cuadro de diálogo con sus datos
	void mostrar(ElementoLista el){
		// DATA carries the link and title joined by a space and trimmed, so an empty title leaves
		// just the link; ID carries the element's _id and KEY the list it came from.
		Intent intent = new Intent(this, CuadroDialogo.class);
		intent.putExtra("DATA",(el.getEnlace() +" "+el.getSoloTitulo()).trim());
		intent.putExtra("ID",el._id);
		intent.putExtra("KEY","LINK");
		startActivity(intent);
	}
	
	
	void servidor(){
		// Yes starts ServicioWiFi with "action.startforeground" only when its static running flag
		// is false. The flag is set before startService, so a second yes does not send another
		// start. No just dismisses the dialog.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Acción si se aprieta el botón positivo
						Intent serviceIntent = new Intent(MainActivity.this, ServicioWiFi.class);
						if (!ServicioWiFi.IS_SERVICE_RUNNING) {
							serviceIntent.setAction("action.startforeground");
							ServicioWiFi.IS_SERVICE_RUNNING=true;
							startService(serviceIntent);
						}
						break;
					
					case DialogInterface.BUTTON_NEGATIVE:
						// Acción si se aprieta el botón negativo
						dialog.dismiss();
						break;
				}
			}
		};
		
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.quieres_activar_el_servidor))
				.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
				.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
				.show();
	}
	
	
}
