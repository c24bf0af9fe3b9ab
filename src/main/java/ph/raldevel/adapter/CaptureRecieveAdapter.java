/*
 * Lists received capture entries, each with a checkbox, and records the choices in a boolean array
 * that runs parallel to the data list, indexed by position. Checking a box or tapping its row
 * updates the array and calls showBtn. showBtn marks the transfer button selected while at least
 * one entry is checked. Callers read the choices through getSelectedCaptureInfos or
 * getSelectedCpatureDelInfos.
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

import kr.tj.modcom.socket.packet.structs.innerobj.CaptureFileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureInfo;

import ph.raldevel.R;

public class CaptureRecieveAdapter  extends BaseAdapter {
	private Context _context;
	private int _resource;
	private List<CaptureInfo> _datas;
	/**
	 * Sized to the data list at construction and rebuilt on each notifyDataSetChanged, so every
	 * refresh clears all selections.
	 */
	private boolean[] _isCheckedConfrim;
	private Button _btnTrans;

	public CaptureRecieveAdapter(Context mContext, int mResource,
			List<CaptureInfo> mDatas, Button mBtnTrans) {
		this._context=mContext;
		this._resource=mResource;
		this._datas=mDatas;
		this._isCheckedConfrim = new boolean[mDatas.size()];
		this._btnTrans = mBtnTrans;
	}

	/**
	 * Empties the list handed to the constructor and refills it in place, so the caller's original
	 * list object changes too.
	 */
	public void notifyDataSetChanged(List<CaptureInfo> mData) {
		this._datas.clear();
		this._isCheckedConfrim = new boolean[mData.size()];
		this._datas.addAll(mData);

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this._datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this._datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaptureInfo cInfo=_datas.get(position);
		ViewHolder holder=null;
		if(convertView==null)
		{
			convertView=((LayoutInflater)this._context.getSystemService(this._context.LAYOUT_INFLATER_SERVICE)).inflate(this._resource, null);
			holder= new ViewHolder();
			holder._checkbox=convertView.findViewById(R.id.chk_capture);
			holder._fileName=convertView.findViewById(R.id.tv_filename);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder._fileName.setText(cInfo.get_fileName());
		holder._checkbox.setTag(position);
		holder._checkbox.setOnClickListener(listener);
		// Restores the stored state, since a recycled checkbox still shows the state of the row it
		// last displayed.
		holder._checkbox.setChecked(this._isCheckedConfrim[position]);

		// The row listener reads the ViewHolder from this view's tag, which getView sets when it
		// inflates the view.
		convertView.setOnClickListener(controlViewlistener);

		return convertView;
	}

	class ViewHolder
	{
		TextView _filesize;
		TextView _fileName;
		CheckBox _checkbox;
	}

	private final View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				int position = (Integer) cb.getTag();
				// By the time onClick runs, the checkbox has already toggled itself, so its
				// current state is copied rather than flipped.
				_isCheckedConfrim[position] = cb.isChecked();
				showBtn();
			}
		}
	};

	private final View.OnClickListener controlViewlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ViewHolder vh = (ViewHolder)v.getTag();

			int position = (Integer) vh._checkbox.getTag();
			// A row tap does not toggle the checkbox, so this code flips both the box and the
			// array entry by hand.
			vh._checkbox.setChecked(!_isCheckedConfrim[position]);
			_isCheckedConfrim[position] = !_isCheckedConfrim[position];
			showBtn();
		}
	};

	/*  체크박스를 선택한 값의 해당 파일 정보를 불러온다. */
	public List<CaptureInfo> getSelectedCaptureInfos() {

		List<CaptureInfo> returnList = new ArrayList<CaptureInfo>();

		for(int i =0; i<_isCheckedConfrim.length; i++) {
			if(_isCheckedConfrim[i]) {
				returnList.add(_datas.get(i));
			}
		}

		return returnList;
	}

	public List<CaptureFileInfo> getSelectedCpatureDelInfos() {

		List<CaptureFileInfo> returnList = new ArrayList<CaptureFileInfo>();

		for (int i = 0; i < _isCheckedConfrim.length; i++)
		{
			if (_isCheckedConfrim[i]) {
				// The stored index is the list position; for example, with items 0 and 2 checked,
				// this yields entries for 0 and 2 with their file names.
				returnList.add(new CaptureFileInfo(i, _datas.get(i).get_fileName()));
			}
		}

		return returnList;
	}

	public void showBtn() {
		if(this.getSelectedCaptureInfos().size()>0) {
			_btnTrans.setSelected(true);
		} else {
			_btnTrans.setSelected(false);
		}
	}

}
