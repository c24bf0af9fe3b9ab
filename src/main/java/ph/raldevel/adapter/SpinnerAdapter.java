/*
 * Supplies a spinner's strings from its own list, which starts empty whatever list the constructor
 * receives and is filled only through notifyDataSetChanged(list). The closed spinner shows each
 * string in the view with id spinnerTarget, and drop-down rows are forced visible at a fixed
 * height.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
	private Context 				_mContext = null;
	private LayoutInflater 			_mInflater = null;
	private int                     _mLayoutID = 0;
	private ArrayList<String> 		_mData = null;
	
	public SpinnerAdapter(Context context, int resource,ArrayList<String> objects) {
		super(context, resource, objects);
		this._mContext = context;
		this._mInflater = LayoutInflater.from(context);
		_mLayoutID = resource;
		// The objects passed to super are not what getItem, getCount and getPosition read; those
		// overrides all read this list.
		this._mData=new ArrayList<String>();
	}

    public void notifyDataSetChanged(ArrayList<String> mList){
        _mData.clear();
        _mData.addAll(mList);
        super.notifyDataSetChanged();
    }

	@Override
	public String getItem(int position) {
		return _mData.get(position);
	}

	@Override
	public int getPosition(String mPosition) {
		// Searches _mData, the list that is shown.
		return _mData.indexOf(mPosition);
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
            row = _mInflater.inflate(_mLayoutID,parent,false);
		}
		TextView tx = row.findViewById(R.id.spinnerTarget);
		
		tx.setText(_mData.get(position).toString());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		View mView = super.getDropDownView(position, convertView, parent);
		mView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams p = mView.getLayoutParams();
		// LayoutParams heights are in pixels, so each drop-down row is 85 pixels tall on every
		// screen density.
		p.height = 85;
		mView.setLayoutParams(p);
		return mView;
	}
}
