/*
 * Shows a dialog-style screen for one link. onCreate takes text from the intent's data URI, else
 * from shared EXTRA_TEXT, else from the "DATA", "KEY" and "ID" extras. It then fills link and
 * title fields and a spinner of list names read through Memoria. Buttons share or copy the link,
 * save it into the chosen list's DatabaseHandler, open it via a translation page or a browser, or
 * close the screen. A background thread resolves one redirect and strips utm parameters, updating
 * the link field unless the user changed it. The fields id, key and key_viejo carry edit state
 * from onCreate into the save listener.
 */
package color.dev.com.pink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CuadroDialogo extends AppCompatActivity {


    /**
     * Text received for this screen: a link, optionally followed by a space and a title; empty
     * until one of the three sources in onCreate supplies it.
     */
    String url = "";
    ArrayList<String> list;
    Spinner selectorLista;
    /**
     * Id of the stored entry shown here; -1 marks a new entry and stays so unless the "ID" extra
     * supplies one.
     */
    int id = -1;
    String key = "";
    /**
     * List the entry was in when the screen opened; the save listener compares it with the chosen
     * list to decide between update and move.
     */
    String key_viejo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //COLOR

        if (Memoria.lee("TEMA", false, this)) {
            // The dark dialog theme has to be applied before setContentView so the inflated views
            // pick it up.
            setTheme(R.style.DialogoOscuro);
        }

        setContentView(R.layout.actividad_transparente);

        if (getIntent().getData() != null) {

            Uri uri = getIntent().getData();
            // Rebuilds the URI from its scheme and encoded scheme-specific part, which leaves out
            // any "#" fragment.
            String data = uri.getScheme() + ":" + uri.getEncodedSchemeSpecificPart();
            if (data.length() > 1) {
                url = data;
            }

        }

        if (url.length() == 0) { //No ha entrado la url por el scheme, desde el navegador entramos por esta vía

            if (getIntent() != null)
                try {
                    url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    if (url == null) {
                        url = "";
                    }
                    // prepararTexto moves the link to the front of the shared text, so the first
                    // word is the link as the fields below expect.
                    url = prepararTexto(url);
                } catch (Exception e) {
                    url = "";
                }
        }
        // Third source: extras carrying a stored entry, its list name and its id; a missing bundle
        // or value falls back to the defaults in each catch.
        if (url.length() == 0) {

            try {
                url = getIntent().getExtras().getString("DATA");
                if (url == null) {
                    url = "";
                }
            } catch (Exception e) {
                url = "";
            }
            try {
                key = getIntent().getExtras().getString("KEY");
                // Both start from the same list name; key is overwritten on save while key_viejo
                // keeps the list the entry came from.
                key_viejo = getIntent().getExtras().getString("KEY");
            } catch (Exception e) {

            }
            try {
                id = getIntent().getExtras().getInt("ID", -1);
            } catch (Exception e) {
                id = -1;
            }


        }


        // The link is the text's first space-separated word; ElementoLista.getSoloTitulo supplies
        // the title part.
        if (url != null) {
            ((EditText) findViewById(R.id.enlace)).setText(url.split(" ")[0]);
            ((EditText) findViewById(R.id.titulo)).setText(ElementoLista.getSoloTitulo(url));
        }


        selectorLista  = (Spinner)        findViewById(R.id.lista_asignaturas);
        list = Memoria.leeLista(this);
        Adapter adapter= new Adapter(this, list);
        selectorLista.setAdapter(adapter);
        int selecciono = 0;
        // Selects the list named by key so the entry shows in its current list; with no key or no
        // match the first list stays selected, and with repeated names the last match wins.
        try {
            if (key != null)
                if (key.length() > 0)
                    for (int ia = 0; ia < list.size(); ia++)
                        if (list.get(ia).equals(key)) {
                            selecciono = ia;
                        }
        } catch (Exception e) {

        }
        selectorLista.setSelection(selecciono);

        RelativeLayout compartir = (RelativeLayout) findViewById(R.id.compartir);
        RelativeLayout copiar = (RelativeLayout) findViewById(R.id.copiar);
        RelativeLayout guardar = (RelativeLayout) findViewById(R.id.guardar);
        RelativeLayout traducir = (RelativeLayout) findViewById(R.id.traducir);
        RelativeLayout navegador = (RelativeLayout) findViewById(R.id.navegador);
        RelativeLayout salir = (RelativeLayout) findViewById(R.id.salir);

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Context context = this;

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText enlace = (EditText) findViewById(R.id.enlace);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, enlace.getText().toString());
                // createChooser shows the app picker on every share, titled with the compartir_con
                // string.
                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.compartir_con)));
            }
        });

        copiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText enlace = (EditText) findViewById(R.id.enlace);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText( context.getResources().getString(R.string.app_name), enlace.getText().toString());
                // The clip is labelled with the app name and holds the link field's current text.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(CuadroDialogo.this, context.getResources().getString(R.string.elemento_copiado), Toast.LENGTH_LONG).show();
            }
        });
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText enlace = (EditText) findViewById(R.id.enlace);
                EditText titulo = (EditText) findViewById(R.id.titulo);

                Calendar c = Calendar.getInstance();

               // The spinner position indexes the same list the adapter shows, so this is the
               // chosen list's name.
               key = list.get(selectorLista.getSelectedItemPosition());

                Log.v("ID" , "=" + id);
                // New entry: stored as trimmed link, a space, then the title, with the current
                // time in milliseconds as text. The broadcast tells MainActivity the new link, and
                // this branch leaves the screen open.
                if (id < 0) {
                    DatabaseHandler db = new DatabaseHandler(key ,true, true, CuadroDialogo.this);

                    db.addElementoLista(new ElementoLista((enlace.getText().toString() .trim() + " " + titulo.getText().toString()).trim(), c.getTimeInMillis() + ""));
                    Toast.makeText(CuadroDialogo.this, context.getResources().getString(R.string.elemento_guardado), Toast.LENGTH_LONG).show();

                    Intent bi = new Intent();
                    bi.setAction(MainActivity.BROADCAST);
                    bi.putExtra("DATO", enlace.getText().toString());
                    context.sendBroadcast(bi);
                } else {
                    // Same list as when the screen opened: the entry is rewritten in place by its
                    // id.
                    if (key.equals(key_viejo)) {

                        DatabaseHandler db = new DatabaseHandler(key ,true, true, CuadroDialogo.this);
                        db.updateElementoLista(new ElementoLista(id, enlace.getText().toString() + " " + titulo.getText().toString(), c.getTimeInMillis() + ""));
                        db.close();

                        Intent bi = new Intent();
                        bi.setAction(MainActivity.BROADCAST);
                        bi.putExtra("DATO", "REFRESH");
                        context.sendBroadcast(bi);

                        CuadroDialogo.this.finish();

                    } else {

                        // Different list: the entry is added to the new list's database and then
                        // deleted by id from the old one, which moves it; the added row gets its
                        // id from the new database.
                        DatabaseHandler db = new DatabaseHandler(key ,true, true, CuadroDialogo.this);
                        db.addElementoLista(new ElementoLista((enlace.getText().toString() .trim() + " " + titulo.getText().toString()).trim(), c.getTimeInMillis() + ""));
                        Toast.makeText(CuadroDialogo.this, context.getResources().getString(R.string.elemento_guardado), Toast.LENGTH_LONG).show();

                        db = new DatabaseHandler(key_viejo, true,true,CuadroDialogo.this);
                        db.deleteElementoLista(new ElementoLista(id, enlace.getText().toString() + " " + titulo.getText().toString(), c.getTimeInMillis() + ""));
                        db.close();

                        Intent bi = new Intent();
                        bi.setAction(MainActivity.BROADCAST);
                        bi.putExtra("DATO", enlace.getText().toString());
                        bi.putExtra("DATO", "REFRESH");
                        context.sendBroadcast(bi);

                        CuadroDialogo.this.finish();
                    }
                }
                // Later saves from this screen compare against the list just written to.
                key_viejo = key;
            }
        });

        traducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText enlace = (EditText) findViewById(R.id.enlace);
                // Builds a translation page address that wraps the current link text.
                String enlace_traducido = traducir(enlace.getText().toString(), context);
                String[] navegadores = {"com.android.chrome", "com.chrome.beta", "org.mozilla.firefox", "org.mozilla.focus", "org.mozilla.firefox_beta", "com.opera.mini.native", "com.sec.android.app.sbrowser.beta", "com.sec.android.app.sbrowser", "com.google.android.webview"};
                boolean abierto = false;
                // Tries each browser package in order; startActivity throws when that package is
                // not installed, so the first one that starts sets abierto and the rest are
                // skipped.
                for (int i = 0; i < navegadores.length; i++) {
                    if (!abierto) {
                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace_traducido));
                            sendIntent.setPackage(navegadores[i]);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(sendIntent);
                            abierto = true;
                        } catch (Exception e) {}
                    }
                }

                // No listed browser started, so the system picks any app that can view the
                // address.
                if (!abierto) {

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace_traducido));
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                }
                CuadroDialogo.this.finish();
            }
        });

        navegador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText enlace = (EditText) findViewById(R.id.enlace);
                String[] navegadores = {"com.android.chrome", "com.chrome.beta", "org.mozilla.firefox", "org.mozilla.focus", "org.mozilla.firefox_beta", "com.opera.mini.native", "com.sec.android.app.sbrowser.beta", "com.sec.android.app.sbrowser", "com.google.android.webview"};
                boolean abierto = false;
                for (int i = 0; i < navegadores.length; i++) {
                    if (!abierto) {
                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace.getText().toString()));
                            sendIntent.setPackage(navegadores[i]);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(sendIntent);
                            abierto = true;
                        } catch (Exception e) {

                        }
                    }
                }
                // Last fallbacks: an unrestricted view of the field text, then of the url received
                // in onCreate, which does not include edits made to the field.
                if (!abierto) {

                    try {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace.getText().toString()));

                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(sendIntent);


                    } catch (Exception e) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ee) {

                        }
                    }
                }
                CuadroDialogo.this.finish();
            }
        });


        Thread thread = new Thread() {
            @Override
            public void run() {
                final EditText campo = (EditText) findViewById(R.id.enlace);
                // Reads the field off the UI thread; the result replaces it only if the user has
                // not edited it meanwhile.
                final String leido = campo.getText().toString();
                // desacortaEnlace opens a network connection, which Android does not allow on the
                // main thread, hence this thread; quitaUTM then runs on its result.
                final String destino = quitaUTM(desacortaEnlace(leido));
                runOnUiThread( new Runnable(){
                    public void run(){
                        if (campo.getText().toString().equals(leido))
                            campo.setText(destino);

                    }
                });

            }
        };
        thread.start();

        // Hides the keyboard if a view holds focus once the fields are filled.
        hideSoftKeyboard();


    }

    String prepararTexto(String texto) {
        if (texto.contains("http://") || texto.contains("https://")) {
            String palabras[] = texto.split(" ");
            String enlace = "";
            String titulo = "";
            for (int l = 0; l < palabras.length; l++) {
                if (palabras[l].contains("http://") || palabras[l].contains("https://")) {

                    enlace = palabras[l];
                } else {
                    titulo = titulo + " " + palabras[l];
                }
            }
            texto = enlace.trim() + " " + titulo.trim();
            texto = texto.trim();
        }
        return texto;
    }

    public void hideSoftKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            ((EditText) findViewById(R.id.titulo)).setCursorVisible(false);
        }
    }

    /**
     * Takes the language from the locale's string form: "es_ES" gives "es", used as both target
     * and interface language of the page.
     */
    static String traducir(String enlace, Context context) {

        String pais = getCurrentLocale(context).toString().split("_")[0];
        // The link is encoded, so its own query parameters stay part of it.
        return "https://translate.google.com/translate?sl=auto&tl=" + pais + "&js=y&prev=_t&hl=" + pais + "&ie=UTF-8&u=" + Uri.encode(enlace);

    }

    /**
     * From API 24 the configuration holds a locale list whose first entry is the primary one;
     * older versions expose a single locale.
     */
    static Locale getCurrentLocale(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Makes one request with redirects off and returns the Location header, resolved against the
     * input; any failure or a missing header gives back the input unchanged.
     */
    public static String desacortaEnlace(String shortURL) {
        try {
            URL url = new URL(shortURL);
            //open connection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

            //stop from following redirects
            conn.setInstanceFollowRedirects(false);

            // Reading a header makes the connection send the request; with redirects off, a
            // redirect answer leaves its target in Location.
            String redirectedUrl = conn.getHeaderField("Location");

            conn.disconnect();

            if (redirectedUrl == null) {
                redirectedUrl = shortURL;
            } else {
                // Resolves relative targets against the input, so a Location of "/p" keeps the
                // input's scheme and host.
                redirectedUrl = new URL(url, redirectedUrl).toString();
            }

            return redirectedUrl;
        } catch (Exception ex) {
        }
        return shortURL;
    }

    /**
     * Cuts at the first "?utm_" and then at the first "&utm_", dropping everything after, other
     * parameters included: "p?utm_a=1&id=3" becomes "p", and "p?id=3&utm_b=2&k=4" becomes
     * "p?id=3".
     */
    public static String quitaUTM(String enlace) {
        if (enlace.contains("?utm_")) {
            try {
                enlace = enlace.split("\\?utm_")[0];
            } catch (Exception e) {
            }
        }
        if (enlace.contains("&utm_")) {
            try {
                enlace = enlace.split("&utm_")[0];
            } catch (Exception e) {
            }
        }

        return enlace;
    }

    /**
     * Spinner adapter over the list names; each getView call inflates a fresh row from
     * R.layout.seleccionable, and every item id is 0.
     */
    public class Adapter extends BaseAdapter {

        LayoutInflater inflator;
        ArrayList<String> l;
        public Adapter(Context context, ArrayList<String> l) {
            inflator = LayoutInflater.from(context);
            this.l=l;
        }

        @Override
        public int getCount() {
            return l.size();
        }

        @Override
        public Object getItem(int index) {
            return l.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            View vw = inflator.inflate(R.layout.seleccionable,null);
            TextView tv= (TextView) vw.findViewById(R.id.text1);
            tv.setText(l.get(index));

            return vw;
        }

    }
}
