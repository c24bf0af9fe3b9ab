/*
 * Shows a list of photo entries, and only entries flagged by is_myphotoflag get a thumbnail, a
 * clickable image and a delete button. Entries live in the adapter's own list, which
 * notifyDataSetChanged(List) replaces. get_List, addItemAt and removeItemAt expose and change that
 * list directly. The image and delete buttons share the listener passed in, and each carries its
 * row position as its tag so the listener can tell entries apart.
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
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.data.PhotoPlayData;

public class PhotoPlayInfoAdapter extends ArrayAdapter<PhotoPlayData> {
	private Context _context;
	private int _layoutID;
	private LayoutInflater _inflater;
	private ArrayList<PhotoPlayData> _data;
	Button _btnTansfor;
	Drawable _SELECTOR_CHECK;
	Drawable _SELECTOR_NONCHECK;
	Drawable _DrawAddBackground;
	private View.OnClickListener _clickListner = null;
	
	public PhotoPlayInfoAdapter(Context mContext, int mLayoutID, ArrayList<PhotoPlayData> mData, View.OnClickListener mClickListner) {
		super(mContext, mLayoutID, mData);
		_context = mContext;
		_inflater = LayoutInflater.from(mContext);
		_layoutID = mLayoutID;
		_data = new ArrayList<PhotoPlayData>();
		_data.addAll(mData);
		_clickListner = mClickListner;
	}

	public void notifyDataSetChanged(ArrayList<PhotoPlayData> mGroupData) {
		_data.clear();
		_data.addAll(mGroupData);
		super.notifyDataSetChanged();
	}
	
	@Override
	public PhotoPlayData getItem(int position) {
		return _data.get(position);
	}

	@Override
	public int getPosition(PhotoPlayData mData) {
		return (_data.indexOf(mData));
	}

	/**
	 * Caches each row view after its first lookup, so findViewById runs at most once per view per
	 * row.
	 */
	private static class ViewWrapper {
		ImageButton _ivmyimage = null;
		TextView _label = null;
		ImageButton _btndelete = null;
		View _base;

		public ViewWrapper(View base) { this._base = base; }

		ImageButton getMyImage() {
			if (_ivmyimage == null) {
				_ivmyimage = _base.findViewById(R.id.ivmyimage);
			}
			return (_ivmyimage);
		}

		TextView getLabel() {
			if (_label == null) {
				_label = _base.findViewById(R.id.txttitle);
			}
			return (_label);
		}

		ImageButton getBtndelete() {
			if (_btndelete == null) {
				_btndelete = _base.findViewById(R.id.btnimage_delete);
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
		// The delete button is made visible first and hidden again only in the unflagged branch,
		// since a recycled row may arrive with it hidden.
		wrapper.getBtndelete().setVisibility(View.VISIBLE);
		if (_data.get(position).is_myphotoflag()) {
			// A flagged entry without a bitmap falls back to the default image.
			if (_data.get(position).get_bitmap() != null) {
				wrapper.getMyImage().setImageBitmap(_data.get(position).get_bitmap());
			} else {
				wrapper.getMyImage().setImageDrawable(_context.getResources().getDrawable(R.drawable.s05_fun_jk_image));
			}
			wrapper.getMyImage().setOnClickListener(_clickListner);
			wrapper.getMyImage().setTag(position);
			wrapper.getBtndelete().setOnClickListener(_clickListner);
			wrapper.getBtndelete().setTag(position);
			wrapper.getBtndelete().setSelected(true);
		} else {
			wrapper.getMyImage().setImageDrawable(_context.getResources().getDrawable(R.drawable.s05_fun_jk_image));
			// Unflagged rows clear their listeners and tags, so a row recycled from a flagged
			// entry cannot fire clicks for the wrong position.
			wrapper.getBtndelete().setVisibility(View.INVISIBLE);
			wrapper.getMyImage().setOnClickListener(null);
			wrapper.getMyImage().setTag(null);
			wrapper.getBtndelete().setOnClickListener(null);
			wrapper.getBtndelete().setTag(null);
		}
		wrapper.getLabel().setText(_data.get(position).get_photoname());
		return (convertView);
	}
	
	/**
	 * Returns the internal list itself rather than a copy, so changes the caller makes alter what
	 * the adapter shows.
	 */
	public ArrayList<PhotoPlayData> get_List() { return _data; }
	
	/**
	 * Neither this method nor removeItemAt notifies the list view, and each shifts the positions
	 * of later entries, so the caller must trigger a redraw to refresh the rows and their position
	 * tags.
	 */
	public void addItemAt(int mIndex, PhotoPlayData mItem) {
		_data.add(mIndex, mItem);
	}
	
	public PhotoPlayData removeItemAt(int mIndex) {
		return (_data.remove(mIndex));
	}
	
}
