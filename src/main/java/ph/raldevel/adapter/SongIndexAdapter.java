/*
 * Shows a row of index labels from a string array and marks at most one of them as selected. Each
 * label gets the shared click listener and an IndexInfo tag holding its position and text.
 * setLayoutIndex picks the selected position, and getView applies it as the label's selected
 * state.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ph.raldevel.R;

public class SongIndexAdapter extends ArrayAdapter<String> {
	private LayoutInflater _inflater;
	private int _layoutID;
	private String[] _data;
	private boolean[] _isSelectedConfrim;
	private Context _context;
	View.OnClickListener _OnIndexClickListener;

	public SongIndexAdapter(Context context, int resource, String [ ] _indexlist, View.OnClickListener mOnIndexClickListener) {
		super(context, resource, _indexlist);
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		this._layoutID = resource;
		this._data = _indexlist;
		_OnIndexClickListener = mOnIndexClickListener;
		
		// Sized once from the constructor's array; all entries start unselected.
		_isSelectedConfrim = new boolean[_indexlist.length];
	}
	
	@Override
	public int getPosition(String item) {
		return super.getPosition(item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper = null;
		
		if (convertView == null) {	
			convertView = _inflater.inflate(_layoutID, parent, false);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) convertView.getTag();
		}
		IndexInfo info = new IndexInfo();
		info.mposition = position;
		// A null entry in the array throws NullPointerException here.
		info.mValue = _data[position].toString();
		wrapper.getIndex().setText(_data[position].toString());
		wrapper.getIndex().setOnClickListener(_OnIndexClickListener);
		wrapper.getIndex().setTag(info);
		
		if (_isSelectedConfrim[position])
			wrapper.getIndex().setSelected(true);
		else
			wrapper.getIndex().setSelected(false);
		
		return convertView;
		
	}
	
	/**
	 * Marks only mPosition as selected. With five labels, setLayoutIndex(2) leaves only index 2
	 * true, while -1 or any value past the end clears them all. It does not redraw, so the change
	 * appears on the next getView.
	 */
	public void setLayoutIndex(int mPosition) {
		for (int i = 0 ; i < _isSelectedConfrim.length ; i++) {
			if (mPosition == i) 
				_isSelectedConfrim[i] = true;
			else
				_isSelectedConfrim[i] = false;
		}
	}
	
	private static class ViewWrapper {
		View _base = null;
		TextView _tvIndex = null;
		
		public ViewWrapper(View base) {
			_base = base;
		}
		
		TextView getIndex() {
			if(_tvIndex == null)
				_tvIndex = _base.findViewById(R.id.txtidx);
			return _tvIndex;
		}
		
	}
	
	public class IndexInfo {
		public int mposition;
		public String mValue;
	}

}
