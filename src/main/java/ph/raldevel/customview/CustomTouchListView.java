/*
 * A ListView in which a long press on a row starts dragging a bitmap copy of that row, floating in
 * its own window. When the drag is released over a row, the source and target positions go to an
 * OnDropListener. onInterceptTouchEvent records where each press begins, and the long-click
 * handler uses that point to place the image. onTouchEvent moves the image on ACTION_MOVE, drops
 * it on ACTION_UP and removes it on ACTION_CANCEL. A non-null _dragView marks a drag in progress;
 * moves and drops return early without one.
 */
package ph.raldevel.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class CustomTouchListView extends ListView {

	public interface OnDragListener {
		public void drag(int x, int y);
	}

	public interface OnDropListener {
		public void drop(int from, int to);
	}

	private Context _context;
	private WindowManager _windowManager;
	private WindowManager.LayoutParams _windowParams;
	private OnDropListener _onDropListener;
	private ImageView _dragView;
	/**
	 * Adapter position of the long-pressed row; it is -1 until the first long press and is not
	 * reset after a drop.
	 */
	private int _selectItemIndex = -1;
	/**
	 * Point from the most recent ACTION_DOWN, used as the floating image's starting position.
	 */
	private Point _touchPosition = new Point(0, 0);
	/**
	 * Half the row's width and height, subtracted from the touch point so the image is centered
	 * under the finger.
	 */
	private Point _touchPositionOffset = new Point(0, 0);

	public CustomTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initevent(context);
	}

	private void initevent(Context context) {
		_context = context;
		setOnItemLongClickListener(onItemLongClickListener);

		_windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		_windowParams = new WindowManager.LayoutParams();
		// Anchors the window at top-left so that x and y are offsets from that corner.
		_windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		_windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		_windowParams.format = PixelFormat.TRANSLUCENT;
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View viewit, int position, long id) {

			// Returning true consumes the long press, so a normal item click does not also fire.
			if (position > -1) {
				_selectItemIndex = position;
				doMakeDragview();
			}
			return true;
		}
	};

	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_touchPosition.set(x, y);
		}

		return super.onInterceptTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				doDragView(x, y);
				break;
			case MotionEvent.ACTION_UP:
				doDropView(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				setNullDragView();
				break;
		}

		// Events still reach the ListView, so scrolling and clicks keep working alongside the
		// drag.
		return super.onTouchEvent(ev);
	}

	// 드래그 만들기
	private void doMakeDragview() {
		// 셀 이미지
		int relativePosition = _selectItemIndex - getFirstVisiblePosition();
		// getChildAt indexes only the visible children, so the adapter position is converted
		// first; for example, position 12 with first visible 10 gives child 2.
		View item = getChildAt(relativePosition);
		item.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

		// 드래그 만들기
		ImageView imageView = new ImageView(_context);
		imageView.setBackgroundColor(Color.parseColor("#ff0000"));
		imageView.setImageBitmap(bitmap);

		_touchPositionOffset.x = (int) (item.getWidth() * 0.5);
		_touchPositionOffset.y = (int) (item.getHeight() * 0.5);
		_windowParams.x = _touchPosition.x - _touchPositionOffset.x;
		// The y coordinate is shifted down by a fixed 95 pixels, and doDragView applies the same
		// shift so the image does not jump.
		_windowParams.y = _touchPosition.y - _touchPositionOffset.y+95;

		_windowManager.addView(imageView, _windowParams);
		_dragView = imageView;
	}

	// 드래그 이동
	private void doDragView(int x, int y) {
		// With no drag started, a move does nothing here and only the ListView handles it.
		if (_dragView == null) return;

		_windowParams.x = x - _touchPositionOffset.x;
		_windowParams.y = y - _touchPositionOffset.y+95;
		_windowManager.updateViewLayout(_dragView, _windowParams);
	}

	// 드래그 드랍
	private void doDropView(int x, int y) {

		if (_dragView == null) return;

		// pointToPosition returns -1 when the release is not over a row; the drag is then dropped
		// without calling the listener.
		int over_selectedItemIndex = pointToPosition(x, y);
		if (over_selectedItemIndex == -1) // 포인트를 찾지 못했다.
		{
			setNullDragView();
			return;
		}

		// setOnDropListener must have been called before any drag is released over a row.
		_onDropListener.drop(_selectItemIndex, over_selectedItemIndex);

		setNullDragView();
	}

	// 드래그뷰 제거
	private void setNullDragView() {
		// The null check lets cancel and drop call this even when no floating image was added.
		if (_dragView != null) {
			_windowManager.removeView(_dragView);
			_dragView = null;
		}
	}

	public void setOnDropListener(OnDropListener listener) {
		_onDropListener = listener;
	}

}
