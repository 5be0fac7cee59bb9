/*
 * One saved entry of a list: _mensaje holds the link, then a space and the title, as CuadroDialogo
 * stores it; the deletion time holds when it was saved.
 */
package color.dev.com.pink;

public class ElementoLista {
	int _id;
	String _mensaje;
	String _hora_borrado;
	
	public ElementoLista() {
	}
	
	public ElementoLista(int id, String mensaje, String horaBorrado) {
		_id = id;
		_mensaje = mensaje;
		_hora_borrado = horaBorrado;
	}
	
	public ElementoLista(String mensaje, String horaBorrado) {
		_mensaje = mensaje;
		_hora_borrado = horaBorrado;
	}
	
	public int getID() {
		return _id;
	}
	
	public void setID(int id) {
		_id = id;
	}
	
	public void setMensaje(String mensaje) {
		_mensaje = mensaje;
	}
	
	public String getHoraBorrado() {
		return _hora_borrado;
	}
	
	public void setHoraBorrado(String horaBorrado) {
		_hora_borrado = horaBorrado;
	}
	
	//el enlace es la primera palabra del mensaje
	public String getEnlace() {
		return _mensaje.split(" ")[0];
	}
	
	public String getSoloTitulo() {
		return getSoloTitulo(_mensaje);
	}
	
	//el título es lo que sigue al enlace, "" si no hay nada
	static String getSoloTitulo(String mensaje) {
		int espacio = mensaje.indexOf(' ');
		return espacio < 0 ? "" : mensaje.substring(espacio + 1).trim();
	}
	
	//lo que muestra la lista: el título, o el enlace si no tiene título
	public String getTitulo() {
		String titulo = getSoloTitulo();
		return titulo.length() > 0 ? titulo : getEnlace();
	}
}
