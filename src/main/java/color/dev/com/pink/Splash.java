/*
 * Shows the splash layout in the saved theme and, after a 500 ms pause on a background thread,
 * starts MainActivity and finishes itself.
 */
package color.dev.com.pink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash extends Activity{
    private static final int SPLASH_TIME = 500;//SPLASH_TIME de mostrar la imagen
    boolean load=true;
    boolean bloqueado=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A failing theme read is ignored, so the default theme stays.
        try {
            if(Memoria.lee("TEMA",false,Splash.this)){
                setTheme(R.style.AppTheme_Dark);
            }
        } catch (Exception e) {
        }

        //Este es el archivo que se expande a toda la pantalla
        setContentView(R.layout.splash);

        //creamos el intent que nos llevara hacia la actividad principal
        final Intent intent = new Intent(Splash.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //creando un nuevo hilo
        Thread timer = new Thread() {
            @Override
            public void run() {
               // bloqueado is checked once when the thread runs; if it is true, the next screen is
               // never opened.
               if(!bloqueado){
                   try {
                       Thread.sleep(SPLASH_TIME);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }

                   //ejecuta el intent creado
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           startActivity(intent);
                           finish();
                       }
                   });}}};
        timer.start();
    }
}
