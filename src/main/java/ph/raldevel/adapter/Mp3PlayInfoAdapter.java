/*
 * Shows a playlist of audio entries, one row per entry with its name and either a status icon or a
 * delete button. The adapter keeps its own copy of the entries, and getCount, getItem and
 * getPosition read that copy. Either notifyDataSetChanged overload replaces the copy before
 * redrawing. All delete buttons share the click listener given at construction, and each carries
 * its row position as its tag.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.data.Mp3PlayData;

public class Mp3PlayInfoAdapter extends ArrayAdapter<Mp3PlayData> {
	private Context _context;
	private int _layoutID;
	private LayoutInflater _inflater;
	private ArrayList<Mp3PlayData> _data;
	Button _btnTansfor;
	Drawable _SELECTOR_CHECK;
	Drawable _SELECTOR_NONCHECK;
	Drawable _DrawAddBackground;
	private View.OnClickListener _clickListner = null;
	/**
	 * Position passed to notifyDataSetChanged(int, List) and returned by get_playPosi; it is -1
	 * after construction and after the one-list overload.
	 */
	private int _playPosi;
	
	public Mp3PlayInfoAdapter(Context mContext, int mLayoutID, ArrayList<Mp3PlayData> mData, View.OnClickListener mClickListner) {
		super(mContext, mLayoutID, mData);
		_context = mContext;
		_inflater = LayoutInflater.from(mContext);
		_layoutID = mLayoutID;
		_data = new ArrayList<Mp3PlayData>();
		_data.addAll(mData);
		_clickListner = mClickListner;
		_playPosi = -1;
	}

	public void notifyDataSetChanged(ArrayList<Mp3PlayData> mGroupData) {
		notifyDataSetChanged(-1, mGroupData);
	}

	public void notifyDataSetChanged(int mOrder, ArrayList<Mp3PlayData> mGroupData) {
		_data.clear();
		_data.addAll(mGroupData);
		_playPosi = mOrder;
		super.notifyDataSetChanged();
	}

	@Override
	public int getPosition(Mp3PlayData mData) {
		return _data.indexOf(mData);
	}

	@Override
	public Mp3PlayData getItem(int position) {
		return _data.get(position);
	}

	/**
	 * Looks each row view up on first use and caches it for later binds of the same row.
	 */
	private static class ViewWrapper {
		RelativeLayout _background = null;
		ImageView _ivstat = null;
		TextView _label = null;
		ImageButton _btndelete = null;
		View _base;

		public ViewWrapper(View mBase) {_base = mBase; }

		RelativeLayout getBackColor() {
			if (_background == null) {
				_background = _base.findViewById(R.id.linliststart);
			}
			return (_background);
		}

		ImageView getBtnstat() {
			if (_ivstat == null) {
				_ivstat = _base.findViewById(R.id.ivmp3_playstatus);
			}
			return (_ivstat);
		}

		TextView getLabel() {
			if (_label == null) {
				_label = _base.findViewById(R.id.txttitle);
			}
			return (_label);
		}

		ImageButton getBtnDelete() {
			if (_btndelete == null) {
				_btndelete = _base.findViewById(R.id.btnmp3_delete);
			}
			return (_btndelete);
		}
	}
	
	@Override
	public int getCount() {
		return (_data.size());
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
		// Listener and position tag are set on every bind because rows are recycled; the listener
		// reads the tag to know which entry was tapped.
		wrapper.getBtnDelete().setOnClickListener(_clickListner);
		wrapper.getBtnDelete().setTag(position);
		// Keeping the button unfocusable lets the list row itself still receive its clicks.
		wrapper.getBtnDelete().setFocusable(false);
		wrapper.getLabel().setText(_data.get(position).get_mp3name());
		// Entries with either of these two status codes show the status icon and hide the delete
		// button, and all others do the reverse; INVISIBLE keeps the hidden view's space in the
		// layout.
		if (_data.get(position).get_playstat() == 7101 || _data.get(position).get_playstat() == 7105) {
			wrapper.getBtnstat().setVisibility(View.VISIBLE);
			wrapper.getBtnDelete().setVisibility(View.INVISIBLE);			
		} else {
			wrapper.getBtnstat().setVisibility(View.INVISIBLE);
			wrapper.getBtnDelete().setVisibility(View.VISIBLE);
		}
		return (convertView);
	}

	public int get_playPosi() {
		return _playPosi;
	}

}
