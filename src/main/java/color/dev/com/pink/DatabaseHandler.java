/*
 * Stores the entries of one named list in its own SQLite file, whose name md5 derives from the
 * list key, in a table with an id, a message and an hora_borrado text. The constructor computes
 * that name before the helper opens anything. With mover true it first copies rows out of the file
 * named by the plain key into the hashed one and empties the plain file. Each read and write
 * method opens the database through the helper; add, delete and deleteAll close it again when
 * done.
 */
package color.dev.com.pink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseHandler extends SQLiteOpenHelper {


    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "database";
    /**
     * Every list file uses the same table name; lists are kept apart by file, not by table.
     */
    private String TABLE_NAME = "mens";
    private static final String KEY_ID = "id";
    private static final String KEY_MENSAJE = "mensaje";
    private static final String KEY_HORA_BORRADO = "hora_borrado";

    String _cancion;
    String _interprete;
    boolean _s;
    long _hora;

    public DatabaseHandler(String key, boolean hash, boolean mover, Context context) {

        // Constructing with mover true first moves any rows found in the unhashed file into the
        // hashed one.
        super(context, md5(key, hash, mover, context) , null, DATABASE_VERSION);

    }

    /**
     * Returns the file name for a key. With hash the name is "aa" + 32 hex digits + "aa"; without it
     * the key is used as is, commas replaced by "@@@@".
     */
    static String md5(String in, boolean hash, boolean mover, Context context) {
        in = in.replace(",", "@@@@");
        if (mover) {
            try {

                // The nested handlers pass mover false, so building them does not start this
                // migration again.
                DatabaseHandler database = new DatabaseHandler(in, false, false, context);

                // Passing false makes a read failure throw, which the catch below turns into a log
                // line, skipping the move.
                ArrayList<ElementoLista> filas = database.getAllElementoLista(false);
                database.close();

                if (filas.size() > 0) {

                    DatabaseHandler hasheada = new DatabaseHandler(in, true, false, context);
                    for (int i = 0; i < filas.size(); i++) {
                        // addElementoLista does not write the id, so moved rows get new ids in the
                        // hashed file.
                        hasheada.addElementoLista(filas.get(i));
                    }
                    hasheada.close();

                    // The plain file is emptied only after the copy loop has run.
                    database = new DatabaseHandler(in, false, false, context);
                    database.deleteAll();
                    database.close();
                    Log.v("Exportado_satisfactorio", "=" + filas.size());
                }

            } catch (Exception e) {
                Log.v("ERROR EXPORTANDO", "!!!");
            }
        }

        // Commas were already replaced in the key, so keys "a,b" and "a@@@@b" map to the same
        // file.
        if (hash) {
            MessageDigest digest;
            String hashtext = "";
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(in.getBytes());
                byte[] a = digest.digest();
                // The positive BigInteger drops leading zero digits, which the loop below puts
                // back.
                BigInteger bigInt = new BigInteger(1, a);
                hashtext = bigInt.toString(16);
                // Now we need to zero pad it if you actually want the full 32 chars.
                while (hashtext.length() < 32) {
                    hashtext = "0" + hashtext;
                }

                return "aa" + hashtext + "aa";
            } catch (Exception e) {
                // If MD5 cannot be computed, the name spells the key out: characters in the set
                // below get an "A" prefix, others become "C", their index and "F"; "x!" gives
                // "aaAxC1Faa".
                for (int i = 0; i < in.length(); i++) {
                    if (("abcdefghijklmnñopqrstuvwxyzAeioubcdefghijklmnñopqrstuvwxyz1234567890").contains(in.charAt(i) + "")) {
                        hashtext += "A" + in.charAt(i);
                    } else {
                        hashtext += "C" + i + "F";
                    }
                }
                return "aa" + hashtext + "aa";
            }
        }
        return in;
    }

    static String quitarEmoji(String input) {
        Pattern patron = Pattern.compile("[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26FF]|[\u2700-\u27bf]");
        StringBuffer sb = new StringBuffer();
        Matcher m = patron.matcher(input);
        int i = 0;

        while (m.find()) {

            m.appendReplacement(sb, "//@@" + i);
            i++;
        }
        m.appendTail(sb);

        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_MENSAJE + " TEXT,"
                + KEY_HORA_BORRADO + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its rows before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    void addElementoLista(ElementoLista elementoLista) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MENSAJE, elementoLista._mensaje);
        values.put(KEY_HORA_BORRADO, elementoLista.getHoraBorrado());
        // The id column is left out, so SQLite assigns the next row id.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    ElementoLista getElementoLista(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_ID,
                KEY_MENSAJE, KEY_HORA_BORRADO}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // Throws if no row has this id, since the cursor is empty; the cursor is closed either way.
        try {
            return new ElementoLista(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
        } finally {
            cursor.close();
        }
    }

    public ArrayList<ElementoLista> getAllElementoLista(boolean devolver_vacio) {
        ArrayList<ElementoLista> elementos = new ArrayList<ElementoLista>();

       String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    ElementoLista elementoLista = new ElementoLista();
                    elementoLista.setID(Integer.parseInt(cursor.getString(0)));
                    elementoLista.setMensaje(cursor.getString(1));
                    elementoLista.setHoraBorrado(cursor.getString(2));

                    elementos.add(elementoLista);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // With devolver_vacio true any failure gives an empty list; false rethrows it wrapped,
            // which is how md5 tells a failed read from an empty file.
            if (devolver_vacio) {
                return new ArrayList<ElementoLista>();
            } else {

                // Provoca una excepción a propósito para que el error llegue al llamador
                throw new RuntimeException(e);
            }
        }

        return elementos;
    }

    public int updateElementoLista(ElementoLista elementoLista) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MENSAJE, elementoLista._mensaje);
        values.put(KEY_HORA_BORRADO, elementoLista.getHoraBorrado());

        // Returns the number of rows changed, 0 when no row has the entry's id.
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[]{String.valueOf(elementoLista.getID())});
    }

    public void deleteElementoLista(ElementoLista elementoLista) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[]{String.valueOf(elementoLista.getID())});
        db.close();
    }

    public static void copiarData() {

    }

    public int getElementoListaCount() {
        // Counts by fetching every row and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }



    /**
     * Deletes every row; any error is swallowed, so callers get no sign of a failure.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_NAME, null, null);
            db.close();
        } catch (Exception e) {

        }
    }

}
