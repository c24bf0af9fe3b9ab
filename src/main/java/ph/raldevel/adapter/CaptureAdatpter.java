/*
 * Backs an animated expandable list of captured images. Each group row shows a file name and
 * bitmap from a ListCaptureData entry, and each group has exactly one child row holding share,
 * view and delete buttons. All three buttons share the single click listener given to the
 * constructor and carry a CaptureInfo tag, so the listener can learn which group, image path and
 * file name was pressed. Row views are recycled through tagged holder objects that look up their
 * child views once.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.data.ListCaptureData;

public class CaptureAdatpter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	ImageButton _delete;
	ImageButton _hearsong;
	ImageButton _share;

    String tag = "CaptureAdatpter";

	Context _context;
	LayoutInflater _inf;
	ArrayList<ListCaptureData> _list;
	
	/**
	 * Background colors resolved once in the constructor; getGroupView paints expanded groups with
	 * _SELECTOR_OVER and collapsed ones with _SELECTOR_NONOVER.
	 */
	int _SELECTOR_NONOVER, _SELECTOR_OVER;
	
	public CaptureAdatpter(Context c, int aLayout, ArrayList<ListCaptureData> groups, int achildLayout, View.OnClickListener mClickListener){
		_context = c;
		_inf = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
		_list = groups;
		_nLayout = aLayout;
		_nchildLayout = achildLayout;
		_clickListner = mClickListener;
		 _SELECTOR_NONOVER = c.getResources().getColor(R.color.Transparent);
		 _SELECTOR_OVER= c.getResources().getColor(R.color.color_lc4);
		
	};
	
	/**
	 * Field initializers run before the constructor body wherever they appear in the class, so the
	 * constructor overwrites these zeros with the layout ids it receives.
	 */
	int _nLayout = 0;
	int _nchildLayout = 0;

	/**
	 * Takes the caller's list by reference, so later changes the caller makes to that list appear
	 * on the next redraw.
	 */
	public void notifyDataSetChanged(ArrayList<ListCaptureData> mData){

		_list = mData;
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return _list.size();
	}

	/**
	 * Every group has exactly one child, the action row shown beneath each capture.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return 1;
	}	

	@Override
	public Object getGroup(int groupPosition) {
		return _list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewWrapper wrap = null;
		if(convertView == null) {
			convertView = _inf.inflate(_nLayout, parent, false);
			wrap = new ViewWrapper(convertView);
			convertView.setTag(wrap);
		} else {
			wrap = (ViewWrapper)convertView.getTag();
		}		
		
		// Both branches set the color because a recycled view keeps the background of the group it
		// last showed.
		if(isExpanded){
			wrap.getRelative().setBackgroundColor(_SELECTOR_OVER);
		}			
		else{
			wrap.getRelative().setBackgroundColor(_SELECTOR_NONOVER);
		}			
		
		
		wrap.getFilename().setText(_list.get(groupPosition).get_filename());
		
		Bitmap bitmap = _list.get(groupPosition).getBitmap();
		wrap.getImage().setImageBitmap(bitmap);
		
		return convertView;
	}

	
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CaptureViewWrapper wrap = null;
		if(convertView == null) {
			convertView = _inf.inflate(_nchildLayout, parent, false);
			wrap = new CaptureViewWrapper(convertView);
			convertView.setTag(wrap);
		} else {
			wrap = (CaptureViewWrapper)convertView.getTag();
		}

        // A fresh CaptureInfo is built on every bind and set as the tag of all three buttons. This
        // replaces any tag left from another group when the view is recycled.
        CaptureInfo cInfo = new CaptureInfo();
        cInfo.mposition= groupPosition;
        cInfo.mfilepath=_list.get(groupPosition).get_imagepath();
        cInfo.mfilenm=_list.get(groupPosition).get_filename();

        wrap.getShare().setOnClickListener(_clickListner);
        wrap.getShare().setTag(cInfo);

        wrap.getViewcapture().setOnClickListener(_clickListner);
        wrap.getViewcapture().setTag(cInfo);

        wrap.getDelete().setOnClickListener(_clickListner);
        wrap.getDelete().setTag(cInfo);

        return convertView;
	}

    /**
     * Starts as null before the constructor runs, and the constructor then replaces it with the
     * listener passed in.
     */
    private View.OnClickListener _clickListner = null;
    public class CaptureInfo{
        public int mposition;
        public String mfilepath;
        public String mfilenm;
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
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

		
	/**
	 * Each getter calls findViewById only on its first use and returns the cached view afterwards.
	 * The holder lives in the row's tag, so each inflated view does the lookup once.
	 */
	private static class ViewWrapper {
		View _base = null;
		RelativeLayout _background = null;
		View _rowview = null;
		ImageView _viescapture_ic = null;
		TextView _tvfilename = null;
		
		ViewWrapper(View base) {
			_base = base;
		}
		
		RelativeLayout getRelative(){
			if(_background == null)
				_background = _base.findViewById(R.id.linbackground);
			return _background;
		}

		ImageView getImage(){
			if(_viescapture_ic == null)
				_viescapture_ic = _base.findViewById(R.id.viescapture_ic);
			return _viescapture_ic;
		}
		
		TextView getFilename(){
			if(_tvfilename == null)
				_tvfilename = _base.findViewById(R.id.tv_filename);
			return _tvfilename;
		}
		
	}

    /**
     * Uses the same lazy, cached lookup as ViewWrapper, applied to the three buttons of the child
     * row.
     */
    public static class CaptureViewWrapper {
        View _base = null;
        CenteredIconButton _share = null;
        CenteredIconButton _viewcapture = null;
        CenteredIconButton _delete = null;

        public CaptureViewWrapper(View base){
            _base = base;
        }

        CenteredIconButton getShare(){
           if(_share == null)
               _share = _base.findViewById(R.id.btncapture_share);
            return _share;
	    }

        CenteredIconButton getViewcapture(){
            if(_viewcapture == null)
                _viewcapture = _base.findViewById(R.id.btncapture_view);
            return _viewcapture;
        }

        CenteredIconButton getDelete(){
            if(_delete ==  null)
                _delete = _base.findViewById(R.id.btncapture_delete);
            return _delete;
        }

    }
	
}
