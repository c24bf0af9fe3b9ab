/*
 * Shows display-board records in a list, one row per FunBoardData, with its text, play time, and
 * color, border and effect indicators chosen by numeric codes. Rows come from a private _mData
 * list that only notifyDataSetChanged(ArrayList) fills. The list handed to the constructor goes to
 * ArrayAdapter, but getCount and getView read _mData alone. Each row's delete button shares the
 * constructor's click listener and carries the record's index as its tag.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.data.FunBoardData;

public class DisplayInfoAdapter extends ArrayAdapter<FunBoardData> {

	private LayoutInflater _mInflater;
	private int _mLayoutID;
	private Context _mContext;
	private ArrayList<FunBoardData>_mData;
	
	public DisplayInfoAdapter(Context context, int resource, ArrayList<FunBoardData> objects, View.OnClickListener mClickListener) {
		super(context, resource, objects);
		
		_mContext = context;
		_mInflater = LayoutInflater.from(context);
		_mLayoutID = resource;
		// Starts empty, so getCount reports 0 and nothing is drawn until
		// notifyDataSetChanged(ArrayList) is called.
		_mData = new ArrayList<FunBoardData>();
		_clickListner = mClickListener;
	}

	/**
	 * Clears _mData and then copies the given items into it, so later edits to the caller's list
	 * do not appear until this is called again.
	 */
	public void notifyDataSetChanged(ArrayList<FunBoardData> mList){
		
		_mData.clear();
		_mData.addAll(mList);
		super.notifyDataSetChanged();
	}
	
	/**
	 * ArrayAdapter.getPosition searches the list given to the superclass constructor, not _mData.
	 */
	@Override
	public int getPosition(FunBoardData mPosition) {
		return super.getPosition(mPosition);
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrap =null;
		if(convertView ==null){
			convertView = _mInflater.inflate(_mLayoutID, parent, false);
			wrap = new ViewWrapper(convertView);
			convertView.setTag(wrap);
		}
		else{
			wrap = (ViewWrapper)convertView.getTag();
		}
		

		wrap.getLabel1().setText(_mData.get(position).get_disp_cont1());	
		// Prints the play time above its unit; for example, 15 shows as 15 on one line and Sec on
		// the next.
		wrap.getPlayTime().setText(String.valueOf(_mData.get(position).get_playtime())+"\n"+"Sec");
		
		wrap.getRecentDispDel().setOnClickListener(_clickListner);
		// The tag is the record's get_idx() value, which the shared listener can read to know
		// which record was pressed.
		wrap.getRecentDispDel().setTag(_mData.get(position).get_idx());
		
		// 보드 색
		switch(_mData.get(position).get_color_code())
		{
		// Color codes 0 to 7 map to fixed colors. Any other code sets nothing, so a recycled row
		// keeps the color of the entry it showed before.
		case 0 :
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_white));
			break;
		case 1 :
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_sky));
			break;
		case 2:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_pink));
			break;
		case 3:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_yellow));
			break;
		case 4:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_green));
			break;
		case 5:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_red));
			break;
		case 6:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_purple));
			break;
		case 7:
			wrap.getBoardColor().setBackgroundColor(_mContext.getResources().getColor(R.color.colorfun_board_effect_btn_orange));
			break;
		}
		
		
		// 테두리
		switch(_mData.get(position).get_border_code())
		{
		// Only border codes 0 and 1 are handled; as with the color switch, other codes leave the
		// previous drawable in place.
		case 0 :
			wrap.getBoardBorder().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_circle));
			break;
		case 1 :
			wrap.getBoardBorder().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_heart));
			break;
		}
		
		// 효과
		switch(_mData.get(position).get_effect_code())
		{
		// Effect codes 0 to 4 pick an icon; any other code leaves the recycled image unchanged.
		case 0 :
			wrap.getBoardEffect().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_none));
			break;
		case 1 :
			wrap.getBoardEffect().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_blink));
			break;
		case 2 :
			wrap.getBoardEffect().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_up));
			break;
		case 3 :
			wrap.getBoardEffect().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_down));
			break;
		case 4 :
			wrap.getBoardEffect().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_info_typing));
			break;
		}
				
		return convertView;
	}

	/**
	 * The constructor body assigns this field, and it runs after this null initializer.
	 */
	private View.OnClickListener _clickListner = null;
	
	/**
	 * Caches each child view the first time it is looked up. The wrapper is stored in the row's
	 * tag, so recycled rows skip findViewById.
	 */
	private static class ViewWrapper {
		View _base = null;
		TextView _label1 = null;
		TextView _time = null;
		View _color = null;
		ImageView _border = null;
		ImageView _effect = null;
		ImageButton _btnrecentdisp_del = null;
		
		
		public ViewWrapper(View mBase){
			_base = mBase;
		}
		
		TextView getLabel1(){

			if(_label1 == null)
				_label1 = _base.findViewById(R.id.txttitle1);
			
			return _label1;
		}
		
		TextView getPlayTime(){

			if(_time == null)
				_time = _base.findViewById(R.id.vdisplayinfo_playtime);
			
			return _time;
		}
		
		View getBoardColor(){

			if(_color == null)
				_color = _base.findViewById(R.id.vdisplayinfo_color);
			
			return _color;
		}
		
		ImageView getBoardBorder(){

			if(_border == null)
				_border = _base.findViewById(R.id.vdisplayinfo_border);
			
			return _border;
		}
		
		ImageView getBoardEffect(){

			if(_effect == null)
				_effect = _base.findViewById(R.id.vdisplayinfo_effect);
			
			return _effect;
		}
		
		ImageButton getRecentDispDel(){
			
			if(_btnrecentdisp_del == null)
				_btnrecentdisp_del = _base.findViewById(R.id.btnrecentdisp_del);
			
			return _btnrecentdisp_del;
		}
	}
}
