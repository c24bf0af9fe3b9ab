/*
 * Shows a Wi-Fi SSID and password in a dialog that only its confirm button closes; the tap
 * dismisses the dialog, then passes the button and the request code to the caller's
 * CallBackListener. Both texts must be set with setMsgText_ssid and setMsgText_password before the
 * view is created, because setSytle copies them into the views during onCreateView. A static flag
 * lets only one instance be shown at a time in the process.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ph.raldevel.R;
import ph.raldevel.common.Utilities;
import ph.raldevel.listener.OnSingleClickListener;

public class WifiInfoDialog extends DialogFragment {
	private static final String TAG = "AlertDialog";

	/**
	 * mClickListner : Click 함수 mReqCode : Click 식별 변수
	 * 
	 * **/

	public WifiInfoDialog(final View.OnClickListener mClickListner) {
	}

	/**
	 * Static, so shared by every instance: set in show, cleared in dismiss.
	 */
	private static boolean _alreadyShow = false;

	private CallBackListener _clickListner = null;
	int _reqCode = 0;
	int _alertFlag = 0;
	int _visibleLeft;
	int _visibleMid;
	int _visibleRight;

	String _msgText_ssid;
	String _msgText_password;

	TextView _tvMsg_ssid;
	TextView _tvMsg_password;

	Button _btnconfirm;

	Object _rightBtnTag = null;

	// 콜백
	public interface CallBackListener {
		public void onClick(final View v, final int reqCode);
	}

	public WifiInfoDialog() {
		super();
	}

	/**
	 * The request code comes back unchanged with each click so one listener can tell several
	 * dialogs apart.
	 */
	public WifiInfoDialog(final CallBackListener mClickListener, final int mReqCode) {
		super();
		_clickListner = mClickListener;
		_reqCode = mReqCode;
	}

	OnSingleClickListener _mclickListener = new OnSingleClickListener() {
		public void onSingleClick(View v) {
			// Dismisses first, so the callback runs with the dialog already closing; a missing
			// callback was already handled in onActivityCreated.
			dismiss();
			_clickListner.onClick(v, _reqCode);
		}
	};

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 백그라운드
		// Fragment-level non-cancelable blocks back presses; with outside touches ignored too, the
		// confirm button is the only way out.
		setCancelable(false);
		return dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		// Dialog 출력 내용
		View view = inflater.inflate(R.layout.dialog_wifiinfo, container, false); // Dialog

		Utilities.setGlobalFont(view); // Font

		_tvMsg_ssid = view.findViewById(R.id.wifiinfo_ssid);
		_tvMsg_password = view.findViewById(R.id.wifiinfo_password);
		_btnconfirm = view.findViewById(R.id.btn_wifiinfo_confirm);
		_btnconfirm.setOnClickListener(_mclickListener);

		setSytle();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		// Without a callback the dialog cannot report clicks, so close it
		if (this._clickListner == null)
			dismiss();

	}

	// 화면에서 중복 객체 방지를 위한 기능구현
	@Override
	public void show(FragmentManager manager, String tag) {
		// A second show while one dialog is up is ignored, even from another instance or with
		// another tag.
		if (_alreadyShow)
			return;
		_alreadyShow = true;
		super.show(manager, tag);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared after super.dismiss so the next show is accepted again.
		_alreadyShow = false;
	}

	public void setSytle() {
		_tvMsg_ssid.setText(_msgText_ssid);
		_tvMsg_password.setText(_msgText_password);
	}

	public void setMsgText_ssid(String mText) {
		this._msgText_ssid = mText;
	}
	public void setMsgText_password(String mText) {
		 this._msgText_password = mText;
	}

}
