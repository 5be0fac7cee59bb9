/*
 * Reports a tap on a row of the RecyclerView it is added to, with that row's adapter position.
 */
package color.dev.com.pink;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap is reported from the intercept step only, and the touch is never claimed, so the
 * RecyclerView still scrolls and other touch listeners still get every event.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	private OnItemClickListener mListener;
	private GestureDetector mGestureDetector;
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		// Of the detector's callbacks only onSingleTapUp returns true, so onTouchEvent answers
		// true just for the up event that ends a single tap; scrolls, flings and long presses
		// click nothing.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}
	
	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		// findChildViewUnder gives null for a touch outside every row, and that touch is skipped.
		View fila = view.findChildViewUnder(e.getX(), e.getY());
		if (fila != null && mGestureDetector.onTouchEvent(e)) {
			// getChildAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being
			// removed; the listener gets it as is.
			mListener.onItemClick(fila, view.getChildAdapterPosition(fila));
		}
		return false;
	}
	
	/**
	 * Left empty: it is only called after an intercept returns true, which never happens here.
	 */
	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}
	
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
