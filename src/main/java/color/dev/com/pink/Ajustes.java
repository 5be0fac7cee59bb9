/*
 * Hosts the app's settings. onCreate swaps a PreferenceFragment built from R.xml.preferencias into
 * the window content. That fragment puts click listeners on the "privacidad", "tutorial" and
 * "borrar_todo" entries and a change listener on the "tema" switch. Each click calls back into the
 * activity or one of its static helpers, and each of those starts another activity with
 * FLAG_ACTIVITY_NEW_TASK. Toggling the theme writes the flag through Memoria before relaunching
 * MainActivity, and back leaves through volver_Actividad rather than the default pop.
 */
package color.dev.com.pink;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Settings screen hosting a framework PreferenceFragment; leaving it with back always restarts
 * MainActivity instead of popping the stack.
 */
public class Ajustes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the fragment is placed straight into android.R.id.content, the
        // activity's root content view.
        SettingsFragment settingsFragment = new SettingsFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, settingsFragment);
        transaction.commit();
    }

    /**
     * Stores the dark-theme flag under "TEMA" before relaunching MainActivity, so the new
     * instance reads the updated value when it applies its theme.
     */
    static void theme(boolean oscuro, Context context) {
        Memoria.guarda("TEMA", oscuro, context);
        Intent intent = new Intent(context, MainActivity.class);
        // The flag is needed because the fragment passes its application context, and starting an
        // activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called from the fragment through a cast of getActivity(), so it only works while the
     * fragment is hosted by Ajustes.
     */
    void privacidad() {
        Log.i("test", "b2");
        Intent c = new Intent(Ajustes.this, Privacidad.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(c);
    }

    void tutorial() {
        Log.i("test", "b2");
        Intent c = new Intent(Ajustes.this, Tutorial.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(c);
    }

    /**
     * Static so the fragment can call it with its stored application context alone; that context
     * is why the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    static void borrar_todo(Context context) {
        Intent c = new Intent(context, BorrarLista.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(c);
    }

    public static class SettingsFragment extends PreferenceFragment {

        Context context;
        private SharedPreferences prefs;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferencias);

            // Kept in a field so the listeners below can hand it to the static helpers theme and
            // borrar_todo.
            context = getActivity().getApplicationContext();
            findPreference("privacidad").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Log.i("test", "2");
                    ((Ajustes) getActivity()).privacidad();
                    // Returning false leaves the click unhandled here, so the preference's default
                    // click handling still runs afterwards.
                    return false;
                }
            });


            findPreference("tutorial").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Log.i("test", "2");
                    ((Ajustes) getActivity()).tutorial();
                    return false;
                }
            });

            findPreference("borrar_todo").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Ajustes.borrar_todo(context);
                    return false;
                }
            });

            SwitchPreference mypref = (SwitchPreference) getPreferenceManager().findPreference("tema");
            mypref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only a Boolean value triggers the theme change; returning true in every case
                    // lets the switch store its new state.
                    if (newValue instanceof Boolean) {
                        Ajustes.theme((Boolean) newValue, context);
                    }
                    return true;
                }
            });


        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        volver_Actividad();
    }

    void volver_Actividad() {
        Intent c = new Intent(this, MainActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(c);
        // finish() after the start removes this screen, so the new MainActivity is not stacked
        // above it.
        finish();
    }

}
