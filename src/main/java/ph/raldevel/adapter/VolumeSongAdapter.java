/*
 * Lists the songs of a volume; each row shows a song number, singer, title and an icon for the
 * song type. getView recycles rows through a ViewWrapper that looks up every child view once, when
 * the row is inflated. It then binds the text, hides the volume number and favorite button, and
 * picks the type icon from the theme code and song type. The list is held internally and replaced
 * through notifyDataSetChanged(ArrayList), and getCount, getItem and getPosition all read it.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.data.ListSongData;

public class VolumeSongAdapter extends ArrayAdapter<ListSongData>
{

    /**
     * Separate from the superclass's own storage, which the constructor leaves empty, so only this
     * list decides the row count.
     */
    private ArrayList<ListSongData> _songlist;
    private Context _mContext;
    private int _mLayoutID;
    public VolumeSongAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
        this._mContext = context;
        this._mLayoutID = textViewResourceId;
        this._songlist = new ArrayList<ListSongData>();
    }


    public int getCount()
    {
        return this._songlist.size();
    }
    @Override
    public int getPosition(ListSongData item)
    {
        return this._songlist.indexOf(item);
    }
    @Override
    public ListSongData getItem(int position)
    {
        return this._songlist.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewWrapper _wrapper = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(this._mLayoutID, parent, false);
            _wrapper = new ViewWrapper(convertView);
            convertView.setTag(_wrapper);
        }
        else
        {
            _wrapper = (ViewWrapper) convertView.getTag();
        }



        _wrapper.get_tvsongno().setText(_songlist.get(position).getSongno());
        _wrapper.get_tvvolno().setVisibility(View.GONE);
        _wrapper.get_tvsinger().setText(_songlist.get(position).getSinger());
        _wrapper.get_tvtitle().setText(_songlist.get(position).getSongtitle());
        _wrapper.get_tvsongno().setText(_songlist.get(position).getSongno());
        _wrapper.get_btnfavo().setVisibility(ImageButton.INVISIBLE);
        // A non-focusable type button can't take focus from the list row, so taps on the row still
        // reach the list's item-click handling.
        _wrapper.get_songType().setFocusable(false);


        // Theme code d, in any case, picks the duet icon set and always shows the icon, with a
        // plain duet icon for types not listed; e.g. theme D with type MTV gives the duet MTV
        // icon. The theme code and song type must be non-null, since equalsIgnoreCase is called on
        // them.
        if(_songlist.get(position).get_themeCode().equalsIgnoreCase("d"))
        {
            if(_songlist.get(position).getsongtype().equalsIgnoreCase("rs"))
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_rs_duet);
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("chorus"))
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_chorus_duet);
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("multiplex"))
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mp_duet);
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("mtv"))
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mtv_duet);
            else
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_duet);
            _wrapper.get_songType().setVisibility(View.VISIBLE);
        }
        else //solo
        {
            // Any other theme code uses the solo icons. A type other than rs, chorus, multiplex or
            // mtv sets the icon to GONE, which removes it from layout; e.g. type karaoke under
            // theme s shows no icon.
            if(_songlist.get(position).getsongtype().equalsIgnoreCase("rs"))
            {
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_rs);
                _wrapper.get_songType().setVisibility(View.VISIBLE);
            }
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("chorus"))
            {
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_chorus);
                _wrapper.get_songType().setVisibility(View.VISIBLE);
            }
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("multiplex"))
            {
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mp);
                _wrapper.get_songType().setVisibility(View.VISIBLE);
            }
            else if(_songlist.get(position).getsongtype().equalsIgnoreCase("mtv"))
            {
                _wrapper.get_songType().setImageResource(R.drawable.s02_list_but_mtv);
                _wrapper.get_songType().setVisibility(View.VISIBLE);
            }
            else
                _wrapper.get_songType().setVisibility(View.GONE);

        }


        return convertView;
    }


    /**
     * Copies the new songs into the internal list in place of the old ones, then refreshes the
     * bound views.
     */
    public void notifyDataSetChanged(ArrayList<ListSongData> mVolData)
    {
        this._songlist.clear();
        this._songlist.addAll(mVolData);
        super.notifyDataSetChanged();
    }
    /**
     * Created once per inflated row and stored as its tag. The constructor does every findViewById
     * up front, so the getters only return cached views.
     */
    private  static class ViewWrapper
    {

        RelativeLayout _background = null;
        TextView _tvsongno = null;
        TextView _tvvolno = null;
        TextView _tvsinger = null;
        TextView _tvtitle = null;
        ImageButton _btnfavo = null;
        ImageButton _songType = null;

        public  ViewWrapper(View mLayout)
        {
            _background = mLayout.findViewById(R.id.linbackground);
            _tvsongno = mLayout.findViewById(R.id.txtsongno);
            _tvvolno = mLayout.findViewById(R.id.txtvolno);
            _tvsinger = mLayout.findViewById(R.id.txtsinger);
            _tvtitle = mLayout.findViewById(R.id.txttitle);
            _btnfavo = mLayout.findViewById(R.id.btnfavo);
            _songType = mLayout.findViewById(R.id.songtype);
        }
        /**
         * Paints the row background layout found by the id linbackground.
         */
        public void setBackColor(int mcolor)
        {
            _background.setBackgroundColor(mcolor);
        }

        public TextView get_tvsongno() {
            return _tvsongno;
        }

        public TextView get_tvvolno() {
            return _tvvolno;
        }

        /**
         * The setters replace a cached view, so later getView binds write to the replacement
         * instead of the inflated child.
         */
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

        public ImageButton get_songType() {
            return _songType;
        }

        public void set_songType(ImageButton _songType) {
            this._songType = _songType;
        }
    }

}
