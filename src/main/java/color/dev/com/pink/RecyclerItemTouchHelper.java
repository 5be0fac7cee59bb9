/*
 * Swipe callback for the main list: while a row is swiped only its foreground (tarjeta) moves,
 * uncovering the background (borrado) behind it, and a finished swipe is handed to the listener.
 */
package color.dev.com.pink;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
	private RecyclerItemTouchHelperListener listener;
	
	public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
		super(dragDirs, swipeDirs);
		this.listener = listener;
	}
	
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}
	
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
	}
	
	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		getDefaultUIUtil().onDraw(c, recyclerView, ((SongAdapter.ViewHolder) viewHolder).viewForeground, dX, dY, actionState, isCurrentlyActive);
	}
	
	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		getDefaultUIUtil().clearView(((SongAdapter.ViewHolder) viewHolder).viewForeground);
	}
	
	public interface RecyclerItemTouchHelperListener {
		void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
	}
}
