/*
 * Wraps the private "DATO" SharedPreferences with typed read and write helpers, each write
 * committed synchronously. It also keeps a link list stored as one string under "LISTA", with
 * entries joined by "<#@>>" and "LINK" as the default and empty value. Small string helpers cover
 * capitalisation, number parsing and tag extraction.
 */
package color.dev.com.pink;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.regex.Pattern;

//guarda y lee cadenas
public class Memoria {
	
	//lee
	static String lee(String clave, String defecto, Context con){
		return con.getSharedPreferences("DATO",Context.MODE_PRIVATE).getString(clave,defecto);}
	
	static int lee(String clave, int defecto, Context con){
		return con.getSharedPreferences("DATO",Context.MODE_PRIVATE).getInt(clave,defecto);}
	
	static boolean lee(String clave, boolean defecto, Context con){
		return con.getSharedPreferences("DATO",Context.MODE_PRIVATE).getBoolean(clave,defecto);}
	
	//guarda
	static void guarda(String clave, String valor, Context con){
		SharedPreferences.Editor editor=con.getSharedPreferences("DATO",Context.MODE_PRIVATE).edit();
		editor.putString(clave, valor);
		editor.commit();
	}
	
	static ArrayList<String> leeLista(Context con){
		ArrayList<String> lis=new ArrayList<>();
		// With nothing stored, the list is the single entry "LINK".
		String[] separa=Memoria.lee("LISTA","LINK",con).split("<#@>>");
		for(int i=0;i<separa.length;i++){
			lis.add(separa[i]);
		}
		return lis;
	}
	
	static void guardaLista(ArrayList<String> li,Context con){
		String saliendo="";
		for(int i=0;i<li.size();i++){
			// The separator goes between entries, not before the first one.
			if(i==0){
				saliendo=li.get(0);
			}else{
				saliendo+="<#@>>"+li.get(i);
			}
		}
		// An empty list is stored as "LINK", matching the read default.
		if(saliendo.length()==0){
			saliendo="LINK";
		}
		guarda("LISTA",saliendo,con);
	}
	
	static void anhadeLista(String link,Context con){
		String actual=Memoria.lee("LISTA","LINK",con);
		// Appends only when link is not already a whole entry after the first, which skips duplicates.
		if(!(actual+"<#@>>").contains("<#@>>"+link+"<#@>>")){
			guarda("LISTA",actual+"<#@>>"+link,con);
		}
	}
	
	static void quitaLista(String link,Context con){
		String actual=Memoria.lee("LISTA","LINK",con);
		// Removes every entry equal to link, with its separator; the first stored entry has no
		// leading separator, so it is never matched here.
		actual=actual.replaceAll("<#@>>"+Pattern.quote(link)+"(?=<#@>>|$)","");
		guarda("LISTA",actual,con);
	}
	
	static void borra(String clave,Context con){
		SharedPreferences.Editor editor=con.getSharedPreferences("DATO",Context.MODE_PRIVATE).edit();
		editor.remove(clave);
		editor.commit();
	}
	
	static void guarda(String clave, int valor, Context con){
		SharedPreferences.Editor editor=con.getSharedPreferences("DATO",Context.MODE_PRIVATE).edit();
		editor.putInt(clave, valor);
		editor.commit();
	}
	
	static void guarda(String clave, boolean valor, Context con){
		SharedPreferences.Editor editor=con.getSharedPreferences("DATO",Context.MODE_PRIVATE).edit();
		editor.putBoolean(clave, valor);
		editor.commit();
	}
	
	static boolean empiezaPorMayuscula(String cadena){
		if(cadena.trim().length()>0){
			//mirar si el primer carácter no es una letra minúscula.
			if(!"abcdefghijklmnñopqrstuvwxyzáéíóú".contains( ""+cadena.trim().charAt(0) ) ){
				return true;
			}
			return false;
		}
		return false;
	}
	
	static String primeraLetraMayuscula(String palabra){
		if(palabra.length()>1){
			return palabra.substring(0,1).toUpperCase() + palabra.substring(1);
		}
		return palabra.toUpperCase();
	}
	
	static String todasPrimeraLetraMayuscula(String frase){
		String primera_letra="";
		String[] arr=frase.split(" ");
		for(int i=0;i<arr.length;i++){
			// Each word gets a leading space, so "hola mundo" becomes " Hola Mundo".
			primera_letra+=" "+primeraLetraMayuscula(arr[i]);
		}
		return primera_letra;
	}
	
	static long stringToLong(String dato){
		// Non-numeric or out-of-range text throws NumberFormatException to the caller.
		return Long.parseLong(dato);
	}
	
	//saca la etiqueta del domain, y devuelve solo el dato que hay entre medias de la palabra que se le ordene
	static String sacarEtiqueta(String domain,String etiqueta) {
		String saliendo="";
		try {
			String ori = " "+domain+" ";
			//saca la etiqueta, del domain
			saliendo = ori.split("<"+etiqueta+">")[1].split("</"+etiqueta+">")[0];
		} catch (Exception e){
		}
		
		return saliendo;
	}
	
	
}
