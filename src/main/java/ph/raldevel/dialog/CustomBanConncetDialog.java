/*
 * A non-cancelable connection dialog with four pages: QR-ready, connecting, finished and error.
 * Each page swaps the background image, center image, message and button label. The constructor
 * stores the host MainActivity, the starting page and an optional hotspot configuration. onCreate
 * loads every drawable and string once, and onStart draws the starting page. After that,
 * receiverFromService drives page changes by storing the new page in _viewpageno before calling
 * showView, and the button handler acts on that stored page. nextView redraws a page without
 * changing _viewpageno.
 */
package ph.raldevel.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.MsgManager;
import ph.raldevel.net.WifiP2pManagerService;

public class CustomBanConncetDialog extends ProgressDialog {

	private static final String tag = "CustomBanConncetDialog";

	/**
	 * Page numbers shared by showView and the button handler; a page number outside 0 to 3 draws
	 * nothing and leaves the views as they were.
	 */
	private final int CON_QR_READY = 0;
	private final int CON_ING = 1;
	private final int CON_FINISH = 2;
	private final int CON_ERR = 3;

	/**
	 * Page the button handler dispatches on; written by the constructor and by
	 * receiverFromService, never by nextView.
	 */
	private int _viewpageno = 0;

	ViewFlipper _vfbanconnect;
	ImageView _ivbanconnect_background;
	ImageView _ivbanconnect_center;
	Drawable _ivbanconnect_center_qr_ready;
	Drawable _ivbanconnect_center_ing;
	Drawable _ivbanconnect_center_finish;
	Drawable _ivbanconnect_center_err;
	Drawable _ivbanconnect_background_qr_ready;
	Drawable _ivbanconnect_background_ing;
	Drawable _ivbanconnect_background_finish;
	Drawable _ivbanconnect_background_err;
	/**
	 * Filled from resources in onCreate; the QR-ready message is rebuilt each time that page is
	 * shown, because it depends on _wifiApConfig.
	 */
	String _tvbanconnect_msg_qr_ready = "";
	String _tvbanconnect_msg_ing = "";
	String _tvbanconnect_msg_finish = "";
	/**
	 * Loaded in onCreate and replaceable through errMsg; a value set by errMsg before the first
	 * show is overwritten when onCreate runs.
	 */
	String _tvbanconnect_msg_err;
	String _btnbanconnect_msg_qr_ready = "";
	String _btnbanconnect_msg_ing = "";
	String _btnbanconnect_msg_finish = "";
	String _btnbanconnect_msg_err;
	TextView _tvbanconnect_msg;
	Button _btnbanconnect_btn;
	AnimationDrawable _anicenter;

	/**
	 * Cast from the constructor's context, so the dialog can only be built with a MainActivity and
	 * throws ClassCastException otherwise.
	 */
	MainActivity _Context;

	/**
	 * Hotspot settings shown on the QR-ready page; null selects the generic text and sends a
	 * status-2 update to the QR-ready page instead of the connecting page.
	 */
	WifiConfiguration _wifiApConfig = null;

	/**
	 * Reset to 0 in onCreate; otherwise only read and written through get_dialogstate and
	 * set_dialogstate.
	 */
	private int _dialogstate = 0;
	boolean nfcflag = false;

	public interface CallBackListener {

		void onClick(View v, int viewpageno);
	}

	public CustomBanConncetDialog(Context context, int mViewpageNo,
			WifiConfiguration wifiApConfig) {
		super(context);

		_Context = (MainActivity) context;
		this._viewpageno = mViewpageNo;
		this._wifiApConfig = wifiApConfig;
	}

	public CustomBanConncetDialog(Context context, int mViewpageNo) {
		this(context, mViewpageNo, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		_dialogstate = 0;
		// With both cancel paths closed, the dialog leaves the screen only through dismiss from
		// the button handler or from receiverFromService.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_banconnect);

		_ivbanconnect_background = findViewById(R.id.ivbanconnect_background);
		_ivbanconnect_center = findViewById(R.id.ivbanconnect_center);
		_tvbanconnect_msg = findViewById(R.id.tvbanconnect_msg);

		_btnbanconnect_btn = findViewById(R.id.btnbanconnect_btn);
		_btnbanconnect_btn.setOnClickListener(_mclickListener);

		// Only the connecting and finished pages get a center image, and showView casts it to
		// AnimationDrawable, so those two resources must stay animation lists; null clears the
		// center on the other pages.
		_ivbanconnect_center_qr_ready = null;
		_ivbanconnect_center_ing = _Context.getResources().getDrawable(
				R.drawable.ani_s00_connect_ing);
		_ivbanconnect_center_finish = _Context.getResources().getDrawable(
				R.drawable.ani_s00_connect_ok);
		_ivbanconnect_center_err = null;

		_ivbanconnect_background_qr_ready = _Context.getResources()
				.getDrawable(R.drawable.s00_connect_device_standby);
		_ivbanconnect_background_ing = _Context.getResources().getDrawable(
				R.drawable.s00_connect_device_ing);
		_ivbanconnect_background_finish = _Context.getResources().getDrawable(
				R.drawable.s00_connect_device_ok);
		_ivbanconnect_background_err = _Context.getResources().getDrawable(
				R.drawable.s00_connect_device_fail);

		_tvbanconnect_msg_qr_ready = "";
		_tvbanconnect_msg_ing = _Context.getResources().getString(
				R.string.strconnectdialog_text_ing);
		_tvbanconnect_msg_finish = _Context.getResources().getString(
				R.string.strconnectdialog_text_finish);
		_tvbanconnect_msg_err = _Context.getResources().getString(
				R.string.strconnectdialog_text_err);

		_btnbanconnect_msg_qr_ready = _Context.getResources().getString(
				R.string.strconnectdialog_btn_before);
		_btnbanconnect_msg_ing = _Context.getResources().getString(
				R.string.strconnectdialog_btn_ing);
		_btnbanconnect_msg_finish = _Context.getResources().getString(
				R.string.strconnectdialog_btn_finish);
		_btnbanconnect_msg_err = _Context.getResources().getString(
				R.string.strconnectdialog_btn_err);
	}

	@Override
	public void onStart() {

		// onStart runs on every show, so reshowing the dialog redraws whatever page _viewpageno
		// holds at that moment.
		Log.d(tag, String.valueOf(_viewpageno));
		showView(_viewpageno);
		super.onStart();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	/**
	 * Takes effect the next time the error page is drawn, because showView reads the field at
	 * drawing time.
	 */
	public void errMsg(String mMsg) {
		_tvbanconnect_msg_err = mMsg;
	}

	public void nextView(int mViewpageNo) {
		showView(mViewpageNo);
	}

	private void showView(int mViewpageNo) {

		switch (mViewpageNo) {
		case CON_QR_READY:
			// Without a configuration the generic hotspot text is used; otherwise the format
			// string is filled with the SSID first and the pre-shared key second.
			if (_wifiApConfig == null) {
				_tvbanconnect_msg_qr_ready = _Context
						.getResources()
						.getString(
								R.string.strmsgbox_common_hotspotInfo_for_banjugi_unknown);
			} else {
				_tvbanconnect_msg_qr_ready = String.format(_Context
						.getResources().getString(
								R.string.strmsgbox_common_hotspotInfo_for_banjugi),
						_wifiApConfig.SSID, _wifiApConfig.preSharedKey);
			}

			_ivbanconnect_background
					.setImageDrawable(_ivbanconnect_background_qr_ready);
			_ivbanconnect_center.setImageDrawable(_ivbanconnect_center_qr_ready);
			_tvbanconnect_msg.setText(_tvbanconnect_msg_qr_ready);
			_btnbanconnect_btn.setText(_btnbanconnect_msg_qr_ready);
			break;
		case CON_ING:
			_ivbanconnect_background.setImageDrawable(_ivbanconnect_background_ing);
			_ivbanconnect_center.setImageDrawable(_ivbanconnect_center_ing);
			_tvbanconnect_msg.setText(_tvbanconnect_msg_ing);
			_btnbanconnect_btn.setText(_btnbanconnect_msg_ing);

			// Reads back the drawable just set; stopping a running animation before start makes a
			// repeat visit restart it from the first frame.
			_anicenter = (AnimationDrawable) _ivbanconnect_center.getDrawable();

			if (_anicenter != null) {
				if (_anicenter.isRunning()) {
					_anicenter.stop();
				}
			}
			_anicenter.start();

			break;
		case CON_FINISH:

			// Stops the previous page's animation before its image is replaced.
			if (_anicenter != null) {
				if (_anicenter.isRunning()) {
					_anicenter.stop();
				}
			}
			_ivbanconnect_background.setImageDrawable(_ivbanconnect_background_finish);
			_ivbanconnect_center.setImageDrawable(_ivbanconnect_center_finish);
			_tvbanconnect_msg.setText(_tvbanconnect_msg_finish);
			_btnbanconnect_btn.setText(_btnbanconnect_msg_finish);

			_anicenter = (AnimationDrawable) _ivbanconnect_center.getDrawable();

			if (_anicenter != null) {
				if (_anicenter.isRunning()) {
					_anicenter.stop();
				}
			}
			_anicenter.start();
			break;
		case CON_ERR:

			// The error page has no center image, so the animation is only stopped, and the
			// message is whatever errMsg last stored.
			if (_anicenter != null) {
				if (_anicenter.isRunning()) {
					_anicenter.stop();
				}
			}
			_ivbanconnect_background.setImageDrawable(_ivbanconnect_background_err);
			_ivbanconnect_center.setImageDrawable(_ivbanconnect_center_err);
			_tvbanconnect_msg.setText(_tvbanconnect_msg_err);
			_btnbanconnect_btn.setText(_btnbanconnect_msg_err);
			break;
		}
		
	}

	/**
	 * For the QR-ready and connecting pages, the handler asks the host to drop the connection and
	 * then closes. The finished page closes and may ask the host to show the update notice. The
	 * error page just closes.
	 */
	OnSingleClickListener _mclickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			if (v.getId() == R.id.btnbanconnect_btn) {
				switch (_viewpageno) {
				// 대기 상태
				case CON_QR_READY:
				case CON_ING:
					_Context.disconnectKaraoke(true);
					dismiss();
					break;
				case CON_FINISH:
					dismiss();
					
					// net status 7: connected to the karaoke machine
					if(_Context.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON)
					{
						// get_prover() must parse as a decimal integer; for example, version 3
						// against an ENCRYPTION_PROGRAM_VER of 4 shows the update notice, and 4
						// against 4 does not.
						if(Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover().toString()) < GlobalVar.getInstance().ENCRYPTION_PROGRAM_VER)
						{
							TjLog.d("#########################################");
							TjLog.d("#########################################" + GlobalVar.getInstance().get_banjugiInfo().get_prover());
							_Context.showCustomUpdateInfo();
						}
					}
					break;
				case CON_ERR:
					dismiss();
					break;
				}
				// Runs after every branch, including an unknown page number, so any press of this
				// button closes the dialog.
				dismiss();
			}
		}
	};

	/**
	 * show() triggers onCreate on first use and onStart on every use, which draws the current
	 * page.
	 */
	public void showDialog() {

		show();

	}

	public void showDialogNFC() {
		show();
	}

	/**
	 * command selects the kind of event: 0 is a status update, 1 a closed connection, 2 an error
	 * and 4 a request. Every branch stores the page in _viewpageno before drawing it.
	 */
	public void receiverFromService(int command, int conStatus) {
		switch (command) {
		// connection status update
		case 0:
			switch (conStatus) {
			// The log labels status 2 as Wi-Fi P2P in progress; the target page depends only on
			// whether a hotspot configuration was given.
			case 2:
				if (_wifiApConfig == null) {
					_viewpageno = CON_QR_READY;
					showView(_viewpageno);
					Log.d(tag, "COM_STATUS_WIFIP2P_ING");
				} else {
					_viewpageno = CON_ING;
					showView(_viewpageno);
					Log.d(tag, "COM_STATUS_WIFIP2P_ING");
				}
				break;
			case 4:
			case 6:
				// Redraws only on entering the connecting page; redrawing it would stop and
				// restart the animation on every repeated status 4 or 6.
				if (_viewpageno != CON_ING) {
					_viewpageno = CON_ING;
					showView(_viewpageno);
				}
				Log.d(tag, "conStatus:" + conStatus);
				break;
			case 7:
				_viewpageno = CON_FINISH;
				showView(_viewpageno);
				Log.d(tag, "COM_STATUS_BANJUGI_ON");

				break;

			default:
				break;
			}
			break;
		// connection closed; conStatus holds the exit reason
		case 1:
			int exit = Integer.valueOf(conStatus);
			// Exit reason 8 closes quietly, and 7 shows the timeout toast and closes. Any other
			// value shows the error page with the text MsgManager looks up for that code.
			if (exit == 8) {
				dismiss();
			}else if( exit == 7 ){
				Toast.makeText(_Context, _Context.getResources().getString(R.string.strtoast_common_wifip2p_peer_conn_timeout), Toast.LENGTH_SHORT).show();
				dismiss();
			}else {
				errMsg(MsgManager.getWifiExceptionMsg(conStatus,
						_Context.getResources()));
				_viewpageno = CON_ERR;
				showView(_viewpageno);
			}
			break;
		// Draws the error page with whatever error text is currently stored.
		case 2:
			_viewpageno = CON_ERR;
			showView(_viewpageno);
			break;
		case 4:
			// Only conStatus 100 has an effect; the log labels it as a request to select Wi-Fi
			// P2P.
			if (conStatus == 100) {
				_viewpageno = CON_ING;
				showView(_viewpageno);
				Log.d(tag, "CALLBACK_MSG_REQUEST_SELECT_WIFIP2P");
			}
			break;
		}
	}

	public int get_dialogstate() {
		return _dialogstate;
	}

	public void set_dialogstate(int _dialogstate) {
		this._dialogstate = _dialogstate;
	}
}
