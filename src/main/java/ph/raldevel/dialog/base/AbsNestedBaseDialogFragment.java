package ph.raldevel.dialog.base;

import android.os.Bundle;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.fragment.base.BaseFragment;

/**
 * Base for the pages inside a pop-up menu dialog. They take service, socket and connection updates
 * and are told when they are selected.
 */
public abstract class AbsNestedBaseDialogFragment extends BaseFragment {

	/**
	 * Defaults: not initially selected, connection change pending. Only the first flag has a public
	 * setter.
	 */
	protected boolean _isIniSelectedMe = false;
	protected boolean _changeConStatus = true;

	public abstract void refreshConnectionStatus(int command);

	public abstract void recieveFromService(int command, Object param);

	public abstract void recieveFromSocket(int what, AbsSocketClientManager.CallBackData data);

	public abstract void selectedMe();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TjLog.d("AbsNestedBaseDialogFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	public void set_isIniSelectedMe(boolean mIniSelectedMe) {
		this._isIniSelectedMe = mIniSelectedMe;
	}
}
