package ph.raldevel.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener and float view maker for a DragSortListView: a long press on a row starts the
 * drag, moving drags it and lifting the finger drops it.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	/** Drag init mode: a long press on the row starts the drag. It is the only mode. */
	public static final int ON_LONG_PRESS = 2;

	private DragSortListView _listView;
	private GestureDetector _detector;

	private boolean _sortEnabled = true;
	private int _dragInitMode = ON_LONG_PRESS;
	/** Removing by drag is not supported; the values are only kept. */
	private boolean _removeEnabled = false;
	private int _removeMode = 0;

	public DragSortController(DragSortListView mListView) {
		_listView = mListView;
		_detector = new GestureDetector(mListView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (!_sortEnabled || _dragInitMode != ON_LONG_PRESS) {
					return;
				}
				int position = _listView.pointToPosition((int) e.getX(), (int) e.getY());
				if (_listView.startDrag(position, (int) e.getY())) {
					// The list stops its own press and scroll handling for this gesture.
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					_listView.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
		});
	}

	public void setRemoveEnabled(boolean mEnabled) {
		_removeEnabled = mEnabled;
	}

	public void setSortEnabled(boolean mEnabled) {
		_sortEnabled = mEnabled;
	}

	public void setDragInitMode(int mMode) {
		_dragInitMode = mMode;
	}

	public void setRemoveMode(int mMode) {
		_removeMode = mMode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (_listView.isDragging()) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				_listView.dragTo((int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				_listView.stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				_listView.stopDrag(false);
				break;
			default:
				break;
			}
			return true;
		}
		_detector.onTouchEvent(ev);
		return false;
	}

	/**
	 * A picture of the row as it is shown now.
	 */
	@Override
	public Bitmap onCreateFloatView(int position) {
		View row = _listView.getChildAt(position - _listView.getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return null;
		}
		Bitmap floatView = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatView));
		return floatView;
	}

	@Override
	public void onDestroyFloatView(Bitmap mFloatView) {
		mFloatView.recycle();
	}
}
