/*
 * Lists RecordInfo entries with a checkbox each and tracks the checks in a boolean array indexed
 * by position. Tapping either the checkbox or anywhere on the row updates that array. showBtn then
 * marks the transfer button selected while at least one entry is checked. getSelectedRecordInfos
 * and getSelectedRecordDelInfos scan the array to collect the checked entries.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.innerobj.RecordFileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordInfo;

import ph.raldevel.R;

public class RecordRecieveAdapter extends BaseAdapter {
	private Context _context;
	private int _resource;
	private List<RecordInfo> _datas;
	private Button _btnTrans;
	/**
	 * One flag per entry of _datas, by position; it is rebuilt all false whenever the data is
	 * replaced, so selections do not survive a refresh.
	 */
	private boolean[] _isCheckedConfrim;
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// By the time onClick runs the checkbox has already toggled itself, so its new state
			// is copied into the array.
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				int position = (Integer) cb.getTag();
				_isCheckedConfrim[position] = cb.isChecked();
				showBtn();
			}
		}
	};
	private final View.OnClickListener controlViewlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's tag is its ViewHolder, and the checkbox's tag holds the position;
			// setChecked does not call the checkbox's click listener, so the array is flipped here
			// as well.
			ViewHolder holder = (ViewHolder) v.getTag();
			int position = (Integer) holder._checkbox.getTag();
			holder._checkbox.setChecked(!_isCheckedConfrim[position]);
			_isCheckedConfrim[position] = !_isCheckedConfrim[position];
			showBtn();
		}
	};

	/**
	 * Keeps the caller's list itself rather than a copy, so notifyDataSetChanged(List) clears and
	 * refills that same list.
	 */
	public RecordRecieveAdapter(Context mContext, int mResource, List<RecordInfo> mDatas, Button mBtnTrans) {
		_context = mContext;
		_resource = mResource;
		_datas = mDatas;
		_isCheckedConfrim = new boolean[mDatas.size()];
		_btnTrans = mBtnTrans;
	}

	public void notifyDataSetChanged(List<RecordInfo> mData) {
		_datas.clear();
		_isCheckedConfrim = new boolean[mData.size()];
		_datas.addAll(mData);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _datas.size();
	}

	@Override
	public Object getItem(int position) {
		return _datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordInfo dto = _datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(_resource, null);
			holder = new ViewHolder();
			holder._checkbox = convertView.findViewById(R.id.chk_record);
			holder._songno = convertView.findViewById(R.id.txtsongno);
			holder._title = convertView.findViewById(R.id.txttitle);
			holder._fileName = convertView.findViewById(R.id.txtsinger);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder._title.setText(dto.get_title());
		holder._songno.setText(String.valueOf(dto.get_songNo()));
		holder._fileName.setText(dto.get_fileName());
		// Position tag, listener and checked state are rebound every time because the row may be
		// recycled from another position.
		holder._checkbox.setTag(position);
		holder._checkbox.setOnClickListener(listener);
		holder._checkbox.setChecked(_isCheckedConfrim[position]);
		convertView.setOnClickListener(controlViewlistener);
		return convertView;
	}

	class ViewHolder {
		CheckBox _checkbox;
		TextView _title;
		TextView _songno;
		TextView _fileName;
	}

	public List<RecordInfo> getSelectedRecordInfos() {
		List<RecordInfo> selectedInfos = new ArrayList<RecordInfo>();
		for (int i = 0; i < _isCheckedConfrim.length; i++) {
			if (_isCheckedConfrim[i]) {
				selectedInfos.add(_datas.get(i));
			}
		}

		return selectedInfos;
	}
	
	/**
	 * Pairs each checked row's index with that entry's file name.
	 */
	public List<RecordFileInfo> getSelectedRecordDelInfos() {
		List<RecordFileInfo> selectedInfos = new ArrayList<RecordFileInfo>();
		for (int i = 0; i < _isCheckedConfrim.length; i++) {
			if (_isCheckedConfrim[i]) {
				selectedInfos.add(new RecordFileInfo(i, _datas.get(i).get_fileName()));
			}
		}

		return selectedInfos;
	}

	/**
	 * Builds the selected list only to test whether it is empty, then sets the button's selected
	 * state to match.
	 */
	public void showBtn() {
		if (getSelectedRecordInfos().size() > 0) {
			_btnTrans.setSelected(true);
		} else {
			_btnTrans.setSelected(false);
		}
	}
}
