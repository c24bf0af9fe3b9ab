/*
 * Shows one row per volume with its name and a download button wired to a caller-supplied click
 * listener. Rows are read from an internal list filled by notifyDataSetChanged(ArrayList). The
 * button is tagged with the row index, which getItem or getSelectedRecordInfo turn back into the
 * entry.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.data.VolumeData;

public class VolumeInfoAdapter extends ArrayAdapter<VolumeData>
{
    private static final String TAG = "VolumeInfoAdapter";

    private ArrayList<VolumeData> _mData;
    private Context _mContext;
    private int _mLayoutID;

    private View.OnClickListener _clickListner = null;




    public VolumeInfoAdapter(Context context, int textViewResourceId, View.OnClickListener mClickListener)
    {
        super(context, textViewResourceId);

        this._mContext = context;
        this._mLayoutID = textViewResourceId;
        this._mData = new ArrayList<VolumeData>();
        this._clickListner = mClickListener;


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

    @Override
    public VolumeData getItem(int position)
    {
        return this._mData.get(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(this._mLayoutID, parent, false);
            holder = new ViewHolder();
            holder._volName = convertView.findViewById(R.id.tv_volname);
            holder._down = convertView.findViewById(R.id.btn_voldown);
            holder._info = convertView.findViewById(R.id.btn_volinfo);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //common....
        this._mData.get(position).getAllExist();
        String volumeName = this._mData.get(position).getVolumeName();
        volumeName.substring(volumeName.length()-4, volumeName.length()-1);

        holder._volName.setText(volumeName);

        holder._down.setOnClickListener(this._clickListner);
        // The tag is the adapter position, unlike the real-position tag VolumeAuthAdapter uses, so
        // it is meaningful only against this adapter's current list.
        holder._down.setTag(position);



        return convertView;
    }

    /**
     * Replaces the internal list contents and refreshes; positions already held in button tags
     * then refer to the new list.
     */
    public void notifyDataSetChanged(ArrayList<VolumeData> mVolData)
    {
        this._mData.clear();
        this._mData.addAll(mVolData);

        super.notifyDataSetChanged();
    }
    static class ViewHolder
    {
        TextView _volName;
        Button _down;
        Button _info;

    }
    /**
     * Does the same lookup as getItem; an index outside the current list throws
     * IndexOutOfBoundsException.
     */
    public VolumeData getSelectedRecordInfo(int mPosition)
    {

        return this._mData.get(mPosition);
    }
}
