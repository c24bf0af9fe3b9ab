/*
 * Shows recording entries in an animated expandable list, with one group row per entry and exactly
 * one child row under each. Group rows show the entry's song number, title and file name, and
 * switch background colour when expanded. The child row holds share, listen and delete buttons
 * that all use the single click listener given to the constructor. Each button carries a
 * RecordInfo tag with the entry's strings, so the listener can tell which entry was pressed. The
 * entry list is held by reference and is swapped through notifyDataSetChanged(list).
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.data.ListRecordingData;

public class RecordingAdatpter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	String tag = "RecordingAdatpter";
	int _nLayout 			= 0;
	int _nchildLayout 		= 0;
	
	Context _context;
	LayoutInflater _inf;
	ArrayList<ListRecordingData> _songlist;
	/**
	 * These are resolved colour ints, not resource ids: transparent for collapsed groups and the
	 * highlight colour for expanded ones.
	 */
	int _SELECTOR_NONOVER; 
	int _SELECTOR_OVER;
	
	/**
	 * One listener serves all three child buttons of every row; it receives the pressed view and
	 * reads that view's RecordInfo tag.
	 */
	private View.OnClickListener _clickListner = null;

	public RecordingAdatpter (Context context, int aLayout, ArrayList<ListRecordingData> groups, int achildLayout, View.OnClickListener mClickListener){
		_context 			= context;
		_inf=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_songlist			= groups;
		_nLayout 			= aLayout;
		_nchildLayout 		= achildLayout;
		_clickListner		= mClickListener;
		
		_SELECTOR_NONOVER = _context.getResources().getColor(R.color.Transparent);
		_SELECTOR_OVER = context.getResources().getColor(R.color.color_lc4);
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list are read on
	 * the next redraw.
	 */
	public void notifyDataSetChanged(ArrayList<ListRecordingData> mSongData) {
		_songlist = mSongData;
		super.notifyDataSetChanged();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row carries its ViewWrapper in its tag, so view lookups happen once per
		// inflated row rather than on every bind.
		ViewWrapper wrapper = null;
		
		if (convertView == null) {
			convertView = _inf.inflate(_nLayout, parent, false);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) convertView.getTag();
		}
		
		// The background is set on both branches because a recycled row may still have the colour
		// of the group it showed before.
		if (isExpanded)
			wrapper.getRelative().setBackgroundColor(_SELECTOR_OVER);
		else
			wrapper.getRelative().setBackgroundColor(_SELECTOR_NONOVER);
		wrapper.getSongno().setText(_songlist.get(groupPosition).getSongno());
		wrapper.getTitle().setText(_songlist.get(groupPosition).getSongtitle());
		wrapper.getFilename().setText(_songlist.get(groupPosition).getFileName());

		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions and change when the list is replaced, so the list view is told not
	 * to treat them as stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		RecordingViewWrapper wrapper = null;
		if (convertView == null) {
			convertView = _inf.inflate(_nchildLayout, parent, false);
			wrapper = new RecordingViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (RecordingViewWrapper) convertView.getTag();
		}
		
		// A fresh RecordInfo is built on every bind, and the same object is shared by all three
		// buttons of the row.
		RecordInfo info = new RecordInfo();
		info.msongno = _songlist.get(groupPosition).getSongtitle();
		info.mfilenm = _songlist.get(groupPosition).getFileName();
		wrapper.getShare().setOnClickListener(_clickListner);
		wrapper.getShare().setTag(info);
		
		wrapper.getHearsong().setOnClickListener(_clickListner);
		wrapper.getHearsong().setTag(info);
		
		wrapper.getDelete().setOnClickListener(_clickListner);
		wrapper.getDelete().setTag(info);
		
		return convertView;
	}

	/**
	 * Each group expands to exactly one child row, the button bar.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Caches group row views: each getter looks its view up on first use and returns the cached
	 * one afterwards.
	 */
	private static class ViewWrapper {
		View _base = null;
		TextView _txtsongno = null;
		TextView _tvfilename = null;
		TextView _tvtitle = null;
		LinearLayout _linBack = null;
		View _rowview = null;
		
		ViewWrapper (View base) {
			_base = base;
		}
		
		LinearLayout getRelative (){
			if (_linBack == null)
				_linBack = _base.findViewById(R.id.linbackground);
			return _linBack;
		}

		TextView getSongno() {
			if (_txtsongno == null) {
				_txtsongno = _base.findViewById(R.id.txtsongno);
			}
			return _txtsongno;
		}
		
		TextView getFilename() {
			if (_tvfilename == null) {
				_tvfilename = _base.findViewById(R.id.txtfilename);
			}
			return _tvfilename;
		}
		
		TextView getTitle() {
			if (_tvtitle == null) {
				_tvtitle = _base.findViewById(R.id.txttitle);
			}
			return _tvtitle;
		}
	}
	
	public static class RecordingViewWrapper {
		View _base = null;
		CenteredIconButton _share = null;
		CenteredIconButton _hearsong = null;
		CenteredIconButton _delete = null;
		
		public RecordingViewWrapper(View base) {
			_base = base;
		}
		
		CenteredIconButton getShare() {
			if (_share == null)
				_share = _base.findViewById(R.id.btnrecord_share);
			return _share;
		}
		CenteredIconButton getHearsong() {
			if (_hearsong == null)
				_hearsong = _base.findViewById(R.id.btnrecord_hear);
			return _hearsong;
		}
		CenteredIconButton getDelete() {
			if (_delete == null)
				_delete = _base.findViewById(R.id.btnrecord_delete);
			return _delete;
		}
	}
	
	public class RecordInfo{
		public String msongno;
		public String mfilenm;
	}
}
