/*
 * Abstract base for fragments that must react to connection changes, service commands, socket
 * callbacks and being selected. Subclasses implement those four hooks and may use the three
 * protected flags. The lifecycle overrides only add logging, which comes before the parent call in
 * the teardown methods.
 */
package ph.raldevel.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

public abstract class AbsNestedBaseFragment extends BaseFragment {


	/**
	 * Written only through set_isIniSelectedMe; nothing in this class reads it.
	 */
	protected boolean _isIniSelectedMe = false;
	protected boolean _changeConStatus = true;
	/**
	 * _changeConStatus starts true and _destroyflag false; no code here changes either.
	 */
	protected boolean _destroyflag = false;
	
	public abstract void refreshConnectionStatus(int command); 
	public abstract void recieveFromService(int command, Object param);
	
	public abstract void recieveFromSocket(int what, AbsSocketClientManager.CallBackData data);
	
	public abstract void selectedMe();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TjLog.d("AbsNestedBaseFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TjLog.d("AbsNestedBaseFragment", "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		TjLog.d("AbsNestedBaseFragment", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		TjLog.d("AbsNestedBaseFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}





	/**
	 * Stores the flag as given; no other work is done.
	 */
	public void set_isIniSelectedMe(boolean mIniSelectedMe) {
		this._isIniSelectedMe = mIniSelectedMe;
	}
}
