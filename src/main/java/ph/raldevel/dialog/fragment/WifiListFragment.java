/*
 * Shows device names in a list and reports the tapped name to an ICallbackFragmentToActivity with
 * MSG_SELECT_ITEM; the one button forwards its click to the same callback. The callback comes from
 * the constructor or, failing that, from the host activity in onAttach. The list is kept across
 * re-creation through saved instance state.
 */
package ph.raldevel.dialog.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ph.raldevel.R;
import ph.raldevel.common.Utilities;

/** Shows a list of devices and reports the selected one to the callback.
 * */
public class WifiListFragment extends ListFragment {

	/**
	 * The message code passed as the first argument of callBack when a row is tapped.
	 */
	public static final int MSG_SELECT_ITEM = 0;
	private static final String STATE_DEVICE_LIST = "device_list";
	
	ICallbackFragmentToActivity _callBack = null;
	List<CharSequence> _deviceList = null;
	
	
	/** Used by the system when the fragment is re-created. */
	public WifiListFragment() {
	}

	/**
	 * Both arguments are stored as given; the list is not copied.
	 */
	public WifiListFragment(ArrayList<CharSequence> mDeviceList ,ICallbackFragmentToActivity mCallBack) {
		_deviceList = mDeviceList;
		_callBack = mCallBack;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A callback given in the constructor takes priority. After the system re-creates the
		// fragment with the no-argument constructor, the activity is used if it implements the
		// interface.
		if (_callBack == null && activity instanceof ICallbackFragmentToActivity) {
			_callBack = (ICallbackFragmentToActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the list only when the constructor did not supply one.
		if (_deviceList == null && savedInstanceState != null) {
			_deviceList = savedInstanceState.getCharSequenceArrayList(STATE_DEVICE_LIST);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (_deviceList != null) {
			// The list is copied into a new ArrayList because the Bundle method takes an
			// ArrayList, while the field is typed as List.
			outState.putCharSequenceArrayList(STATE_DEVICE_LIST, new ArrayList<CharSequence>(_deviceList));
		}
	}
	

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_wifilistfragment_layout, null);
        Utilities.setGlobalFont(v);
        
        v.findViewById(R.id.btncommondialogbtn).setSelected(true);
        v.findViewById(R.id.btncommondialogbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_callBack.clickListener(v);
			}
		});
        
        setListAdapter(new ArrayAdapter<CharSequence>(inflater.getContext(), R.layout.row_banjugitext , _deviceList));

        return  v;
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position indexes straight into _deviceList, because the adapter is built over that
		// same list.
		_callBack.callBack(MSG_SELECT_ITEM, _deviceList.get(position).toString());
	}
	
	
}
