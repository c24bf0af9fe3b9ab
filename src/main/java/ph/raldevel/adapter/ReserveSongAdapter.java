/*
 * Lists reserved songs, showing each entry's number, title and singer, with a delete button on
 * each row. The adapter keeps its own list, filled from the constructor's list and replaced by
 * notifyDataSetChanged(list). It overrides getItem, getPosition and getCount so they read that
 * list rather than the base adapter's. addItemAt and removeItemAt change the list without
 * redrawing, so the rows update only after a notifyDataSetChanged call.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.data.ReserveSongData;

public class ReserveSongAdapter extends ArrayAdapter<ReserveSongData> {
	private LayoutInflater _inflater;
	private int _layoutID;
	private EditText _textView;		
	private Context _context;
	private ArrayList<ReserveSongData> _data;
	private View.OnClickListener _clickListner =  null;
	Drawable _SELECTOR_CHECK;
	Drawable _SELECTOR_NONCHECK;
	Drawable _DrawAddBackground;
	Button _btnTansfor;
	private final String INISIAL = "1";
	private final String WORD = "2";
	
	public ReserveSongAdapter(Context context, int resource, ArrayList<ReserveSongData> objects, View.OnClickListener mOnCliclistener) {
		super(context, resource, objects);
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		this._layoutID = resource;
		// Copies the references into a separate list, so later changes to the caller's list do not
		// reach the adapter.
		_data = new ArrayList<ReserveSongData>();
		_data.addAll(objects);
		_clickListner = mOnCliclistener;
	}
	
	@Override
	public ReserveSongData getItem(int position) {
		return _data.get(position);
	}
	
	@Override
	public int getPosition(ReserveSongData item) {
		return _data.indexOf(item);
	}
	
	@Override
	public int getCount() {
		return _data.size();
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewWrapper wrapper = null;
		
		if (convertView == null) {	
			convertView = _inflater.inflate(_layoutID, parent, false);
			
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else { 
			wrapper = (ViewWrapper) convertView.getTag(); 
		}
		
		wrapper.getimgButton().setVisibility(View.VISIBLE);
		
		//delete action
		wrapper.getimgButton().setOnClickListener(_clickListner);
		// The delete button's tag is the row position as an Integer, which the shared listener can
		// read to find the entry. It is reset on each bind because rows are recycled.
		wrapper.getimgButton().setTag(position);
		//데이터 매핑 
		wrapper.getNo().setText(_data.get(position).get_no());
		wrapper.getTitle().setText(_data.get(position).get_songtitle());
		wrapper.getSinger().setText(_data.get(position).get_songsinger());

		return convertView;
		
	}
	
	public void addItemAt(int mIndex, ReserveSongData mItem) {
		_data.add(mIndex, mItem);
	}
		
	public ReserveSongData removeItemAt(int mIndex) {
		return _data.remove(mIndex);
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so edits made through it change the rows shown.
	 */
	public ArrayList<ReserveSongData> get_List() {
		return _data;
	}
	
	/**
	 * The list is cleared before copying, so passing the list returned by get_List leaves the
	 * adapter empty.
	 */
	public void notifyDataSetChanged(ArrayList<ReserveSongData> mGroupData) {
		_data.clear();
		_data.addAll(mGroupData);

		TjLog.d("ReserveSongAdapter", "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}
	
	private static class ViewWrapper {
		View _base = null;
		TextView _tvno = null;
		TextView _tvtitle = null;
		TextView _tvsinger = null;
		ImageButton _imgButton = null;
		
		ViewWrapper (View base) {
			_base = base;
		}
		
		TextView getNo(){
			if (_tvno == null)
				_tvno = _base.findViewById(R.id.txtsongno);
			return _tvno;
		}
		
		TextView getTitle(){
			if (_tvtitle == null)
				_tvtitle = _base.findViewById(R.id.txttitle);
			return _tvtitle;
		}
		
		TextView getSinger(){
			if(_tvsinger == null)
				_tvsinger = _base.findViewById(R.id.txtsinger);
			return _tvsinger;
		}
		
		ImageButton getimgButton() {
			if (_imgButton == null)
				_imgButton = _base.findViewById(R.id.btnreserve_delete);
			return _imgButton;
		}
	}
}
