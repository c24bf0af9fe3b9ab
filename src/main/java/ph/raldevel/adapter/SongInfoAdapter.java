/*
 * Shows song entries in an animated expandable list. Each group row shows the song number, an
 * optional volume number, the singer, the title, a like button and a song-type badge. Each group
 * expands to a single child row with three buttons: start, reserve and first. All of these buttons
 * share one OnSingleClickListener and carry the group position as their tag, so the listener can
 * look the song up by position. The adapter owns its list, which starts empty and is refilled by
 * notifyDataSetChanged(list), and setNetstatus sets the child buttons' selected state the next
 * time a child row is bound.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.data.ListSongData;
import ph.raldevel.listener.OnSingleClickListener;

public class SongInfoAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	String TAG = "SongInfoAdapter";
	int _nLayout 			= 0;
	int _nchildLayout 		= 0;
	/**
	 * Fixed at construction, so every row of one adapter either shows or hides the volume number.
	 */
	boolean _bVolno_flag = false;
	
	ArrayList<ListSongData> _songlist;
	private LayoutInflater _inflater;
	OnSingleClickListener _clickListener;
	
	int _SELECTOR_NONOVER; 
	int _SELECTOR_OVER;
	int _COLOR_SONGNO;
	/**
	 * Defaults to 0, so child buttons start in the selected state until setNetstatus(1) is called.
	 */
	int _netStatus;
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen until the next call.
	 */
	public void notifyDataSetChanged(ArrayList<ListSongData> mSongData) {
		_songlist.clear();
		_songlist.addAll(mSongData);
		super.notifyDataSetChanged();
	}
	
	public void setNetstatus(int mNetStatus) {
		_netStatus = mNetStatus;
	}
	
	public SongInfoAdapter(Context mContext,int rowLayout, int childrowLayout, OnSingleClickListener mClickListener,int mcolor, boolean volno_flag){
		_nLayout = rowLayout;
		_nchildLayout = childrowLayout;
		_clickListener = mClickListener;
		_songlist = new ArrayList<ListSongData>();
		_inflater = LayoutInflater.from(mContext);
		_SELECTOR_NONOVER = mContext.getResources().getColor(R.color.Transparent);
		_SELECTOR_OVER = mContext.getResources().getColor(R.color.color_lc4);
		_COLOR_SONGNO = mcolor;
		_bVolno_flag = volno_flag;
	}
	
	/**
	 * Uses the row_songinfo and row_songinfo_child layouts.
	 */
	public SongInfoAdapter(Context mContext,OnSingleClickListener mClickListener,int mcolor, boolean volno_flag){
		this(mContext,R.layout.row_songinfo,R.layout.row_songinfo_child, mClickListener,mcolor, volno_flag) ; 
	}
	
	@Override
	public int getGroupCount() {
		return _songlist.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return _songlist.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewWrapper wrapper = null;
		
		if (convertView == null) {
			convertView = _inflater.inflate(_nLayout, parent, false);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) convertView.getTag();
		}
		
		//set BackGround    
		if (isExpanded)
			wrapper.setBackColor(_SELECTOR_OVER);
		else
			wrapper.setBackColor(_SELECTOR_NONOVER);
		
		wrapper.get_tvsongno().setText(_songlist.get(groupPosition).getSongno());
		wrapper.get_tvsongno().setTextColor(_COLOR_SONGNO);
		// When the flag is off the view is set GONE; since the flag never changes, a recycled row
		// never needs it made visible again.
		if (_bVolno_flag) 
			wrapper.get_tvvolno().setText(_songlist.get(groupPosition).getVolno());
		else 
			wrapper.get_tvvolno().setVisibility(View.GONE);
		wrapper.get_tvsinger().setText(_songlist.get(groupPosition).getSinger());
		wrapper.get_tvtitle().setText(_songlist.get(groupPosition).getSongtitle());
		wrapper.get_tvsongno().setText(_songlist.get(groupPosition).getSongno());

		// The like button's tag is the group position as an Integer. It is rewritten on every bind
		// because the row may be recycled for another song.
		wrapper.get_btnfavo().setOnClickListener(_clickListener);
		wrapper.get_btnfavo().setTag(groupPosition);
		// Focusable buttons inside a list row take focus from the row itself, which keeps taps on
		// the row from reaching the list; making them non-focusable keeps group clicks working.
		wrapper.get_btnfavo().setFocusable(false);
		
		wrapper.get_songType().setFocusable(false);

		//좋아요 flags endcode
		if (_songlist.get(groupPosition).getLoveFlag() == ListSongData.LoveFlag.USE)
			wrapper.get_btnfavo().setSelected(true);
		else 
			wrapper.get_btnfavo().setSelected(false);
		
		//곡 Type별 image setting 
		if (_songlist.get(groupPosition).get_themeCode().equalsIgnoreCase("d")) {
			// Song types are compared ignoring case. For theme code d every type shows a badge,
			// with the plain duet image when the type is none of rs, chorus, multiplex or mtv; for
			// example, theme D with type MTV gives s02_list_but_mtv_duet.
			if(_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("rs")){
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_rs_duet);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("chorus")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_chorus_duet);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("multiplex")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mp_duet);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("mtv")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mtv_duet);
			} else {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_duet);
			}
			wrapper.get_songType().setVisibility(View.VISIBLE);
		} else {
			// Outside theme d, only the four known types get a badge, and any other type, say
			// karaoke, hides it. Visibility is set in every branch because a recycled row may
			// still show the previous song's badge.
			if(_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("rs")){
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_rs);
				wrapper.get_songType().setVisibility(View.VISIBLE);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("chorus")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_chorus);
				wrapper.get_songType().setVisibility(View.VISIBLE);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("multiplex")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mp);
				wrapper.get_songType().setVisibility(View.VISIBLE);
			} else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("mtv")) {
				wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mtv);
				wrapper.get_songType().setVisibility(View.VISIBLE);
			} else {
				wrapper.get_songType().setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewChildWrapper wrapper = null;
		if (convertView == null) {
			convertView = _inflater.inflate(_nchildLayout, parent, false);
			wrapper = new ViewChildWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewChildWrapper) convertView.getTag();
		}

		// Any status other than 1 counts as disabled; for example, the default 0 or a value of 2
		// both give true.
		boolean disabled = !(_netStatus == 1);
		
		// Only the selected state changes here. The listener is attached in both states, so clicks
		// still reach it when disabled.
		wrapper.get_btnstart().setSelected(disabled);
		wrapper.get_btnreserve().setSelected(disabled);
		wrapper.get_btnfirst().setSelected(disabled);
		
		wrapper.get_btnstart().setOnClickListener(_clickListener);
		wrapper.get_btnreserve().setOnClickListener(_clickListener);
		wrapper.get_btnfirst().setOnClickListener(_clickListener);
		
		// The tag is the group position, the same value as on the like button, so one listener can
		// find the song for any of these buttons.
		wrapper.get_btnstart().setTag(groupPosition);
		wrapper.get_btnreserve().setTag(groupPosition);
		wrapper.get_btnfirst().setTag(groupPosition);
		
		return convertView;
	}

	/**
	 * Every group expands to exactly one child row.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return 1;
	}
	/**
	 * Ids are positions, which shift when the list is refilled, so they are reported as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Looks every group row view up once, when the row is inflated, and keeps the references for
	 * each later bind.
	 */
	private static class ViewWrapper {
		RelativeLayout _background = null; 
		TextView _tvsongno = null;
		TextView _tvvolno = null;
		TextView _tvsinger = null;
		TextView _tvtitle = null;
		ImageButton _btnfavo = null;
		ImageButton _songType = null;
		
		public ViewWrapper(View mLayout) {
			_background = mLayout.findViewById(R.id.linbackground);
			_tvsongno = mLayout.findViewById(R.id.txtsongno);
			_tvvolno = mLayout.findViewById(R.id.txtvolno);
			_tvsinger = mLayout.findViewById(R.id.txtsinger);
			_tvtitle = mLayout.findViewById(R.id.txttitle);
			_btnfavo = mLayout.findViewById(R.id.btnfavo);
			_songType = mLayout.findViewById(R.id.songtype);
		}

		public void setBackColor(int mcolor) {
			_background.setBackgroundColor(mcolor);
		}

		public TextView get_tvsongno() {
			return _tvsongno;
		}

		public void set_tvsongno(TextView _tvsongno) {
			this._tvsongno = _tvsongno;
		}

		public TextView get_tvvolno() {
			return _tvvolno;
		}

		public void set_tvvolno(TextView _tvvolno) {
			this._tvvolno = _tvvolno;
		}

		public TextView get_tvsinger() {
			return _tvsinger;
		}

		public void set_tvsinger(TextView _tvsinger) {
			this._tvsinger = _tvsinger;
		}

		public TextView get_tvtitle() {
			return _tvtitle;
		}

		public void set_tvtitle(TextView _tvtitle) {
			this._tvtitle = _tvtitle;
		}

		public ImageButton get_btnfavo() {
			return _btnfavo;
		}

		public void set_btnfavo(ImageButton _btnfavo) {
			this._btnfavo = _btnfavo;
		}

		public ImageButton get_songType() {
			return _songType;
		}

		public void set_songType(ImageButton _songType) {
			this._songType = _songType;
		}

	}
	/**
	 * Does the same one-time lookup for the child row's three buttons.
	 */
	private static class ViewChildWrapper {
		CenteredIconButton _btnstart = null;
		CenteredIconButton _btnreserve = null;
		CenteredIconButton _btnfirst = null;
		
		public ViewChildWrapper(View mLayout) {
			_btnstart = mLayout.findViewById(R.id.btnstart);
			_btnreserve = mLayout.findViewById(R.id.btnreserve);
			_btnfirst = mLayout.findViewById(R.id.btnfirstre);
		}

		public CenteredIconButton get_btnstart() {
			return _btnstart;
		}

		public void set_btnstart(CenteredIconButton mbtnstart) {
			this._btnstart = mbtnstart;
		}

		public CenteredIconButton get_btnreserve() {
			return _btnreserve;
		}

		public void set_btnreserve(CenteredIconButton mbtnreserve) {
			this._btnreserve = mbtnreserve;
		}

		public CenteredIconButton get_btnfirst() {
			return _btnfirst;
		}

		public void set_btnfirst(CenteredIconButton mbtnfirst) {
			this._btnfirst = mbtnfirst;
		}
		
	}
}
