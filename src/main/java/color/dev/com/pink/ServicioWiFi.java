/*
 * Started by MainActivity.servidor(): in the foreground, with a notification that tells the
 * address to open, it serves on port 8080 an HTML page with the saved links of every list, read
 * from the database at each request.
 */
package color.dev.com.pink;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

public class ServicioWiFi extends Service {
	public static boolean IS_SERVICE_RUNNING = false;
	static final int PUERTO = 8080;
	static final String CANAL = "servidor";
	NanoHTTPD servidor;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "action.startforeground".equals(intent.getAction()) && servidor == null) {
			startForeground(1, notificacion());
			servidor = new NanoHTTPD(PUERTO) {
				@Override
				public Response serve(IHTTPSession session) {
					return newFixedLengthResponse(pagina(ServicioWiFi.this));
				}
			};
			try {
				servidor.start();
			} catch (IOException e) {
				stopSelf();
			}
		}
		return START_STICKY;
	}
	
	//la notificación dice la dirección que hay que abrir en la red wifi
	Notification notificacion() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		String direccion = "http://" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff) + ":" + PUERTO + "/";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel canal = new NotificationChannel(CANAL, getResources().getString(R.string.servidor), NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(canal);
		}
		return new NotificationCompat.Builder(this, CANAL)
				.setSmallIcon(android.R.drawable.ic_menu_share)
				.setContentTitle(getResources().getString(R.string.servidor_activo))
				.setContentText(direccion)
				.build();
	}
	
	//una página con un enlace por cada elemento guardado, el título como texto
	static String pagina(Context con) {
		String html = "<html><head><meta charset=\"utf-8\"><title>Pink</title></head><body>";
		for (String key : Memoria.leeLista(con)) {
			for (ElementoLista el : new DatabaseHandler(key, true, true, con).getAllElementoLista(true)) {
				html += "<p><a href=\"" + TextUtils.htmlEncode(el.getEnlace()) + "\">" + TextUtils.htmlEncode(el.getTitulo()) + "</a></p>";
			}
		}
		return html + "</body></html>";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (servidor != null) {
			servidor.stop();
		}
		IS_SERVICE_RUNNING = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
