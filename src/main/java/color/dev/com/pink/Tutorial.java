/*
 * Steps through tutorial texts with back and next buttons. It shows the step number and matching
 * string, shows the video link only on step 1, and swaps the next icon for a close icon on the
 * last step. seleccionado is the shared index into tutoriales, and both buttons keep it between 1
 * and length-1. Pressing next past the last step finishes the activity, and the back key needs two
 * presses within 2 seconds.
 */
package color.dev.com.pink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Tutorial extends AppCompatActivity {
    
    /**
     * Starts at 1 because entry 0 of tutoriales is never selected by the buttons.
     */
    int seleccionado=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tutorial);
        
        //variables de xml
        final TextView tutorial=(TextView) findViewById(R.id.descripción);
        final TextView posicion=(TextView) findViewById(R.id.titulo2);
        RelativeLayout antes=(RelativeLayout) findViewById(R.id.anterior);
        RelativeLayout despues=(RelativeLayout) findViewById(R.id.siguiente);
        final RelativeLayout youtube=(RelativeLayout) findViewById(R.id.info_youtube);
        
        //título de cada tutorial
        final String []tutoriales={
                getResources().getString(R.string.tut1),
                getResources().getString(R.string.tut1),
                getResources().getString(R.string.tut2),
                getResources().getString(R.string.tut3),
                getResources().getString(R.string.tut4),
                getResources().getString(R.string.tut5),
                getResources().getString(R.string.tut6),
                getResources().getString(R.string.tut7),
        };
        
        //clic en el youtube
        youtube.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // abre el vídeo en youtube
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=RdGh5LVfCcY"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }});
        
        //clic en el botón antes
        antes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                
                // Decrement then clamp; back on step 1 stays at 1 and only refreshes the views.
                seleccionado--;
                if(seleccionado<1){
                    seleccionado=1;
                }
                
                posicion.setText(""+seleccionado);
                tutorial.setText(tutoriales[seleccionado]);
                
                if(seleccionado==1){
                    youtube.setVisibility(View.VISIBLE);
                } else {
                    youtube.setVisibility(View.GONE);
                }
                
                ImageView imagen=(ImageView)findViewById(R.id.fin);
                
                // With 8 entries, step 7 is the last and shows the close icon.
                if(seleccionado==tutoriales.length-1){
                    imagen.setImageResource(R.drawable.cerrar_blanco);
                } else {
                    imagen.setImageResource(R.drawable.siguiente);
                }
            }
        
        });
        
        //clic en el botón despues
        despues.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                seleccionado++;
                // From step 7 the index goes to 8, is clamped back to 7 and the activity finishes;
                // the views below still refresh before it closes.
                if(seleccionado>=tutoriales.length){
                    seleccionado=tutoriales.length-1;
    
                    terminar();
                }
                
                posicion.setText(""+seleccionado);
                tutorial.setText(tutoriales[seleccionado]);
                
                if(seleccionado==1){
                    youtube.setVisibility(View.VISIBLE);
                } else {
                    youtube.setVisibility(View.GONE);
                }
                
                ImageView imagen=(ImageView)findViewById(R.id.fin);
                
                if(seleccionado==tutoriales.length-1){
                    imagen.setImageResource(R.drawable.cerrar_blanco);
                } else {
                    imagen.setImageResource(R.drawable.siguiente);
                }
            }
        
        });
    }
    
    public void terminar(){
        this.finish();
    }
    
    boolean doubleBackToExitPressedOnce=false;
    //cierra al pulsar dos veces botón de retroceso
    @Override
    public void onBackPressed(){
        // The first press only arms the flag; a second within 2000 ms closes the tutorial.
        if (doubleBackToExitPressedOnce){
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce=true;
        
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run()
            {
                doubleBackToExitPressedOnce=false;
            }
            
        }, 2000);
    }
    
    void SNACKBAR(String text) {
        // Anchored to the content root, so it needs no specific view from the tutorial layout.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
