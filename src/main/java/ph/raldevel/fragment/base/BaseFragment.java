/*
 * Stores the host activity, cast to MainActivity, in onCreate so subclasses can use it in later
 * lifecycle methods.
 */
package ph.raldevel.fragment.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ph.raldevel.MainActivity;

public class BaseFragment extends Fragment {

	protected MainActivity _mainActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		_mainActivity = (MainActivity)getActivity();
		
		super.onCreate(savedInstanceState);
	}

}
