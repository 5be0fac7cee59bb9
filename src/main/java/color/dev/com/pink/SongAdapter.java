/*
 * Binds a shared list of ElementoLista to rows from the "elemento" layout and puts each title in
 * the enlace text view. The list is held by reference, so the activity's changes appear once it
 * calls a notify method. The view holder also exposes the row's background and foreground layouts.
 */
package color.dev.com.pink;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
	private ArrayList<ElementoLista> values;
	private Context context;
	
	/**
	 * Removes and notifies only that row, rather than refreshing the whole list.
	 */
	public void remove(int pos) {
		values.remove(pos);
		notifyItemRemoved(pos);
	}
	
	public SongAdapter(ArrayList<ElementoLista> elementos,Context con) {
		context=con;
		values=elementos;
	}
	
	
	
	public void vaciar() {
		// Replaces the list without notifying, and the caller's list is no longer linked
		// afterward.
		values=new ArrayList<ElementoLista>();
	}
	
	@Override
	public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.elemento,parent,false);
		return new SongAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SongAdapter.ViewHolder viewHolder, int i) {
		Log.v("Mo",values.get(i)._mensaje);
		String titulo =values.get(i).getTitulo();
		
		Log.v("BORRADO",titulo);
		
		viewHolder.titulo.setText(titulo);
}
	
	@Override
	public int getItemCount() {
		return values.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// All rows share one layout.
		return 0;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		
		public View layout;
		public TextView titulo;
		
		public RelativeLayout viewBackground, viewForeground;
		
		
		public ViewHolder(View view) {
			super(view);
			layout=view;
			
			titulo = (TextView) view.findViewById(R.id.enlace);
			
			viewBackground = (RelativeLayout) view.findViewById(R.id.borrado);
			viewForeground = (RelativeLayout) view.findViewById(R.id.tarjeta);
		}
	}
	
	
	public void restoreItem(ElementoLista item, int position) {
		// Position must be between 0 and the list size; only that slot is announced as inserted.
		values.add(position, item);
		// notify item added by position
		notifyItemInserted(position);
	}
	
}
