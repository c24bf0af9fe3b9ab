package ph.raldevel.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. A copy of the dragged row follows the finger
 * and a bar marks where it would land; releasing reports drop(from, to). The list is not reordered
 * here: the copy stays where it was released until dropFloatView is called.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		public void drop(int from, int to);
	}

	/**
	 * Removing rows by drag is not supported; callers pass null.
	 */
	public interface RemoveListener {
		public void remove(int which);
	}

	public interface FloatViewManager {
		public Bitmap onCreateFloatView(int position);

		public void onDestroyFloatView(Bitmap floatView);
	}

	private DropListener _dropListener;
	private RemoveListener _removeListener;
	private FloatViewManager _floatViewManager;
	private boolean _dragEnabled = true;

	/** The copy of the dragged row; null when no drag is shown. */
	private Bitmap _floatView;
	private int _floatTop;
	private int _touchOffset;
	private int _fromPos;
	private int _toPos;
	private boolean _dragging = false;

	private final Paint _floatPaint = new Paint();
	private final Paint _markPaint = new Paint();

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_floatPaint.setAlpha(180);
		_markPaint.setColor(0xFF3399FF);
	}

	public void setDropListener(DropListener mListener) {
		_dropListener = mListener;
	}

	public void setRemoveListener(RemoveListener mListener) {
		_removeListener = mListener;
	}

	public void setFloatViewManager(FloatViewManager mManager) {
		_floatViewManager = mManager;
	}

	public void setDragEnabled(boolean mEnabled) {
		_dragEnabled = mEnabled;
	}

	/**
	 * Ends a drag, or removes the copy left by a finished one, without calling drop. Does nothing
	 * when no drag is shown.
	 */
	public void dropFloatView() {
		_dragging = false;
		if (_floatView != null) {
			_floatViewManager.onDestroyFloatView(_floatView);
			_floatView = null;
			invalidate();
		}
	}

	boolean isDragging() {
		return _dragging;
	}

	/**
	 * Starts dragging the row at position, touched at y. A copy left by an earlier drop is removed
	 * first.
	 */
	boolean startDrag(int position, int y) {
		if (!_dragEnabled || _floatViewManager == null || position == INVALID_POSITION) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		dropFloatView();
		_floatView = _floatViewManager.onCreateFloatView(position);
		if (_floatView == null) {
			return false;
		}
		_fromPos = position;
		_toPos = position;
		_floatTop = row.getTop();
		_touchOffset = y - row.getTop();
		_dragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	/**
	 * Moves the copy to the finger at y and takes the row under it as the landing place. Near the
	 * top or bottom edge the list scrolls.
	 */
	void dragTo(int y) {
		_floatTop = y - _touchOffset;

		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION && getChildCount() > 0) {
			if (y < getChildAt(0).getTop()) {
				pos = getFirstVisiblePosition();
			} else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
				pos = getLastVisiblePosition();
			}
		}
		// Between two rows (on a divider) the last landing place is kept.
		if (pos != INVALID_POSITION) {
			_toPos = Math.min(pos, getCount() - 1);
		}

		int edge = getHeight() / 6;
		if (y < edge) {
			smoothScrollBy(-edge / 2, 100);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(edge / 2, 100);
		}
		invalidate();
	}

	/**
	 * Ends the drag. On a release, drop(from, to) is called and the copy stays; on a cancel it is
	 * removed.
	 */
	void stopDrag(boolean mDrop) {
		if (!_dragging) {
			return;
		}
		_dragging = false;
		if (mDrop && _dropListener != null) {
			_dropListener.drop(_fromPos, _toPos);
		} else {
			dropFloatView();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (_floatView != null) {
			View target = getChildAt(_toPos - getFirstVisiblePosition());
			if (target != null && _toPos != _fromPos) {
				int markY = _toPos > _fromPos ? target.getBottom() : target.getTop();
				int half = Math.max(1, (int) getResources().getDisplayMetrics().density * 2);
				canvas.drawRect(0, markY - half, getWidth(), markY + half, _markPaint);
			}
			canvas.drawBitmap(_floatView, 0, _floatTop, _floatPaint);
		}
	}
}
