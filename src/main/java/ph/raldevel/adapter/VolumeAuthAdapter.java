/*
 * Builds one row per volume entry with the volume name, a status text and buttons whose icons and
 * labels follow the entry's three Y/N authorization flags and its download option. The caller
 * passes one click listener, which is attached to all four buttons in every row. Each button is
 * tagged with the entry's real position, so that listener can tell which entry was pressed. Data
 * arrive only through notifyDataSetChanged(ArrayList), which replaces the internal list that
 * getCount, getPosition and getView read; the superclass is built with no items.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.common.CommonCONST;
import ph.raldevel.data.VolumeData;

public class VolumeAuthAdapter extends ArrayAdapter<VolumeData>
{
    private static final String TAG = "VolumeAuthAdapter";

    private ArrayList<VolumeData> _mData;
    private Context _mContext;
    private int _mLayoutID;
    private LayoutInflater _inflater;


    /**
     * Shared by every button in every row; handlers tell rows apart by the Integer tag set in
     * getView.
     */
    View.OnClickListener _clickListener = null;

    //color....
    int _SELECTOR_NONOVER = 0;
    int _SELECTOR_OVER = 0;
    /**
     * Icons are loaded once in the constructor, and the same Drawable instances are shared by
     * every row's buttons.
     */
    Drawable _DOWNLOAD = null;
    Drawable _UPDATE = null;
    Drawable _DELETE = null;
    Drawable _SUPPLY = null;
    Drawable _BUY = null;
    int _netStatus;


    /**
     * The superclass gets no item list. The listener and every color and drawable are captured
     * here, so resources are resolved once per adapter rather than once per row.
     */
    public VolumeAuthAdapter(Context context, int textViewResourceId,  View.OnClickListener mclickListener)
    {
        super(context, textViewResourceId);

        this._mContext = context;
        this._mLayoutID = textViewResourceId;
        this._mData = new ArrayList<VolumeData>();
        this._inflater = LayoutInflater.from(context);
        this._clickListener = mclickListener;

        _SELECTOR_NONOVER = this._mContext.getResources().getColor(R.color.Transparent);
        _SELECTOR_OVER = this._mContext.getResources().getColor(R.color.color_lc4);
        _DOWNLOAD = this._mContext.getResources().getDrawable(R.drawable.s06_nssupply_icon_download);
        _UPDATE = this._mContext.getResources().getDrawable(R.drawable.s06_nssupply_icon_update);
        _DELETE = this._mContext.getResources().getDrawable(R.drawable.s06_nssupply_icon_delete);
        _SUPPLY = this._mContext.getResources().getDrawable(R.drawable.s06_nssupply_icon_supply);
        _BUY = this._mContext.getResources().getDrawable(R.drawable.s06_nssupply_icon_buy);
    }
    /**
     * Copies the given entries into the internal list in place of the old ones, then triggers a
     * refresh; a null argument throws from addAll.
     */
    public void notifyDataSetChanged(ArrayList<VolumeData> mSongData)
    {
        this._mData.clear();
        this._mData.addAll(mSongData);

        super.notifyDataSetChanged();
    }


    public void setNetstatus(int mNetstatus)
    {
        this._netStatus = mNetstatus;
    }
    public int getCount()
    {
        return this._mData.size();
    }

    @Override
    public int getPosition(VolumeData item)
    {
        return this._mData.indexOf(item);
    }
    /**
     * Visibility of the status text and the auth button is set on both paths below, because a
     * recycled row arrives carrying the previous entry's state.
     */
    @Override
    public View getView(final int Position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(this._mLayoutID, parent, false);
            holder = new ViewHolder();
            holder._volName = convertView.findViewById(R.id.tv_volname);
            holder._banAuthinfo = convertView.findViewById(R.id.tv_banAuthVolInfo);
            holder._auth = convertView.findViewById(R.id.btn_volauth);
            holder._down = convertView.findViewById(R.id.btn_voldown);
            holder._btn_indexdown = convertView.findViewById(R.id.btnauth_buycode);
            holder._btn_listdown = convertView.findViewById(R.id.btnauth_dowonload_list);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //common....
        CommonCONST.VolDownOption _volDownOpt = this._mData.get(Position).getAllExist();
        String volumeName = this._mData.get(Position).getVolumeName();
        String mAuthCode =  this._mData.get(Position).get_serverAuthYN();
        String mAuthFlag =  this._mData.get(Position).get_banAuthYN();
        String mVolFlag = this._mData.get(Position).get_banVolYN();
        int realpossition = this._mData.get(Position).getRealposition();


        holder._volName.setText(volumeName);

        holder._auth.setOnClickListener(this._clickListener);
        holder._down.setOnClickListener(this._clickListener);
        holder._btn_indexdown.setOnClickListener(this._clickListener);
        holder._btn_listdown.setOnClickListener(this._clickListener);

        // The tag is the entry's own getRealposition value, not the row index, so handlers receive
        // whatever position the entry carries even when it differs from where the row sits.
        holder._auth.setTag(realpossition);
        holder._down.setTag(realpossition);
        holder._btn_indexdown.setTag(realpossition);
        holder._btn_listdown.setTag(realpossition);


        // All three flags Y is the finished state. A filter flag of V still offers a Volume SUPPLY
        // button; any other filter flag hides the button and shows Complete.
        if( mAuthCode.equals("Y") && mAuthFlag.equals("Y") && mVolFlag.equals("Y"))
        {
            if(this._mData.get(Position).get_filterflag().equals("V"))
            {
                holder._banAuthinfo.setVisibility(View.INVISIBLE);
                holder._auth.setVisibility(View.VISIBLE);
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY,null,null,null);
                holder._auth.setText("Volume \n SUPPLY");
            }
            //구매Flag가 완료인경우...
            else
            {
                holder._banAuthinfo.setVisibility(View.VISIBLE);
                holder._auth.setVisibility(View.INVISIBLE);
                holder._banAuthinfo.setText("Complete");
            }
        }
        else
        {
            // With each flag either Y or N, every remaining combination reaches one branch below.
            // A server flag of Y labels the button Update and N labels it Transfer to Grand
            // Videoke, always with the supply icon.
            holder._banAuthinfo.setVisibility(View.INVISIBLE);
            holder._auth.setVisibility(View.VISIBLE);

            //서버인증키가 존재하며, 단말인증키가 존재하지 않는 경우
            if(mAuthCode.equals("Y") && mAuthFlag.equals("N") && mVolFlag.equals("N"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Update");
            }
            //서버인증키 Flag와 단말의 인증키 & 볼륨 Flag가 다른경우....
            else if(mAuthCode.equals("Y") && mAuthFlag.equals("Y") && mVolFlag.equals("N"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Update");
            }
            else if(mAuthCode.equals("Y") && mAuthFlag.equals("N") && mVolFlag.equals("Y"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Update");
            }
            //모두 N
            else if(mAuthCode.equals("N") && mAuthFlag.equals("N") && mVolFlag.equals("N"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Transfer to Grand Videoke");
            }
            else if(mAuthCode.equals("N") && mAuthFlag.equals("N") && mVolFlag.equals("Y"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Transfer to Grand Videoke");
            }
            else if(mAuthCode.equals("N") && mAuthFlag.equals("Y"))
            {
                holder._auth.setCompoundDrawablesWithIntrinsicBounds(this._SUPPLY, null, null, null);
                holder._auth.setText("Transfer to Grand Videoke");
            }
        }

        // The second button follows only the download option. _NONE shows DELETE whatever the
        // flags are. _DOWN shows the download icon and _UPDATE the update icon, both labelled
        // Download Volume.
        if(_volDownOpt ==  CommonCONST.VolDownOption._NONE)
        {
            if( mAuthCode.equals("Y") && mAuthFlag.equals("Y") && mVolFlag.equals("Y"))
            {
                    //Button을 삭제로 표시해준다.
                    holder._down.setCompoundDrawablesWithIntrinsicBounds(this._DELETE,null,null,null);
                    holder._down.setText("DELETE");
            }
            else
            {
                holder._down.setCompoundDrawablesWithIntrinsicBounds(this._DELETE,null,null,null);
                holder._down.setText("DELETE");
            }
        }
        else if(_volDownOpt == CommonCONST.VolDownOption._DOWN)
        {
            holder._down.setCompoundDrawablesWithIntrinsicBounds(this._DOWNLOAD, null, null, null);
            holder._down.setText("Download\nVolume");
        }
        else if(_volDownOpt == CommonCONST.VolDownOption._UPDATE)
        {
            holder._down.setCompoundDrawablesWithIntrinsicBounds(this._UPDATE, null, null, null);
            holder._down.setText("Download\nVolume");
        }


        return convertView;
    }

    /**
     * Caches the row's child views as the convertView tag, so recycled rows skip the lookups.
     */
    static class ViewHolder
    {
        TextView _volName;
        TextView _banAuthinfo;
        Button _auth;
        Button _down;
        //단말에서 Index다운받기 & 곡리스트(코드area) 다운받기
        Button _btn_indexdown = null;
        Button _btn_listdown = null;


    }
}
