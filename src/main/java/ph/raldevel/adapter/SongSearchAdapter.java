/*
 * Binds song search results to an animated expandable list, with one group row per song and
 * exactly one child row of action buttons under it. notifyDataSetChanged(list) takes the new
 * results and also rebuilds the highlight pattern from the search EditText. getGroupView then uses
 * that pattern and each song's search code to mark the matched part of the title or the singer.
 * The single click listener given to the constructor serves the favorite button and all three
 * child buttons, and each carries its group position as its tag. setNetstatus decides the selected
 * state of the child buttons the next time they are bound.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.common.HighLightManager;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.SearchSongData;

public class SongSearchAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    public enum SearchType {TITLE, ARTIST};
    /* layout inflator */
    private LayoutInflater				        _inflater;
    String TAG= SongSearchAdapter.class.getSimpleName();
    Context                                     _context;
    View.OnClickListener                        _clickListener;
    /**
     * Backing list for the groups, refilled in place by notifyDataSetChanged, so a group position
     * is an index into it.
     */
    ArrayList<SearchSongData>                   _songlist;
    EditText                                    _edittext;
    SearchType                                  _searchGubun;
    /**
     * Highlight pattern taken from the EditText; it stays empty until the first
     * notifyDataSetChanged(list) call, and while it is empty or null rows show plain titles and
     * singers.
     */
    String                                      _searchText = "";
    /**
     * Stays 0 until setNetstatus is called; only the value 1 clears the selected state of the
     * child buttons.
     */
    int                                         _netStatus;
    /**
     * Background colors for collapsed and expanded group rows, resolved once in the constructor.
     */
    int                                         _SELECTOR_NONOVER;
    int                                         _SELECTOR_OVER;
    int                                         _COLOR_SONGNO;

    /**
     * Copies the new results into the adapter's own list, so later changes to the caller's list do
     * not reach the rows. It also recomputes the highlight pattern from whatever the EditText
     * holds at this moment. The base notify comes last so the redraw sees both the new list and
     * the new pattern.
     */
    public void notifyDataSetChanged(ArrayList<SearchSongData> mSongData){
        _songlist.clear();
        _songlist.addAll(mSongData);
        String str = _edittext.getText().toString();
        _searchText = HighLightManager.getInstance(_context).getRexStr(str, HighLightManager.REGEX_REPLACE);
        super.notifyDataSetChanged();
    }

    public void setNetstatus(int mstatus){
        _netStatus = mstatus;
    }

    /**
     * mColor is used as given for the song number text, while the two background colors come from
     * resources and stay fixed for the adapter's life.
     */
    public SongSearchAdapter(Context mContext,View.OnClickListener  mOnclicklistener,EditText mEt,SearchType mgubun,int mColor){
        _clickListener = mOnclicklistener;
        _songlist = new ArrayList<>();
        _inflater = LayoutInflater.from(mContext);
        _edittext = mEt;
        _searchGubun = mgubun;
        _context = mContext;
        _SELECTOR_NONOVER   = _context.getResources().getColor(R.color.Transparent);
        _SELECTOR_OVER      = _context.getResources().getColor(R.color.color_lc4);
        _COLOR_SONGNO       = mColor;

    }

    @Override
    public int getGroupCount() {
        return _songlist.size();
    }

    /**
     * Every song has exactly one child, the row of action buttons built in getRealChildView.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewWrapper holder;
        // Reuses the ViewWrapper stored in a recycled row's tag, so the child views are looked up
        // only once per inflated row.
        if(convertView==null){
            convertView = _inflater.inflate(R.layout.row_songinfo, parent, false);
            holder = new ViewWrapper(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewWrapper)convertView.getTag();
        }

        // The background marks the open song: color_lc4 while expanded, transparent while
        // collapsed.
        if (isExpanded) {
            holder.setBackColor(_SELECTOR_OVER);
        } else {
            holder.setBackColor(_SELECTOR_NONOVER);
        }
        holder.get_tvsongno().setText(_songlist.get(groupPosition).getSongno());
        holder.get_tvsongno().setTextColor(_COLOR_SONGNO);
        // The volume number view of the shared row layout is always hidden in search results.
        holder.get_tvvolno().setVisibility(View.GONE);

        if(_searchText == null || _searchText.length() <=0) {
            holder.get_tvtitle().setText(_songlist.get(groupPosition).getSongtitle());
            holder.get_tvsinger().setText(_songlist.get(groupPosition).getSinger());
        } else {
            // The song's search code picks the field that matched. Codes 1, 11, 21 and 31
            // highlight the title, and codes 41, 51, 61 and 71 highlight the singer. Any other
            // code matches no case and sets neither text view. For example, a song with code "41"
            // gets a plain title, and its singer goes through processHighLight with its order
            // text, remove text and the pattern.
            switch (_songlist.get(groupPosition).get_searchgubun().toString()) {
                case "1":
                case "11":
                case "21":
                case "31":
                    holder.get_tvsinger().setText(_songlist.get(groupPosition).getSinger());

                    Spannable str = HighLightManager.getInstance(_context).processHighLight(_songlist.get(groupPosition).getSongtitle(),
                                                                                            _songlist.get(groupPosition).get_searchgubun(),
                                                                                            _songlist.get(groupPosition).get_ordertext(),
                                                                                            _searchText);
                    holder.get_tvtitle().setText(str);
                    break;
                // Unlike the title variant, the singer variant of processHighLight also receives
                // the song's remove text.
                case "41":
                case "51":
                case "61":
                case "71":
                    holder.get_tvtitle().setText(_songlist.get(groupPosition).getSongtitle());
                    Spannable str2 = HighLightManager.getInstance(_context).processHighLight(_songlist.get(groupPosition).getSinger(),
                                                                                             _songlist.get(groupPosition).get_searchgubun(),
                                                                                             _songlist.get(groupPosition).get_ordertext(),
                                                                                             _songlist.get(groupPosition).get_removeText(),
                                                                                             _searchText);
                    holder.get_tvsinger().setText(str2);
                    break;
            }
        }
        // The tag carries the group position to the shared listener. It is set on every bind
        // because a recycled row may now show a different song.
        holder.get_btnfavo().setOnClickListener(_clickListener);
        holder.get_btnfavo().setTag(groupPosition);
        // Both buttons are made non-focusable so they do not take focus from the row, which in an
        // Android list would keep the row itself from receiving clicks and expanding.
        holder.get_btnfavo().setFocusable(false);
        holder.get_songType().setFocusable(false);


        // The selected state is set in both branches so a recycled row does not keep another
        // song's favorite look.
        if(_songlist.get(groupPosition).getLoveFlag() == ListSongData.LoveFlag.USE) {
            holder.get_btnfavo().setSelected(true);
        }else{
            holder.get_btnfavo().setSelected(false);
        }

        // set song type image
        if(_songlist.get(groupPosition).get_themeCode().equalsIgnoreCase("d")) {

            // Theme code "d", matched case-insensitively, picks the duet icon set. For example,
            // theme "D" with song type "Chorus" gets s02_list_but_chorus_duet. An unknown type
            // still gets the plain duet icon, so every duet song shows an icon.
            if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("rs")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_rs_duet);
            } else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("chorus")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_chorus_duet);
            } else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("multiplex")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_mp_duet);
            }  else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("mtv")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_mtv_duet);
            }  else{
                holder.get_songType().setImageResource(R.drawable.s02_list_but_duet);
            }
            holder.get_songType().setVisibility(View.VISIBLE);
        }else{
            // Outside the duet theme, only the four known song types get an icon and any other
            // type hides it. Each branch sets visibility itself because the recycled row may have
            // been hidden before.
            if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("rs")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_rs);
                holder.get_songType().setVisibility(View.VISIBLE);
            } else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("chorus")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_chorus);
                holder.get_songType().setVisibility(View.VISIBLE);
            } else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("multiplex")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_mp);
                holder.get_songType().setVisibility(View.VISIBLE);
            } else if (_songlist.get(groupPosition).getsongtype().equalsIgnoreCase("mtv")) {
                holder.get_songType().setImageResource(R.drawable.s02_list_but_mtv);
                holder.get_songType().setVisibility(View.VISIBLE);
            } else {
                holder.get_songType().setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _songlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is a constant placeholder; the child row needs only the group position.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; their buttons take the clicks instead.
        return false;
    }

    /**
     * Holds the group row's child views, found once when the row is inflated and kept in the row's
     * tag.
     */
    static private class ViewWrapper{
        RelativeLayout 		_background 	=	null;
        TextView 		    _tvsongno	    =	null;
        TextView            _tvvolno        =   null;
        TextView 		    _tvsinger	    =	null;
        TextView    		_tvtitle 	    = 	null;
        ImageButton         _btnfavo        =   null;
        ImageButton         _songType       =   null;

        public ViewWrapper(View mLayout){
            _background = mLayout.findViewById(R.id.linbackground);
            _tvsongno   = mLayout.findViewById(R.id.txtsongno);
            _tvvolno    = mLayout.findViewById(R.id.txtvolno);
            _tvsinger   = mLayout.findViewById(R.id.txtsinger);
            _tvtitle    = mLayout.findViewById(R.id.txttitle);
            _btnfavo    = mLayout.findViewById(R.id.btnfavo);
            _songType    = mLayout.findViewById(R.id.songtype);
        }

        public void setBackColor(int mcolor){
            _background.setBackgroundColor(mcolor);
        }

        public TextView get_tvsongno() {
            return _tvsongno;
        }

        public TextView get_tvvolno() {
            return _tvvolno;
        }

        public void set_tvsongno(TextView _tvsongno) {
            this._tvsongno = _tvsongno;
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

        public ImageButton get_songType(){ return _songType; }

        public void set_songType(ImageButton mSongType){ _songType = mSongType; }

    }

    /**
     * Holds the three action buttons of a child row, found once at inflation and kept in the row's
     * tag.
     */
    static private class ViewChildWrapper{
        CenteredIconButton     _btnstart       =   null;
        CenteredIconButton     _btnreserve     =   null;
        CenteredIconButton     _btnfirst       =   null;

        public ViewChildWrapper(View mLayout){
            _btnstart       = mLayout.findViewById(R.id.btnstart);
            _btnreserve     = mLayout.findViewById(R.id.btnreserve);
            _btnfirst       = mLayout.findViewById(R.id.btnfirstre);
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


    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewChildWrapper holder;
        if(convertView==null){
            convertView = _inflater.inflate(R.layout.row_songinfo_child, parent, false);
            holder = new ViewChildWrapper(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewChildWrapper)convertView.getTag();
        }
        // Only a status of 1 leaves the buttons unselected; any other value, including the initial
        // 0, selects all three.
        boolean temp = true;
        if(_netStatus==1){
            // 연결
            temp = false;
        }else{
            // 미연결
            temp = true;
        }
        holder.get_btnstart().setSelected(temp);
        holder.get_btnreserve().setSelected(temp);
        holder.get_btnfirst().setSelected(temp);
        holder.get_btnstart().setOnClickListener(_clickListener);
        holder.get_btnreserve().setOnClickListener(_clickListener);
        holder.get_btnfirst().setOnClickListener(_clickListener);
        // All three buttons share one listener and the same position tag, so only the view itself
        // tells the listener which action was pressed.
        holder.get_btnstart().setTag(groupPosition);
        holder.get_btnreserve().setTag(groupPosition);
        holder.get_btnfirst().setTag(groupPosition);

        return convertView;
    }
}
