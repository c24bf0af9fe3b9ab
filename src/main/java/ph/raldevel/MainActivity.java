/*
 * Runs the app's main screen: a top bar, a bottom bar and one content fragment at a time, which
 * selectMenu swaps in and out of a back stack whose root is the main menu. Messages from the
 * connection service and from the socket pass through receiverFromService and receiverFromSocket.
 * These update the connection state kept in GlobalVar and the connection icon, answer some codes
 * by sending further requests to the karaoke device, and forward the rest to _currentMenu and,
 * when it is attached, to _currentMenuDialog. Two worker threads download files over HTTP and post
 * progress to the main thread through static handlers, which time each transfer and relay every
 * update to the matching tab of the authorization screen. UpdateCheckTask asks the web service
 * whether updates exist and refreshes the local volume records.
 */
package ph.raldevel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.TCPSocketServer;
import kr.tj.modcom.socket.packet.FilePacketConstants;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.ReqCheckNewsongInfo;
import kr.tj.modcom.socket.packet.structs.ReqDeviceInfo;
import kr.tj.modcom.socket.packet.structs.ResBanjugiInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfoWithTime;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.base.SlidingMenuActivity;
import ph.raldevel.common.CommonCONST;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.common.ServerURLManager;
import ph.raldevel.common.Utilities;
import ph.raldevel.customview.CustomToast;
import ph.raldevel.data.BanConnectInfoData;
import ph.raldevel.data.ConBanjugiInfo;
import ph.raldevel.data.PlayLog;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.data.VolImgProData;
import ph.raldevel.data.VolumeData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AdDialog;
import ph.raldevel.dialog.AlertCloseDialog;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CustomQRCodeInfoDialog;
import ph.raldevel.dialog.CustomUpdateInfoDialog;
import ph.raldevel.dialog.LoveSongDialog;
import ph.raldevel.dialog.RemoconDialog;
import ph.raldevel.dialog.ReserveSongDialog;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.fragment.SlidingMenuFragment;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.menu.CommonSongFragment;
import ph.raldevel.fragment.menu.FunBoardFragment;
import ph.raldevel.fragment.menu.FunFragment;
import ph.raldevel.fragment.menu.FunMp3Fragment;
import ph.raldevel.fragment.menu.FunPhotoFragment;
import ph.raldevel.fragment.menu.GuideFragment;
import ph.raldevel.fragment.menu.ITabManager;
import ph.raldevel.fragment.menu.MainMenuFragment;
import ph.raldevel.fragment.menu.RecordCaptureFragment;
import ph.raldevel.fragment.menu.SongBookFragment;
import ph.raldevel.fragment.menu.SongSearchFragment;
import ph.raldevel.fragment.menu.SongTypeFragment;
import ph.raldevel.fragment.menu.VolAuthDownFragment;
import ph.raldevel.fragment.nested.VolAuthListFragment;
import ph.raldevel.fragment.nested.VolInfoFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.MsgManager;
import ph.raldevel.webcom.AbsDownloadUtility;
import ph.raldevel.webcom.HttpDownloadUtility;
import ph.raldevel.webcom.IDownloadCallBack;
import ph.raldevel.webcom.IWebComRequest;
import ph.raldevel.webcom.WebComManager;
import ph.raldevel.xmlparse.DataRow;
import ph.raldevel.xmlparse.DataTable;
import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.xmlparse.ReValString;
import ph.raldevel.net.WifiP2pManagerService;

/**
 * 노래방 메인 화면
 */
public class MainActivity extends SlidingMenuActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Set to this activity in onCreate. The download threads and UpdateCheckTask read it for the
	 * data directory and database access, so it must be set before either can start.
	 */
	Context _context;

	/**
	 * Created in onCreate; showCustomToast shows it and cancels it 800 ms later, so each
	 * remote-control reply appears only briefly.
	 */
	CustomToast _ct;

	/** 현재 메뉴 */
	private AbsMenuBaseFragment _currentMenu = null;
	/** 현재 띄어진 메뉴다이얼로그 */
	private AbsMenuBaseDialogFragment _currentMenuDialog = null;

	/** 현재 왼쪽 메뉴 */
	private SlidingMenuFragment _leftmenu = null;

	/** 상단바 관련 */
	private RelativeLayout _layout_top_background;
	private Button _btn_title;
	private ImageButton _btnmenu_songsearch;
	private ImageButton _btn_sliding;
	/**
	 * Shows the idle image, or a transmit or receive animation while the socket reports file
	 * transfer progress.
	 */
	private ImageButton _btn_downicon;
	/**
	 * Its selected state marks the device as connected; connectIcon is the only place in this
	 * class that changes it after onCreate.
	 */
	private ImageButton _img_connection;

	/**
	 * Loaded in onCreate. The transmit and receive drawables must be AnimationDrawable instances
	 * because showTransIcon and showReceiveIcon cast them after installing them; the ready
	 * drawable is the idle image.
	 */
	Drawable _draw_ready, _ani_transmit, _ani_receive;

	/**
	 * The animation currently installed on _btn_downicon. It is null until the first
	 * showReceiveIcon or showTransIcon call, which is why every stop is guarded by a null check.
	 */
	AnimationDrawable _anidownstat;

	/** 다운로드 소요 시간 측정 */
	long intervalInMilliseconds = 0;

	/**
	 * Both download handlers read and reset this same field; zero means no transfer is being
	 * timed, and any nonzero value is the time the last transfer started.
	 */
	long startMilliseconds = 0;

	/**
	 * Written on success or cancel and then reset to zero together with startMilliseconds.
	 */
	long endMilliseconds = 0;

	/** 하단바 관련 */
	private LinearLayout _layout_common_bottom;
	private ImageButton _btnbottom_lovesong;
	/**
	 * This and the two neighbouring buttons share _bottomClickListener, which opens one dialog per
	 * button.
	 */
	private ImageButton _btnbottom_remocon;
	private ImageButton _btnbottom_reserve;

	/** 공지 */
	private String _gcmMsg = "";

	/** QR Code Info Dialog */
	CustomQRCodeInfoDialog qrCodeInfoDialog = null;

	/** 업데이트 정보 Dialog */
	CustomUpdateInfoDialog updateInfoDialog = null;

	// downloadfile
	DownLoadThread _downVolThread = null;
	/**
	 * One thread of each kind is kept: downVolumeFile and downProFile refuse to start a new
	 * download while the stored thread is still alive.
	 */
	DownLoadProThread _downVolProThread = null;

	/** Service에서 받는 수신된 정보 처리 */
	@Override
	protected void receiverFromService(int mMsgType, Object mObject) {
		super.receiverFromService(mMsgType, mObject);
		// 커넥션 다이얼로그 호출 후 보일경우 처리 부분
		if (_banConnectDialog.isShowing()) {
			// _banConnectDialog comes from the base class. Its payload is cast to Integer for any
			// message type that arrives while that dialog is showing.
			_banConnectDialog.receiverFromService(mMsgType, (Integer) mObject);
		}
		// Message type 0 carries a connection status, types 1, 2 and 3 carry reason codes, type 4
		// is meant only for the open dialog, and every other type goes to the current menu.
		switch (mMsgType) {
		case 0:
			// Status 1 clears the device info and the connection icon, 7 sets the icon, 3 tears
			// down a "WD" connection, and 6 sends the device-info request; any other status
			// changes nothing here and is only forwarded.
			int conStatus = (Integer) mObject;
			Log.d("MainActivity", "conStatus:" + conStatus);
			switch (conStatus) {
			case 1:
				connectIcon(false);
				GlobalVar.getInstance().set_banjugiInfo(null);
				break;
			case 7:
				connectIcon(true);
				break;
			case 3:
				if (GlobalVar.getInstance().get_banConnInfo() != null) {
					if (GlobalVar.getInstance().get_banConnInfo().get_mode()
							.equals("WD")) {
						// Only a "WD" mode connection is torn down here; in other modes status 3
						// changes nothing.
						closeWifiP2p();
						Toast.makeText(MainActivity.this,
								MsgManager.getWifiExceptionMsg(2, getResources()),
								Toast.LENGTH_SHORT).show();
						setNetStatus(1);
					}
				}
				// Returning here means status 3 is never forwarded to the current menu or dialog,
				// unlike every other status.
				return;
			case 6:
				// Sends request 3000 with the phone number and the Wi-Fi MAC; replies to command
				// 3000 are handled in receiverFromSocket.
				requestToKaraoke(0,
						3000,
						new ReqDeviceInfo(NetworkUtil
								.getPhonNumber(MainActivity.this),
								GlobalVar.getInstance().get_wifiMac()));
				break;
			}
			// _currentMenu is used without a null check, so a fragment must have registered
			// through setCurrentMenu before service messages arrive.
			_currentMenu.recieveFromService(mMsgType, mObject);
			if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
				_currentMenuDialog.recieveFromService(mMsgType, mObject);
			}
			break;
		case 2:
			int reasonCode = (Integer) mObject;
			// _saveInstanceState is true between onStop and onStart. Committing a dialog fragment
			// after state is saved throws IllegalStateException, so while stopped the mode is
			// closed directly instead of showing a dialog.
			if (!_saveInstanceState) {
				/** 소켓 연결 중 오류 메시지 */
				if (reasonCode == 0) {
					// Reason 0 and reason 1 get different messages; other reasons show no dialog
					// but are still forwarded below.
					showSocketErrDialog(getResources().getString(
							R.string.strmsgbox_common_banconnecting_error));
				} else if (reasonCode == 1) {
					showSocketErrDialog(getResources().getString(
							R.string.strmsgbox_common_banconnect_fail));
				}
			} else { 
				closeMode(true);	/** 소켓 오류 발생하여 서비스 종료 */
			}

			_currentMenu.recieveFromService(mMsgType, mObject);
			break;
		case 1:
			// Type 1 is a Wi-Fi failure on the screen side rather than a socket error, so
			// connection data is cleared and the menu is told to drop its connecting state.
			reasonCode = (Integer) mObject;
			// 스크린 상 wifi 연결 실패 메시지(참고 : 소켓 오류 메시지 아님)
			
			GlobalVar.getInstance().set_banjugiInfo(null);
			connectIcon(false);
			// With reason 4 and a retry count above 1, the pairing message gets the code and count
			// appended; for example reason 4 after 3 retries ends in "(4)<3>". Any other case
			// takes its text from MsgManager by reason code.
			Toast.makeText(
					MainActivity.this,
					reasonCode == 4
							&& TCPSocketServer.get_retry() > 1 ? getResources()
							.getString(
									R.string.strtoast_callback_msg_wifi_pairing_not)
							+ String.format("(%d)<%d>", reasonCode,
									TCPSocketServer.get_retry())
							: MsgManager.getWifiExceptionMsg(reasonCode,
									getResources()), Toast.LENGTH_SHORT)
					.show();
			// 연결중 창 dismiss
			_currentMenu.recieveFromService(0, 1);
			// Both the connection record and the device info are cleared, so later handlers see no
			// active connection.
			GlobalVar.getInstance().set_banConnInfo(null);
			GlobalVar.getInstance().set_banjugiInfo(null);
			TjLog.d("banjugi Info set NULL");
			// For reason 4 only, the stored connection record is replaced through
			// insertBanConnectInfo with one built from empty fields.
			if (reasonCode == 4) {
				SQLiteHandler.getInstance(MainActivity.this)
						.insertBanConnectInfo(new BanConnectInfoData("", ""));
			}
			if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
				// The dialog receives the same (0, 1) pair that was sent to the menu just above.
				_currentMenuDialog.recieveFromService(0, 1);
			}
			break;
		case 3:
			reasonCode = (Integer) mObject;
			// Codes 35, 37 and 39 each choose a toast; every code, listed or not, then clears the
			// connection data and sets the status to 1.
			switch (reasonCode) {
			case 35:
				Toast.makeText(MainActivity.this,
					getResources().getString(R.string.strtoast_common_wifip2p_close_restart), Toast.LENGTH_SHORT).show();
				break;
			case 37:
				Toast.makeText(MainActivity.this, getResources().getString(R.string.strtoast_common_wifip2p_close_from_other), Toast.LENGTH_SHORT).show();
				break;
			case 39:
				Toast.makeText(_context, getResources().getString(R.string.strtoast_req_3000_code_all_multi_line_busy), Toast.LENGTH_LONG).show();
				break;
			}
			GlobalVar.getInstance().set_banConnInfo(null);
			GlobalVar.getInstance().set_banjugiInfo(null);
			TjLog.d("MSGTYPE_TOACTIVITY_MSG", "banjugi Info set NULL");
			setNetStatus(1);
			break;
		case 4:
			// Type 4 reaches only an attached dialog; the current menu never sees it.
			if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
				_currentMenuDialog.recieveFromService(mMsgType, mObject);
			}
			break;
		default:
			// Every unlisted type goes to the current menu only, not to the dialog.
			_currentMenu.recieveFromService(mMsgType, mObject);
			break;
		}
	}

	/** Socket 으로 부터 수신된 정보 처리 */
	@Override
	protected void receiverFromSocket(int mMsgType,
			AbsSocketClientManager.CallBackData mCallData) {
		super.receiverFromSocket(mMsgType, mCallData);
		// cmdCode selects the command a reply belongs to, and bodyType selects how its payload is
		// read in the branches below.
		int cmdCode = mCallData.get_cmd();
		int bodyType = mCallData.get_bodytype();
		// 100 stops the transfer animation, 104 and 105 drive the receive and transmit icons, and
		// 102 carries command replies split by body type 1, 9 or 3.
		switch (mMsgType) {
		case 100:
			// Stops any running transfer animation and restores the idle image before the menu is
			// told.
			if (_anidownstat != null && _anidownstat.isRunning()) {
				_anidownstat.stop();
				_btn_downicon.setImageDrawable(_draw_ready);
			}
			_currentMenu.recieveFromSocket(mMsgType, mCallData);
			break;
		case 104:
			// Body type 1 starts the receive animation and 10 stops it; any other body type, such
			// as a progress update, leaves the icon unchanged.
			if (bodyType == 1) {
				TjLog.d(TAG, "PROGRESS TIME START");
				showReceiveIcon();
			} else if (bodyType == 10) {
				closeDownIcon();
			}
			_currentMenu.recieveFromSocket(mMsgType, mCallData);
			break;
		case 105:
			if (bodyType == 1) {
				showTransIcon();
			} else if (bodyType == 10) {
				TjLog.d(TAG, "PROGRESS TIME END");
				closeDownIcon();
			}
			_currentMenu.recieveFromSocket(mMsgType, mCallData);
			break;
		case 102:
			// Body type 1 replies are dispatched by command code; codes without their own case go
			// to the menu and then the dialog.
			if (bodyType == 1) {
				switch (cmdCode) {
				case 4000:
					((Integer) mCallData.get_data()).intValue();
					// User data is present only when the request carried it. In that case a toast
					// is shown and the dialog is notified before the menu; without it the dialog
					// is notified after the menu.
					SocketUserObjectData userObj = (SocketUserObjectData)mCallData.get_userData();
					if( userObj != null ) {
						RemoconPackageUserData reUserData = (RemoconPackageUserData)userObj.get_userData();
						TjLog.d("REQ_REMOCON_PACKAGE VAL:", String.valueOf(reUserData.get_value()));
						TjLog.d("REQ_REMOCON_PACKAGE KEY:", String.valueOf(reUserData.get_keyType()));
						
						// The toast joins the value and the key text; for example value 2 with key
						// type 1100 shows "2 " followed by the reservation string.
						showCustomToast( reUserData.get_value() + " " + getRemoconPackToastMsg(reUserData.get_keyType()) );
						if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
							_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
						}
					}
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					
					if (userObj == null && _currentMenuDialog != null && _currentMenuDialog.isAdded()) {
						_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
					}
					break;
				case 9500:
					// The payload is a JSON string. A parsed play log is stored with the serial
					// number of the connected device, so get_banjugiInfo must not be null when
					// this reply arrives.
					String jsonString = (String) mCallData.get_data();
					TjLog.d(jsonString);
					PlayLog playData = PlayLog.getInstanceFromBundleData(jsonString);
					if(playData != null) {
						SQLiteHandler.getInstance(MainActivity.this).insertPlayLog(playData.get_songNo(), playData.get_title(), playData.get_singer(), GlobalVar.getInstance().get_banjugiInfo().get_serialNumb());
					}
					break;
				case 3500:
					// Only the reply value 3501 triggers uploading the local song database file;
					// any other value is logged and skipped. In both cases UpdateCheckTask runs
					// afterwards.
					int newVolNo = (Integer) mCallData.get_data();
					TjLog.d("[ receiverFromSocket ] REQ_CHECK_NEWSONG_INFO KARAOKE VALUE = " + newVolNo);
					if (newVolNo != 3501) {
						TjLog.d("[ receiverFromSocket ] REQ_CHECK_NEWSONG_INFO KARAOKE VALUE = " + newVolNo + "Pass Send Newsong DB");
					} else {
						String strLoadFilePath = null;
						// Above API 28 the database lives under the app's data directory; older
						// versions use the folder from FilePacketConstants, which onCreate points
						// at the same data directory on newer versions.
						if( Build.VERSION.SDK_INT > 28) {
							strLoadFilePath = _context.getDataDir() + "/databases/TJList.db3";
						} else {
							strLoadFilePath = FilePacketConstants.getAPPFolderPath() + "databases/TJList.db3";	
						}
						
						List<UploadFileInfo> knbFileInfoList = new ArrayList<UploadFileInfo>();
						knbFileInfoList.add(new UploadFileInfo(strLoadFilePath));
						// Uploads the single database file under command 3550 with no user data.
						requestUploadFileToKaraoke(3550,knbFileInfoList, null);
					}
					
					// 이미지 업데이트 시작 및 DB 가져오기위해 Rest Req
					new UpdateCheckTask().execute();
					break;
					
				case 3100:
				case 3110:
				case 3200:
					// Commands 3100, 3110 and 3200 all carry a ResBanjugiInfo, which is wrapped
					// and stored as the current device info.
					ResBanjugiInfo resBanjugiInfo = (ResBanjugiInfo) mCallData
							.get_data();
					ConBanjugiInfo conBanjugiInfo = new ConBanjugiInfo(
							resBanjugiInfo);
					// A connection record must exist here. In "AP" mode a signal power below 60
					// triggers a warning; for example 55 warns and 60 does not.
					if (GlobalVar.getInstance().get_banConnInfo().get_mode()
							.equals("AP")) {
						if (conBanjugiInfo.get_apPower() < 60) {
							Toast.makeText(
									MainActivity.this,
									getResources()
											.getString(
													R.string.strtoast_common_wifisignal_moreweak),
									Toast.LENGTH_LONG).show();
						}
					}
					// Stored before the update checks below because UpdateCheckTask and the 9500
					// handler read the device info from GlobalVar.
					GlobalVar.getInstance().set_banjugiInfo(conBanjugiInfo);

					// 최초 연결일 경우에만 연결 완료토스트 한번만 보여준다.
					if (getNetStatus() != WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
						Toast.makeText(
								MainActivity.this,
								getResources()
										.getString(
												R.string.strtoast_common_banconnect_complete),
								Toast.LENGTH_SHORT).show();
						connectIcon(true);
						setNetStatus(7);
					} else {
						// Later replies, once the status is already connected, go to the current
						// menu instead, and only when it is attached.
						if (_currentMenu != null && _currentMenu.isAdded()) {
							_currentMenu.recieveFromSocket(mMsgType, mCallData);
						}
					}

					// Command 3200 starts the update check at once. For 3100 and 3110 a comVer of
					// 5 or more sends request 3500, whose reply is handled by the 3500 case above
					// and then starts the check; a lower comVer starts it directly.
					if (cmdCode == 3200) {
						// 이미지 업데이트 시작 및 DB 가져오기위해 Rest Req
						new UpdateCheckTask().execute();
					} else {
						TjLog.d("[ receiverFromSocket ] conBanjugiInfo.get_comVer() : "
								+ conBanjugiInfo.get_comVer());
						if (conBanjugiInfo.get_comVer() >= 5) {

							// 3500이 통신 프로토콜 추가된 버전이기에 3500 요청을
							// 보낸다.
							TjLog.d("[ receiverFromSocket ] SQLiteHandler.getInstance(this).getMaxVolumeNo() : "
									+ SQLiteHandler.getInstance(this).getMaxVolumeNo());
							// Sends the highest local volume number, parsed as an int, so the
							// device can compare it with its own.
							requestToKaraoke(
									0,
									3500,
									new ReqCheckNewsongInfo(Integer
											.parseInt(SQLiteHandler.getInstance(
													this).getMaxVolumeNo())));
						} else {
							// 3500 이후 버전이아니면 기종에맞게 처리하여야한다.

							// 현재 호출되는 실제 업데이트체크 로직
							new UpdateCheckTask().execute();
						}

					}

					break;
				case 3000:
					// When the 3000 request carried user data, request 1000 with bytes 1 and 9 and
					// value 100 is sent first; request 3100 follows in every case and its reply
					// comes back to the 3100 case above.
					SocketUserData userData = (SocketUserData) mCallData.get_userData();
					if( userData != null ) {
						requestToKaraoke(0, 1000,
								(byte) 1,
								(byte) 9, 100,
								null);
					}

					requestToKaraoke(0,
							3100);

					break;

				case 3900:
					// Only 3901, 3903 and 3910 produce a toast; other values are ignored, and a
					// 3900 reply is never forwarded to the menu or dialog.
					int resValue = (Integer) mCallData.get_data();
					
					switch (resValue) {
					case 3901:
						Toast.makeText(MainActivity.this,
								getResources().getString(R.string.strtoast_common_wifip2p_close_restart), Toast.LENGTH_SHORT).show();
						break;
					case 3903:
						Toast.makeText(MainActivity.this,
							getResources().getString(R.string.strtoast_common_wifip2p_close_from_other), Toast.LENGTH_SHORT).show();				
						break;
					case 3910:
						TjLog.d("INFO_DISCONNECT", "INFO_3900_CODE_PROGRAM_UPDATE_RESTART");
						Toast.makeText(
								_context,
								getResources()
										.getString(
												R.string.strtoast_req_3000_code_all_multi_line_busy),
								Toast.LENGTH_LONG).show();
						break;
					}
					break;
				default:
					// Unlisted body type 1 commands reach the menu first and then an attached
					// dialog.
					_currentMenu.recieveFromSocket(mMsgType, mCallData);

					if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
						_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
					}
					break;
				}
			} else if (bodyType == 9) {

				// Every value other than 100 is shown as a toast from CodeMsgManager, and the
				// command cases below act only when the value is 100.
				int val = (Integer) mCallData.get_data();
				
				if (val != 100) {
					Toast.makeText(MainActivity.this, CodeMsgManager.getCommonMsg(val), Toast.LENGTH_SHORT).show();
				
				}
				
				switch (cmdCode) {
				case 3400:
					if (val == 100) {
						// A successful 3400 reply repeats the 3000 sequence: request 1000 when
						// user data is present, then request 3100.
						SocketUserData userData = (SocketUserData) mCallData
								.get_userData();
						if (userData != null) {
							requestToKaraoke(
									0,
									1000,
									(byte) 1,
									(byte) 9,
									100, null);
						}
						requestToKaraoke(0,
								3100);
					}
					break;
				case 4000:
					// Same toast as the body type 1 case for 4000, but here the menu is notified
					// after the dialog whether or not user data is present.
					if (val == 100) {
						SocketUserObjectData userObj = (SocketUserObjectData) mCallData.get_userData();
						if (userObj != null) {
							RemoconPackageUserData reUserData = (RemoconPackageUserData) userObj.get_userData();
							TjLog.d("REQ_REMOCON_PACKAGE VAL:", String.valueOf(reUserData.get_value()));
							TjLog.d("REQ_REMOCON_PACKAGE KEY:", String.valueOf(reUserData.get_keyType()));
							
							showCustomToast( reUserData.get_value() + " " + getRemoconPackToastMsg(reUserData.get_keyType()) );							
							if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
								_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
							}
						}
					}
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				case 7130:
					if (val == 100) {
						// The user data holds a play state; for example 7101 appends the start
						// text to the MP3 label, and unknown states append the move-error text.
						SocketUserObjectData mp3Object = (SocketUserObjectData) mCallData.get_userData();
						if (mp3Object != null) {
							int playVal = (Integer) mp3Object.get_userData();
							showCustomToast(getResources().getString(	R.string.strtoast_common_text_mp3) + getPlayToastMsg(playVal)	);
						}
					}
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				case 7260:
					if (val == 100) {
						// Same pattern as the MP3 case, using the photo label.
						SocketUserObjectData photoObject = (SocketUserObjectData) mCallData
								.get_userData();
						if (photoObject != null) {
							int photoVal = (Integer) photoObject.get_userData();
							showCustomToast(getResources().getString(
									R.string.strtoast_common_text_myphoto)
									+ getPlayToastMsg(photoVal));
						}
					}
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				default:
					// Unlisted body type 9 commands reach an attached dialog before the menu, the
					// reverse of the body type 1 default.
					if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
						_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
					}
					
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				}
			} else if (bodyType == 3) {
				TjLog.d("BODY_TYPE_CODE:", String.valueOf(cmdCode));
				// Body type 3 payloads are integer result codes checked per command below.
				int resCode = (Integer) mCallData.get_data();
				switch (cmdCode) {
				case 3000:
					// 3003 continues the way a success does, 3004 asks whether to disconnect the
					// other phone, and 3005 reports a busy line and closes pairing; other codes
					// are ignored.
					switch (resCode) {
					case 3003:
						SocketUserData existUserData = (SocketUserData) mCallData.get_userData();
						if( existUserData != null ) {

							requestToKaraoke(0, 1000,
									(byte) 1,
									(byte) 9, 100, null);		
						}

						requestToKaraoke(0,
								3100);
						break;
					case 3004:
						// Flag 0 gives the two-button disconnect question, whose left button sends
						// the 3400 request handled under 3405 below.
						showOtherHpDisconnDialog(getResources().getString(
								R.string.strmsgbox_common_banconnect_changequestion),
								0);
						break;
					case 3005:
						Toast.makeText(
								_context,
								getResources()
										.getString(
												R.string.strtoast_req_3000_code_all_multi_line_busy),
								Toast.LENGTH_LONG).show();
						if (_banConnectDialog != null && _banConnectDialog.isShowing()) {
							_banConnectDialog.dismiss();
						}
						// Closes the pairing after the connect dialog has been dismissed, so no
						// connecting dialog remains on screen.
						closeWifiPairing(true);
						break;
					}
					break;
				case 3400:
					if (resCode == 3405) {
						// User data must be present here. The first attempt from
						// showOtherHpDisconnDialog carries 1, so a 3405 reply resends 3400 with
						// 3410 and user data 2; if 3405 returns again, the code is 2 and the error
						// dialog is shown instead of a third attempt.
						SocketUserObjectData existObj = (SocketUserObjectData) mCallData
								.get_userData();
						int code = (Integer) existObj.get_userData();
						if (code == 2) {
							showOtherHpDisconnDialog(getResources().getString(
									R.string.strmsgbox_common_banconnect_change_error),
									1);
						} else {
							requestToKaraoke(
									0,
									3400,
									3410,
									new SocketUserObjectData(
											3400,
											2));
						}
					}
					// Every 3400 reply with body type 3 reaches the current menu, whatever its
					// result code.
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				default:
					if (_currentMenuDialog != null && _currentMenuDialog.isAdded()) {
						_currentMenuDialog.recieveFromSocket(mMsgType, mCallData);
					}
					_currentMenu.recieveFromSocket(mMsgType, mCallData);
					break;
				}
			}
			break;
		default:
			// Other socket message types go to the current menu only.
			_currentMenu.recieveFromSocket(mMsgType, mCallData);
			break;
		}
	}
	
	/**
	 * Installs the sliding menu and then the main menu. connectIcon uses _leftmenu, which only
	 * setLeftMenu assigns, so the sliding fragment has to register before the connection icon can
	 * change.
	 */
	private void initViewInfo() {

		// set left(slide) menu
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sliding_frame, new SlidingMenuFragment())
				.commit();

		// set content(main) menu
		selectMenu(true, AbsMenuBaseFragment.MenuList.MAIN, 0, false);
	}

	/**
	 * Handler() binds to the calling thread's Looper, so this must be called from a thread that
	 * has one, such as the main thread.
	 */
	public void showCustomToast(String msg) {
		_ct.showToast(msg, Toast.LENGTH_SHORT);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				_ct.cancel();
			}
		}, 800);
	}
	
	/**
	 * Each call creates a new dialog and keeps only the latest one in updateInfoDialog.
	 */
	public void showCustomUpdateInfo() {
		TjLog.d("###################  showCustomUpdateInfo");
		
		updateInfoDialog = new CustomUpdateInfoDialog();
		
		updateInfoDialog.show(getSupportFragmentManager(), "updateInfo");
	}

	/**
	 * Maps 7104, 7101 and 7105 to stop, start and pause text; any other value yields the
	 * move-error text.
	 */
	private String getPlayToastMsg(int value) {
		switch (value) {
		case 7104:
			return getResources().getString(R.string.strtoast_common_stop);
		case 7101:
			return getResources().getString(R.string.strtoast_common_start);
		case 7105:
			return getResources().getString(R.string.strtoast_common_pause);
		default:
			return getResources().getString(R.string.strtoast_common_moveerror);
		}
	}
	
	/**
	 * Maps six key types to their reservation or playback text; for example 1300 gives the medley
	 * text, and any unlisted key gives the move-error text.
	 */
	private String getRemoconPackToastMsg(int value) {
		switch (value) {
		case 1100:
			return getResources().getString(R.string.strtoast_common_reserv);
		case 1110:
			return getResources().getString(R.string.strtoast_common_first_reserv);
		case 1190:
			return getResources().getString(R.string.strtoast_common_cancel_reserv);
		case 1290:
			return getResources().getString(R.string.strtoast_common_cancel);				// 현재곡은 중지곡 시작시 '현재곡은 취소'되었습니다.
		case 1200:
			return getResources().getString(R.string.strtoast_common_start);			// '곡을'재생 하였습니다.
		case 1300:
			return getResources().getString(R.string.strtoast_common_start_medely);		// (현재곡을) 메들리로 재생 하였습니다,
		default:
			return getResources().getString(R.string.strtoast_common_moveerror);
		}
	}

	/**
	 * Only intents with the action "FCM" are used; a non-empty message is stored as a notice, and
	 * the main menu refreshes its notice count when it is showing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			try {
				if (intent.getAction() != null) {
					if (intent.getAction().equals("FCM")) {
						// If the intent has no extras, getExtras() returns null and the resulting
						// exception is caught, leaving _gcmMsg unchanged.
						_gcmMsg = intent.getExtras().getString("FCM_KEY_MSG");
						if (!TextUtils.isEmpty(_gcmMsg)) { // db 에 insert
							SQLiteHandler.getInstance(MainActivity.this)
									.insertNotice(_gcmMsg);
							if (_currentMenu instanceof MainMenuFragment) { // setting 해야할 메세지 개수
								((MainMenuFragment) _currentMenu).setNotice();
							}
						}
					}
				}
				// Logs the current _gcmMsg even for intents that are not "FCM", so it may still
				// show an earlier message.
				TjLog.d(TAG, "gcm:" + _gcmMsg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * False from onCreate and onStart and true from onStop; the dialog-showing methods check it
	 * before committing fragments.
	 */
	private boolean _saveInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_saveInstanceState = false;

		// The running tasks are only logged and affect nothing else.
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfo.iterator(); iterator.hasNext();) {
			ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
			TjLog.d(TAG, "base:" + runningTaskInfo.baseActivity.getClassName());
			TjLog.d(TAG, "Top:" + runningTaskInfo.topActivity.getClassName());
		}

		_context = this;

		_layout_top_background = (RelativeLayout) this
				.findViewById(R.id.layout_top_background);
		_btn_title = this.findViewById(R.id.btn_title);

		_ct = new CustomToast(MainActivity.this);

		_img_connection = (ImageButton) this
				.findViewById(R.id.img_connection);
		// Starts unselected, meaning not connected, until a status or reply calls
		// connectIcon(true).
		_img_connection.setSelected(false);

		// Tapping the icon opens the connect or disconnect question in showConnectDialog.
		_img_connection.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				TjLog.d("showConnectDialog()");
				showConnectDialog();
			}
		});
		_btnmenu_songsearch = (ImageButton) this
				.findViewById(R.id.btnmenu_songsearch);
		_btn_downicon = (ImageButton) this
				.findViewById(R.id.btn_downicon);
		_btn_sliding = this.findViewById(R.id.btn_sliding);

		_btnmenu_songsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Song search is always depth 2 in getFragmentDepth, so opening it keeps the
				// existing back stack and stacks the search screen on top.
				selectMenu(false, AbsMenuBaseFragment.MenuList.SONGSEARCH, 0, true);
			}
		});

		_layout_common_bottom = (LinearLayout) this
				.findViewById(R.id.lin_common_bottom);
		_btnbottom_lovesong = (ImageButton) this
				.findViewById(R.id.btnbottom_lovesong);
		_btnbottom_remocon = (ImageButton) this
				.findViewById(R.id.btnbottom_remocon);
		_btnbottom_reserve = (ImageButton) this
				.findViewById(R.id.btnbottom_reserve);

		_btnbottom_lovesong.setOnClickListener(_bottomClickListener);
		_btnbottom_remocon.setOnClickListener(_bottomClickListener);
		_btnbottom_reserve.setOnClickListener(_bottomClickListener);

		_ani_transmit = getResources()
				.getDrawable(R.drawable.ani_s00_top_transmit);
		_ani_receive = getResources()
				.getDrawable(R.drawable.ani_s00_top_receive);
		_draw_ready = getResources()
				.getDrawable(R.drawable.s00_top_receive_n);

		// Must follow the view lookups because selectMenu sets the bottom bar visibility and the
		// top bar colour.
		initViewInfo();

		initPopupInfo();

		// Points the packet file paths at the app data directory above API 28, matching the paths
		// the download threads and the database upload use there.
		if (Build.VERSION.SDK_INT > 28) {
			FilePacketConstants.setNewAppPath(_context.getDataDir().toString());
		}

		// A push notice that started this activity is kept as onNewIntent keeps it.
		if (savedInstanceState == null) {
			// Skipped when the activity is restored, so a notice from the launching intent is not
			// inserted a second time after recreation.
			onNewIntent(getIntent());
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; with an empty back stack it asks before finishing, and
		// only the right button calls finish.
		if (isDrawerOpen()) {
			this.closeDrawer();
		} else {
			// The main menu is never added to the back stack, so a count of 0 means the main menu
			// is showing.
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count <= 0) {
				AlertDialog dialog = new AlertDialog(
						new AlertDialog.CallBackListener() {
							public void onClick(View v, int mReqCode) {
								if (v.getId() == R.id.commonpopup_rightbtn) {
									finish();
								}
							}
						}, 0);

				if (!dialog.isVisible()) {
					dialog.setLeftBtn(
							View.VISIBLE,
							getResources().getString(
									R.string.strcommon_cancel));
					dialog.setMidBtn(View.GONE, "");
					dialog.setRightBtn(
							View.VISIBLE,
							getResources().getString(
									R.string.strcommon_finish));
					dialog.setMsgText(getResources().getString(
							R.string.alertdlg_msg_app_finish));
					dialog.setCancelable(false);
					dialog.show(getSupportFragmentManager(), "MainActivity");
				}
				return;
			} else if (count == 1) {
				// With one entry, for example a song book opened from main, popping returns to the
				// main menu, so the bottom bar is hidden to match selectMenu's rule for MAIN.
				_layout_common_bottom.setVisibility(View.GONE);
			}
			super.onBackPressed();
		}
	}

	/**
	 * Each bottom button opens one dialog menu through selectPopMenu; other view ids do nothing.
	 */
	OnSingleClickListener _bottomClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.btnbottom_lovesong:
				selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.LOVESONG);
				break;
			case R.id.btnbottom_remocon:
				selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.REMOCON);
				break;
			case R.id.btnbottom_reserve:
				selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.RESERVESONG);
				break;
			}
		}
	};

	/**
	 * Closing the love-song dialog tells the current menu to refresh its love-song state.
	 */
	LoveSongDialog.CallBackListener _loveCallbackListener = new LoveSongDialog.CallBackListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btndialog_close:
				_currentMenu.changeLovesong();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 is passed on only on success and only when the current menu is FUN; the
		// scanner result is handled under IntentIntegrator.REQUEST_CODE.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (_currentMenu.get_menu() == AbsMenuBaseFragment.MenuList.FUN) {
					_currentMenu.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		case IntentIntegrator.REQUEST_CODE:
			// A cancelled or failed scan closes the connect dialog and does not try to connect.
			if (resultCode != RESULT_OK) {
				if (_banConnectDialog.isShowing()) {
					_banConnectDialog.dismiss();
				}
				return;
			}
			IntentResult result = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);

			TjLog.d("onActivityResult::" + "result.getContents()="
					+ result.getContents());
			TjLog.d("onActivityResult::" + "result.getFormatName()="
					+ result.getFormatName());
			
			// A null result from getInstanceFromQRCodeData shows the QR guidance dialog instead of
			// connecting.
			BanConnectInfoData bconData = BanConnectInfoData
					.getInstanceFromQRCodeData(result.getContents());
			// In "AP" mode a power below 60 only warns; the connection is still attempted.
			if (bconData != null) {
		        // AP 모드일경우 60미만
		        if (bconData.get_mode().equals("AP")) {
					if( bconData.get_apPower() < 60 ) {
						Toast.makeText(this, getResources().getString(R.string.strtoast_common_wifisignal_moreweak), Toast.LENGTH_LONG).show();
					}
				}
		        TjLog.d("onActivityResult::result.get_apPower()=" +  String.valueOf(bconData.get_apPower()));
				connectMode(bconData);
			} else {
				qrCodeInfoDialog = new CustomQRCodeInfoDialog();
				qrCodeInfoDialog.show(getSupportFragmentManager(), "qrcodeinfo");
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		TjLog.d("MainActivity", "onSaveInstanceState");

		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onStop() {
		TjLog.d("MainActivity", "onStop");
		// Set before super.onStop so that any callback during the stop already avoids showing
		// dialogs.
		_saveInstanceState = true;
		
		super.onStop();

	}

	@Override
	protected void onStart() {
		TjLog.d("MainActivity", "onStart");
		// Cleared before super.onStart so that dialogs can be shown again as soon as the screen
		// returns.
		_saveInstanceState = false;
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// Asks any running download thread to stop; the threads check isStop, which also reports
		// the interrupt.
		if (_downVolThread != null
				&& _downVolThread.isAlive()) {
			_downVolThread.downStop();
		}
		if (_downVolProThread != null
				&& _downVolProThread.isAlive()) {
			_downVolProThread.downStop();
		}

		super.onDestroy();
	}

	public String get_gcmMsg() {
		return _gcmMsg;
	}

	public void set_gcmMsg(String _gcmMsg) {
		this._gcmMsg = _gcmMsg;
	}

	/**
	 * _leftmenu must already be set through setLeftMenu, since it is used without a null check.
	 */
	public void connectIcon(boolean status) {
		_img_connection.setSelected(status);
		_leftmenu.setConnectDisplay(status);
	}

	/**
	 * Decides whether selectMenu keeps the back stack. Examples: FUN_MP3 opened from song search
	 * gives 2, from the drawer gives 1; SONGSEARCH always gives 2; every other menu gives 1.
	 */
	private int getFragmentDepth(AbsMenuBaseFragment.MenuList menu, boolean isSongSearch) {
		switch (menu) {
		case FUN_BOARD:
		case FUN_MP3:
		case FUN_PHOTO:
		case SONGTYPE_DUET:
		case SONGTYPE_MEDLEY:
		case SONGTYPE_RS:
		case SONGTYPE_CHORUS:
		case SONGTYPE_MTV:
		case SONGTYPE_LOCAL:
		case SONGTYPE_MULTIPLEX:
		case SONGTYPE_EVENT:
			if (isSongSearch) {
				return 2;
			} else {
				return 1;
			}
		case SONGSEARCH:
			return 2;
		default:
			return 1;

		}
	}

	/**
	 * Fragments register themselves here; only MAIN and AUTHSONG report a screen name through
	 * sendGoogleTackerScreen.
	 */
	public void setCurrentMenu(AbsMenuBaseFragment menu, String title) {
		if (menu.get_menu() == AbsMenuBaseFragment.MenuList.MAIN) {
			sendGoogleTackerScreen("MAIN");
		} else if (menu.get_menu() == AbsMenuBaseFragment.MenuList.AUTHSONG) {
			sendGoogleTackerScreen(title);
		}

		_currentMenu = menu;
		_btn_title.setText(title);
		TjLog.d(TAG, String.format("mTitle = %s", title));
	}

	public void setLeftMenu(SlidingMenuFragment menu) {
		_leftmenu = menu;
	}

	/**
	 * Opens a content menu after several guards: leaving a tab that is still supplying files is
	 * refused, a request for the current menu only closes the drawer or switches the tab, and
	 * non-main menus are refused while a connection is in progress.
	 */
	public void selectMenu(boolean mainReset, AbsMenuBaseFragment.MenuList menu, int selTab,
			boolean isSongSearch) {
		if (_currentMenu != null) {
			if (_currentMenu.get_menu() == AbsMenuBaseFragment.MenuList.AUTHSONG) {
				// Tab 0 is cast to VolInfoFragment and tab 1 to VolAuthListFragment, so the
				// authorization screen must keep that tab order.
				int idx = ((ITabManager) _currentMenu).getCurrentItem();
				if (idx == 0) {
					VolInfoFragment frag = (VolInfoFragment) ((ITabManager) _currentMenu)
							.getCurrentFragment();
					if (frag.is_isSupplyingVol()) {
						Toast.makeText(
								this,
								getResources()
										.getString(
												R.string.strtoast_common_insertprogram_selmenu),
								Toast.LENGTH_SHORT).show();
						if (isDrawerOpen()) {
							closeDrawer();
						}
						return;
					}
				} else if (idx == 1) {
					VolAuthListFragment frag = (VolAuthListFragment) ((ITabManager) _currentMenu)
							.getCurrentFragment();
					if (frag.is_isSupplyingVol()) {
						Toast.makeText(
								this,
								getResources()
										.getString(
												R.string.strtoast_common_insertvolume_selmenu),
								Toast.LENGTH_SHORT).show();
						if (isDrawerOpen()) {
							closeDrawer();
						}
						return;
					}
				}
			}
			// With mainReset true, selecting the current menu only closes the drawer. With
			// mainReset false it switches tabs instead; for example selectMenu(false, AUTHSONG, 1,
			// false) on AUTHSONG tab 0 moves to tab 1 without creating a fragment.
			if (mainReset == true) {
				if (menu == _currentMenu.get_menu()) {
					if (isDrawerOpen()) {
						closeDrawer();
					}
					return;
				}
			} else {
				if (menu == _currentMenu.get_menu()) {
					if (_currentMenu instanceof ITabManager) {
						ITabManager tabManager = ((ITabManager) _currentMenu);
						if (tabManager.getCurrentItem() != selTab)
							tabManager.setCurrentItem(selTab);
					}
					return;
				}
			}
		}

		// While the socket or Wi-Fi connection is in progress, only the main menu can be opened.
		if (menu != AbsMenuBaseFragment.MenuList.MAIN) {
			if (getNetStatus() == WifiP2pManagerService.COM_STATUS_SOCKET_ING
					|| getNetStatus() == WifiP2pManagerService.COM_STATUS_WIFI_ING) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.strtoast_common_banconnecting_selmenu), Toast.LENGTH_LONG)
						.show();
				return;
			}
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// as now, there is only a case that depth is 2.
		// it will be necessary to change later when depth increases to 3 or
		// more
		int count = fragmentManager.getBackStackEntryCount();
		// A depth below 2 pops back to just before the first stack entry, leaving only the main
		// menu. For example, with SONGTYPE and SONGTYPE_DUET stacked, choosing SONGBOOK pops both
		// and then adds SONGBOOK; choosing SONGSEARCH keeps both and adds a third entry.
		// popBackStack is queued, and the commit below is queued after it, so the pop happens
		// first.
		if (count > 0) {
			if (getFragmentDepth(menu, isSongSearch) < 2) {
				// get stack 0 (= main fragment with depth 0)
				FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
				// remove all backstack except main
				fragmentManager.popBackStack(entry.getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		// The bottom bar is hidden on the main menu and shown on every other menu.
		if (menu.equals(AbsMenuBaseFragment.MenuList.MAIN) == true) {
			_layout_common_bottom.setVisibility(View.GONE);
		} else {
			_layout_common_bottom.setVisibility(View.VISIBLE);
		}

		switch (menu) {
		case SONGSEARCH:
			transaction.replace(R.id.content_frame,
					new SongSearchFragment(menu));
			transaction.addToBackStack(menu.toString());
			break;
		case SONGBOOK:
			transaction.replace(R.id.content_frame, new SongBookFragment(menu));
			transaction.addToBackStack(menu.toString());
			break;
		case POPULARSONG:
		case SONGTYPE_DUET:
		case SONGTYPE_MEDLEY:
		case SONGTYPE_CHORUS:
		case SONGTYPE_RS:
		case SONGTYPE_MTV:
		case SONGTYPE_LOCAL:
		case SONGTYPE_MULTIPLEX:
		case SONGTYPE_EVENT:
		case SONGTYPE_LYLIC:
			transaction.replace(R.id.content_frame,
					new CommonSongFragment(menu));
			transaction.addToBackStack(menu.toString());
			break;
		case SONGTYPE:
			transaction.replace(R.id.content_frame, new SongTypeFragment());
			transaction.addToBackStack(menu.toString());
			break;
		case FUN:
			transaction.replace(R.id.content_frame, new FunFragment());
			transaction.addToBackStack(menu.toString());
			break;
		case FUN_BOARD:
			transaction.replace(R.id.content_frame, new FunBoardFragment());
			transaction.addToBackStack(menu.toString());
			break;
		case FUN_MP3:
			transaction.replace(R.id.content_frame, new FunMp3Fragment());
			transaction.addToBackStack(menu.toString());
			break;
		case FUN_PHOTO:
			transaction.replace(R.id.content_frame, new FunPhotoFragment());
			transaction.addToBackStack(menu.toString());
			break;
		case AUTHSONG:
			transaction.replace(R.id.content_frame,
					new VolAuthDownFragment(selTab, this));
			transaction.addToBackStack(menu.toString());
			break;
		case RECORDCAPTURE:
			transaction.replace(R.id.content_frame,
					new RecordCaptureFragment(selTab));
			transaction.addToBackStack(menu.toString());
			break;
		case QUICK_GUIDE:
			transaction.replace(R.id.content_frame, new GuideFragment());
			transaction.addToBackStack(menu.toString());
			break;
		// MAIN is not added to the back stack, so it stays the base that back presses and stack
		// trimming return to.
		case MAIN:
			transaction.replace(R.id.content_frame, new MainMenuFragment());
			break;
		// An unlisted menu commits an empty transaction, though the stack trimming and top colour
		// above have already been applied.
		default:
			break;
		}
		// set top title image background
		setTopMenuColor(menu);

		if (isDrawerOpen()) {
			closeDrawer();
		}

		transaction.commit();
	}

	/**
	 * Colour lc7 is the default; only song search, popular songs and the song book get their own
	 * colours.
	 */
	public void setTopMenuColor(AbsMenuBaseFragment.MenuList menu) {
		int rColor = getResources().getColor(R.color.color_lc7);
		switch (menu) {
		case MAIN:
		case SONGTYPE_DUET:
		case SONGTYPE_MEDLEY:
		case SONGTYPE_CHORUS:
		case SONGTYPE_RS:
		case SONGTYPE_MTV:
		case SONGTYPE_LOCAL:
		case SONGTYPE_MULTIPLEX:
		case SONGTYPE_EVENT:
		case SONGTYPE_LYLIC:
		case SONGTYPE:
		case FUN:
		case FUN_BOARD:
		case FUN_MP3:
		case FUN_PHOTO:
		case RECORDCAPTURE:
		case AUTHSONG:
			rColor = getResources().getColor(R.color.color_lc7);
			break;
		case SONGSEARCH:
			rColor = getResources().getColor(R.color.color_lc6);
			break;
		case POPULARSONG:
			rColor = getResources().getColor(R.color.color_lc8);
			break;
		case SONGBOOK:
			rColor = getResources().getColor(R.color.color_lc10);
			break;
		default:
			break;
		}
		_layout_top_background.setBackgroundColor(rColor);
	}

	/**
	 * Each call creates a new dialog and replaces _currentMenuDialog, which is where service and
	 * socket messages go while that dialog is added.
	 */
	public void selectPopMenu(AbsMenuBaseDialogFragment.dMenuList mPopMenu) {
		if (isDrawerOpen()) {
			closeDrawer();
		}
		switch (mPopMenu) {
		case LOVESONG:
			_currentMenuDialog = new LoveSongDialog(MainActivity.this,
					_loveCallbackListener);
			_currentMenuDialog.show(getSupportFragmentManager(), "lovesong");
			break;
		case REMOCON:
			// Song list menus give depth 0, FUN_MP3 and RECORDCAPTURE give 2, and everything else
			// gives 1; _currentMenu must be set.
			int remoconDepth = 1;
			switch (_currentMenu.get_menu()) {
			case SONGSEARCH:
			case SONGTYPE_DUET:
			case SONGTYPE_MEDLEY:
			case SONGTYPE_CHORUS:
			case SONGTYPE_RS:
			case SONGTYPE_MTV:
			case SONGTYPE_LOCAL:
			case SONGTYPE_MULTIPLEX:
			case SONGTYPE_EVENT:
			case SONGBOOK:
			case POPULARSONG:
			case SONGTYPE_LYLIC:
				remoconDepth = 0;
				break;
			case FUN_MP3:
			case RECORDCAPTURE:
				remoconDepth = 2;
				break;
			default:
				remoconDepth = 1;
				break;
			}
			_currentMenuDialog = new RemoconDialog(MainActivity.this,
					remoconDepth);
			_currentMenuDialog.show(getSupportFragmentManager(), "remocon");
			break;
		case RESERVESONG:
			_currentMenuDialog = new ReserveSongDialog(MainActivity.this,
					0);
			_currentMenuDialog.show(getSupportFragmentManager(), "reserve");
			break;
		default:
			break;
		}
	}

	/**
	 * Downloads the missing files of one VolumeData on a worker thread and reports progress to its
	 * handler with command 0; handleMessage then runs on the main thread.
	 */
	private class DownLoadThread extends Thread implements IDownloadCallBack {

		/**
		 * Handler() binds to the Looper of the thread constructing this object, which is the main
		 * thread when downVolumeFile creates it, so handleMessage runs there.
		 */
		ProgressHandler handler = new ProgressHandler(this);

		VolumeData _volData;

		boolean _isStoped = false;

		public DownLoadThread(VolumeData volData) {
			_volData = volData;
		}

		@Override
		public void run() {
			try {
				List<VolumeData.VolumeFiles> volFileList = _volData
						.getVolumeFiles();

				// The first report, with body type 0, carries the total file count and starts the
				// timing in handleMessage.
				callBack(
						0,
						new AbsDownloadUtility.CallBackData(0,
								0, _volData.get_downFileCnt()));
				
				AbsDownloadUtility downUtil;

				downUtil = new HttpDownloadUtility(this);
				// Counts only files actually downloaded; for example with three files where the
				// second already exists, the downloads are numbered 1 and 2 while the total stays
				// get_downFileCnt().
				int i = 1;
				for (VolumeData.VolumeFiles downData : volFileList) {
					if (downData.get_isExist() != CommonCONST.VolFileOption._EXIST) {
						// Only spaces are encoded, so a path of "a b.dat" becomes "a%20b.dat";
						// other characters pass through unchanged.
						String uriData = ServerURLManager
								.getURL(1)
								+"/"
								+ downData.get_filePath().replaceAll(" ", "%20");

						int downSize = (int) downData.getFileSize();
						if( Build.VERSION.SDK_INT > 28) {
							// A false return ends the run immediately without the completion
							// report sent at the end.
							if (!downUtil.downloadFile(0, _volData.get_downFileCnt(), i,
									uriData, _context.getDataDir() + "/volums",
									downSize)) {
								return;
							}
						} else {
							if (!downUtil.downloadFile(0, _volData.get_downFileCnt(), i,
									uriData, FilePathConst.SUPPLY_VOL_PATH,
									downSize)) {
								return;
							}
						}
						i++;
					}
				}
				// Body type 4 marks completion and triggers the success event in handleMessage.
				callBack(
						0,
						new AbsDownloadUtility.CallBackData(0,
								4));
			} catch (Exception e) {
				// Any exception is reported as message type 1 with body type 0 and the exception
				// message as data.
				TjLog.d("DownLoadProThread", e.getMessage());
				callBack(
						1,
						new AbsDownloadUtility.CallBackData(0,
								0, e.getMessage()));
				e.printStackTrace();
			}
		}

		@Override
		public void callBack(int msgType, Object obj) {
			Message msg = handler.obtainMessage(msgType);
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		/**
		 * Reports true after downStop or any interrupt; HttpDownloadUtility receives this object
		 * as its callback.
		 */
		@Override
		public boolean isStop() {
			return _isStoped || isInterrupted();
		}

		public void downStop() {
			_isStoped = true;
			interrupt();
		}

		/**
		 * Handles only reports with command 0. Message type 0 covers start and completion timing,
		 * type 1 covers failures and cancels, and every report is then passed to
		 * VolAuthListFragment when it is the current tab.
		 */
		public void handleMessage(Message msg) {
			int msgCode = msg.what;

			AbsDownloadUtility.CallBackData tCallBackData = (AbsDownloadUtility.CallBackData) msg.obj;

			if (tCallBackData.get_cmd() == 0) {
				int bodyType = tCallBackData.get_bodytype();
				try {
					switch (msgCode) {
					case 0:
						switch (bodyType) {
						case 0:
							// 첫 채널업 체크하기 위해 성공여부 상간없이 진입하여야 한다.

							startMilliseconds = System.currentTimeMillis();
							break;
						case 4:

							// Without a recorded start there is no duration to report, so no
							// success event is sent.
							if (startMilliseconds != 0) {
								endMilliseconds = System.currentTimeMillis();
								// Elapsed time is kept in whole seconds; for example a start of
								// 10,000 ms and an end of 25,500 ms give 15,500 ms, which becomes
								// 15.
								intervalInMilliseconds = endMilliseconds - startMilliseconds;
								intervalInMilliseconds = intervalInMilliseconds / 1000L;

								// The event label is the volume number rather than a size.
								String sizeTxt = _volData.get_volNo();
								String stateTxt = Locale.getDefault()
										.getCountry().toString()
										+ "_" + "성공";
								sendGoogleTackerEvent("볼륨다운", stateTxt,
										sizeTxt, intervalInMilliseconds);
								intervalInMilliseconds = 0;
								endMilliseconds = 0;
								startMilliseconds = 0;
							}
							break;
						default:
							break;
						}

						break;
					case 1:
						// isBundle is set only by a cancel with a recorded start, which sends a
						// timed event; every other failure sends the failure text with value 0.
						boolean isBundle = false;
						String labelTxt = "";
						String valueTxt = "";// 실패의 경우
						String country = Locale.getDefault().getCountry()
								.toString();
						String stateTxt = country + "_" + "실패";
						switch (bodyType) {
						// 예외 발생
						case 0:
							valueTxt = (String) tCallBackData.get_data();
							break;
						case 1:
							int errorCode = (Integer) tCallBackData.get_data();
							// Error code 1 gets the server connection message; any other code is
							// formatted into the volume error text, for example code 5.
							valueTxt = errorCode == 1 ? getResources()
									.getString(
											R.string.strsongauth_toast_ftp_server_conn_error)
									: String.format(getResources()
											.getString(
													R.string.strsongauth_toast_voldown_error),
											errorCode);
							break;
						case 2:
							valueTxt = getResources().getString(
									R.string.strsongauth_toast_voldown_cancel);
							// A cancel resets the timing only if timing had started; otherwise it
							// falls through to the plain failure event.
							if (startMilliseconds != 0) {
								endMilliseconds = System.currentTimeMillis();
								intervalInMilliseconds = endMilliseconds - startMilliseconds;
								intervalInMilliseconds = intervalInMilliseconds / 1000L;
								labelTxt = _volData.get_volNo();
								stateTxt = country + "_" + "취소";
								endMilliseconds = 0;
								startMilliseconds = 0;
								isBundle = true;
							}
							break;
						default:
							break;
						}

						if (isBundle) {
							sendGoogleTackerEvent("볼륨다운", stateTxt,
									labelTxt, intervalInMilliseconds);
							intervalInMilliseconds = 0;
						} else {
							sendGoogleTackerEvent("볼륨다운", stateTxt, "And_"
									+ valueTxt, 0);
						}

						break;
					}
				} catch (Exception e) {
				}
				// Runs even when event building above threw, since that exception is ignored, so
				// the fragment still receives every command 0 report.
				if (_currentMenu.get_menu() == AbsMenuBaseFragment.MenuList.AUTHSONG) {
					if (_currentMenu instanceof ITabManager) {
						ITabManager tabManager = ((ITabManager) _currentMenu);
						AbsNestedBaseFragment inFragment = tabManager.getCurrentFragment();
						if (inFragment instanceof VolAuthListFragment) {
							((VolAuthListFragment) inFragment)
									.recieveFromWebCom(msgCode, tCallBackData);
						}
					}
				}
			}

		}
	}

	/**
	 * Static, so it holds only the thread it was built for and passes every message to that
	 * thread's handleMessage on the handler's Looper.
	 */
	static class ProgressHandler extends Handler {

		private DownLoadThread _downLoadThread;

		public ProgressHandler(DownLoadThread downLoadThread) {
			this._downLoadThread = downLoadThread;
		}

		@Override
		public void handleMessage(Message msg) {
			_downLoadThread.handleMessage(msg);
		}
	}

	/**
	 * Downloads the image and program files in a VolImgProData list, reporting with command 2, and
	 * adds up the reported sizes for the completion event.
	 */
	private class DownLoadProThread extends Thread implements IDownloadCallBack {

		/**
		 * Built on the constructing thread, as with DownLoadThread, so the reports arrive on that
		 * thread's Looper.
		 */
		ProgressProHandler handler = new ProgressProHandler(this);

		ArrayList<VolImgProData> _volData;

		boolean _isStoped = false;
		
		long _maxsize = 0L;

		public DownLoadProThread(ArrayList<VolImgProData> volData) {
			_volData = volData;
		}

		/**
		 * Files that is_realexistyn reports as present are skipped, and i counts only the files
		 * actually downloaded.
		 */
		@Override
		public void run() {
			try {
				callBack(
						0,
						new AbsDownloadUtility.CallBackData(2,
								0, _volData.size()));
				AbsDownloadUtility downUtil;

				downUtil = new HttpDownloadUtility(this);

				int i = 1;
				for (int j = 0; j < _volData.size(); j++) {
					if (!_volData.get(j).is_realexistyn()) {
						String uriData = ServerURLManager
								.getURL(1)
								+"/"
								+ _volData.get(j).get_filepath().replaceAll(" ", "%20");

						TjLog.d("fileURL : "+uriData);
						int downSize = (int) _volData.get(j).getFileSize();

						// Files of type "P" use the downloadFile overload that also takes the
						// volume number; every other type uses the shorter form.
						if (_volData.get(j).get_filegubun().equals("P")) {
							if( Build.VERSION.SDK_INT > 28) {
								if (!downUtil.downloadFile(2, _volData.size(), i,
										uriData, _context.getDataDir() + "/volums", downSize,
										_volData.get(j).get_volNo())) {
									return;
								}
							} else {
								if (!downUtil.downloadFile(2, _volData.size(), i,
										uriData, FilePathConst.SUPPLY_VOL_PATH, downSize,
										_volData.get(j).get_volNo())) {
									return;
								}
							}						
						} else {
							if( Build.VERSION.SDK_INT > 28) {
								if (!downUtil.downloadFile(2, _volData.size(), i,
										uriData, _context.getDataDir() + "/volums", downSize)) {
									return;
								}
							} else {
								if (!downUtil.downloadFile(2, _volData.size(), i,
										uriData, FilePathConst.SUPPLY_VOL_PATH, downSize)) {
									return;
								}
							}
						}
						i++;
					}
				}
				// Completion uses body type 4 with command 2, which the handler checks before
				// acting.
				callBack(
						0,
						new AbsDownloadUtility.CallBackData(2,
								4));
			} catch (Exception e) {
				// Any exception becomes a type 1 report with command 2 and body type 0 holding the
				// exception message.
				TjLog.d("DownLoadProThread", e.getMessage());
				callBack(
					1,
					new AbsDownloadUtility.CallBackData(
						2,
						0,
						e.getMessage()));
				e.printStackTrace();
			}
		}

		@Override
		public void callBack(int msgType, Object obj) {
			Message msg = handler.obtainMessage(msgType);
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		@Override
		public boolean isStop() {
			return _isStoped || isInterrupted();
		}

		public void downStop() {
			this.interrupt();
			_isStoped = true;
		}

		/**
		 * Handles only command 2 reports and relays each one to VolInfoFragment when it is the
		 * current tab of the authorization screen.
		 */
		public void handleMessage(Message msg) {
			int msgCode = msg.what;

			AbsDownloadUtility.CallBackData tCallBackData = (AbsDownloadUtility.CallBackData) msg.obj;

			if (tCallBackData.get_cmd() == 2) {
				int bodyType = tCallBackData.get_bodytype();
				try {
					switch (msgCode) {
					case 0:
						switch (bodyType) {
						case 0:
							// 첫 채널업 체크하기 위해 성공여부 상간없이 진입하여야 한다.
							//전송 성공 여부는 상관없음
							startMilliseconds = System.currentTimeMillis();
							// The size total restarts with each new transfer.
							_maxsize = 0;
							break;
						case 1:
							try {
								ProcessingFileInfoWithTime tSend = (ProcessingFileInfoWithTime) tCallBackData
										.get_data();
								if (tSend != null) {
									// Adds get_myTotalSize from each body type 1 report; a payload
									// of another type is ignored through the caught exception.
									_maxsize += tSend.get_myTotalSize();
								}
							} catch (Exception e) {
								
							}
							break;
						case 4:
							// A success event needs both a start time and a nonzero total; for
							// example a zero total sends nothing.
							if (startMilliseconds != 0 && _maxsize != 0) {
								endMilliseconds = System.currentTimeMillis();
								intervalInMilliseconds = endMilliseconds - startMilliseconds;
								intervalInMilliseconds = intervalInMilliseconds / 1000L;

								// The total is turned into readable text by
								// Utilities.convertToStringRepresentation.
								String sizeTxt = Utilities.convertToStringRepresentation(_maxsize);
								String stateTxt = Locale.getDefault().getCountry().toString() + "_" + "성공";
								sendGoogleTackerEvent("프로그램다운",
										stateTxt, sizeTxt,
										intervalInMilliseconds);
								intervalInMilliseconds = 0;
								endMilliseconds = 0;
								startMilliseconds = 0;
							}
							break;
						default:
							break;
						}
						break;
					case 1:
						boolean isBundle = false;
						String valueTxt = "";// 실패의 경우
						String sizeTxt = "";
						String stateTxt = Locale.getDefault().getCountry() + "_" + "실패";
						switch (bodyType) {
						// 예외 발생
						case 0:
							valueTxt = (String) tCallBackData.get_data();
							break;
						case 1:
							int errorCode = (Integer) tCallBackData.get_data();
							valueTxt = errorCode == 1 ? getResources()
									.getString(
											R.string.strsongauth_toast_ftp_server_conn_error)
									: String.format(getResources()
											.getString(
													R.string.strsongauth_toast_voldown_error),
											errorCode);
							break;
						case 2:
							valueTxt = getResources().getString(
									R.string.strsongauth_toast_voldown_cancel);
							stateTxt = Locale.getDefault().getCountry()
									.toString() + "_" + "취소";
							
							sizeTxt = Utilities.convertToStringRepresentation(_maxsize);
							
							// The duration is computed even without a start time, but the event
							// below is sent only when startMilliseconds is nonzero.
							endMilliseconds = System.currentTimeMillis();
							intervalInMilliseconds = endMilliseconds - startMilliseconds;
							intervalInMilliseconds = intervalInMilliseconds / 1000L;							
							isBundle = true;
							break;
						default:
							break;
						}

						if (isBundle) {
							if(startMilliseconds != 0) {
								sendGoogleTackerEvent("프로그램다운", stateTxt,
										sizeTxt, intervalInMilliseconds);
							}
						} else {
							sendGoogleTackerEvent("프로그램다운", stateTxt, "And_"
									+ valueTxt, 0);
						}
						break;
					}
				} catch (Exception e) {
				}
				// Passed on after the event handling, whether or not it threw.
				if (_currentMenu.get_menu() == AbsMenuBaseFragment.MenuList.AUTHSONG) {
					if (_currentMenu instanceof ITabManager) {
						ITabManager tabManager = ((ITabManager) _currentMenu);
						AbsNestedBaseFragment inFragment = tabManager
								.getCurrentFragment();
						if (inFragment instanceof VolInfoFragment) {
							((VolInfoFragment) inFragment).recieveFromWebCom(
									msgCode, tCallBackData);
						}
					}
				}
			}

		}
	}

	/**
	 * Static counterpart of ProgressHandler for DownLoadProThread.
	 */
	static class ProgressProHandler extends Handler {

		private DownLoadProThread _downLoadProThread;

		public ProgressProHandler(DownLoadProThread downLoadProThread) {
			this._downLoadProThread = downLoadProThread;
		}

		@Override
		public void handleMessage(Message msg) {
			_downLoadProThread.handleMessage(msg);
		}
	}

	/**
	 * Returns false while a download is running. Otherwise it starts a new thread object, since a
	 * finished Thread cannot be started again.
	 */
	public boolean downVolumeFile(VolumeData volData) {
		if (_downVolThread != null) {
			if (_downVolThread.isAlive()) {// 취소가 있기 때문에 다시 예외처리 확인
				TjLog.d("Thread state:" + _downVolThread.getState());
				return false;
			} else {
				TjLog.d("Thread state:" + _downVolThread.getState());
				_downVolThread = new DownLoadThread(volData);
				_downVolThread.start();
			}
		} else {
			_downVolThread = new DownLoadThread(volData);
			_downVolThread.start();
		}
		return true;
	}
	
	/**
	 * Same rule as downVolumeFile for program and image files.
	 */
	public boolean downProFile(ArrayList<VolImgProData> volImgData) {
		if (_downVolProThread != null) {
			if (_downVolProThread.isAlive()) {// 취소가 있기 때문에 다시 예외처리 확인
				TjLog.d("Thread state:" + _downVolProThread.getState());
				return false;
			} else {
				TjLog.d("Thread state:" + _downVolProThread.getState());
				_downVolProThread = new DownLoadProThread(volImgData);
				_downVolProThread.start();
			}
		} else {
			_downVolProThread = new DownLoadProThread(volImgData);
			_downVolProThread.start();
		}
		return true;
	}
	
	/**
	 * Stops a live thread and drops the reference, so a new download can start before the
	 * cancelled thread has exited.
	 */
	public void cancelVolumeFile() {
		TjLog.d("Cancel Thread");
		if (_downVolThread != null) {
			TjLog.d("Cancel Thread state" + _downVolThread.getState());
			// 취소가 있기 때문에 다시 예외처리 확인
			if (_downVolThread.isAlive()) {
				_downVolThread.downStop();				
			}
			_downVolThread = null;
		}
	}
	
	/**
	 * Same as cancelVolumeFile for the program download thread.
	 */
	public void cancelVolProFile() {
		TjLog.d("Cancel Thread");
		if (_downVolProThread != null) {
			TjLog.d("Cancel Thread state" + _downVolProThread.getState());
			// 취소가 있기 때문에 다시 예외처리 확인
			if (_downVolProThread.isAlive()) {
				_downVolProThread.downStop();				
			}
			_downVolProThread = null;
		}
	}

	/**
	 * Only flag 2000 opens the connection flow; other flags are ignored.
	 */
	@Override
	public void refreshAfterComCheck(int comFlag) {
		switch (comFlag) {
		case 2000:
			showBanConnectDialog();
			break;
		}
	}

	/** Rest작업을 위한 ASYNTASK */
	private class UpdateCheckTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Both results are written in doInBackground and read in onPostExecute, which AsyncTask
		 * runs after the background work has finished.
		 */
		ReValString vbResult;

		ReValDataSet vbData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... dummy) {
			boolean result = false;

			try {
				// Queries run only while the device is connected; otherwise the result is false
				// and vbData stays null.
				if(getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
					ConBanjugiInfo banjugiInfo = GlobalVar.getInstance()
						.get_banjugiInfo();
					IWebComRequest reqCom = WebComManager.getWebCom(0);
				
					vbResult = reqCom.getVolumeUpdateCheck(
						banjugiInfo.get_imgver(), banjugiInfo.get_prover());
	
					TjLog.d(TAG, String.format("getVolumeUpdateCheck"));
					TjLog.d(TAG, String.format("vbResult.reChkkVal = %s(Y, N)",
						vbResult.get_reChkVal()));
	
					vbData = reqCom
						.getMyVolList(banjugiInfo.get_serialNumb());
	
					// True only when the update check answers "Y"; an exception leaves the result
					// false, with vbData as far as it was filled.
					result = (vbResult.get_reChkVal().equals("Y")) ? true : false;
				}
			} catch (Exception e) {
				TjLog.d(TAG, String.format("WEB_COM_WEBSERVICE Exception"));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The flag is stored on every run, so a failed or skipped check clears an earlier true
			// value.
			GlobalVar.getInstance().set_banImgProUpdateFlag(result);
			if (result) {
				// The update dialog is skipped while the authorization screen is open. Otherwise
				// it needs the program version to exceed ENCRYPTION_PROGRAM_VER; for example 12
				// against 10 shows it.
				if( _currentMenu.get_menu() != AbsMenuBaseFragment.MenuList.AUTHSONG) {
					if( Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover()
							.toString()) > GlobalVar.getInstance().ENCRYPTION_PROGRAM_VER) {
							showBanUpdatetDialog();
					}
				}
			}
			
			// Only the code "99" updates the local volume records and then runs
			// selectinsertBanVolInfo.
			if (vbData != null && vbData.get_reChkVal().equals("99")) {
				// insert to volinfo
				DataTable table = vbData.get_reVal();
				if (table != null) {
					// Rows are read by keys 0 to size minus 1, so the table must store its rows
					// under consecutive keys starting at 0.
					SparseArray<DataRow> rows = table.get_rows();
					if (rows.size() >= 1) {
						for (int i = 0; i < rows.size(); i++) {
							SQLiteHandler.getInstance(_context)
									.updateVolInfo(
											rows.get(i).getValue(
													"ban_authvolno"),
											rows.get(i).getValue("regdate"));
						}
					}
				}
				SQLiteHandler.getInstance(_context)
						.selectinsertBanVolInfo();
			}
		}

	}

	/**
	 * The ad dialog needs a network connection and a true result from selectADInfoCount; any
	 * exception is ignored and nothing is shown.
	 */
	private void initPopupInfo() {
		try {
			if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
				if (SQLiteHandler
						.getInstance(this)
						.selectADInfoCount()) {
					showADDialog();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so it stays until its own buttons close it.
	 */
	private void showADDialog() {
		AdDialog _adDialog = new AdDialog();
		_adDialog.setCancelable(false);
		_adDialog.show(getSupportFragmentManager(), "MainActivity");
	}
	
	/**
	 * The flag is passed as a String and comes back as the user object. "0" gives disconnect and
	 * cancel buttons; any other flag gives a single confirm button.
	 */
	private void showOtherHpDisconnDialog(String sMSg, int intFlag) {
		 AlertObjectDialog _bandisconn = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {

			@Override
			public void onClick(View v, Object userObject) {
				// Disconnect sends 3400 with user data 1, which the 3405 handling in
				// receiverFromSocket retries once with 2. Cancel closes the connect dialog and
				// sends 3400 with bytes 2 and 1.
				if(userObject.equals("0")) {
					switch (v.getId()) {
					case R.id.commonpopup_leftbtn:
						requestToKaraoke(0, 3400, (byte) 1, 3410, 
								new SocketUserObjectData(3400, Integer.valueOf(1)) );
						break;
					case R.id.commonpopup_rightbtn:
						
						if( _banConnectDialog != null && _banConnectDialog.isShowing()) {
							_banConnectDialog.dismiss();
						}
						
						requestToKaraoke(0, 3400, (byte) 2, (byte) 1, 3400, null);
						break;
					}
				} else {
					switch(v.getId()) {
					case R.id.commonpopup_leftbtn:
						// Confirming the error sends 3400 with bytes 2 and 1 and value 3401.
						requestToKaraoke(0, 3400, (byte) 2, (byte) 1, 3401, null);
						break;
					}
				}
			}
		}, String.valueOf(intFlag));
		
		if( intFlag == 0) {	
			_bandisconn.setLeftBtn(View.VISIBLE, (String)this.getResources().getString(R.string.strmsgbox_common_disconnect));
			_bandisconn.setMidBtn(View.GONE, "");
			_bandisconn.setRightBtn(View.VISIBLE, (String)this.getResources().getString(R.string.strmsgbox_common_cancel));
		} else {
			_bandisconn.setLeftBtn(View.VISIBLE, (String)this.getResources().getString(R.string.strmsgbox_common_confirm));
			_bandisconn.setMidBtn(View.GONE, "");
			_bandisconn.setRightBtn(View.GONE, "");
		}
		
		_bandisconn.setMsgText((String)sMSg );
		_bandisconn.setCancelable(false);
		_bandisconn.show(getSupportFragmentManager(), "MainActivity");
	}
	
	
	/** 에러발생시 */
	private void showSocketErrDialog(String message) {
		// While stopped the mode is closed without a dialog; otherwise the confirm button closes
		// it.
		if (!_saveInstanceState) {
			AlertDialog dialog = new AlertDialog(
					new AlertDialog.CallBackListener() {
						@Override
						public void onClick(View v, int mReqCode) {
							switch (v.getId()) {
							case R.id.commonpopup_leftbtn:
								closeMode(true);
								break;
							case R.id.commonpopup_midbtn:
								disconnectKaraoke(false);
								break;
							}
						}
					}, 0);

			dialog.setLeftBtn(
					View.VISIBLE,
					getResources().getString(
							R.string.strmsgbox_common_confirm));
			dialog.setMidBtn(View.GONE, "");
			dialog.setRightBtn(View.GONE, "");
			dialog.setMsgText(message);
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "MainActivity");
		} else {
			closeMode(true);
		}
	}
	
	/**
	 * With everything off, the left yes button starts the connection flow; otherwise the middle
	 * yes button disconnects. The no button closes the dialog with no other action.
	 */
	public void showConnectDialog() {
		AlertDialog dialog = new AlertDialog(
				new AlertDialog.CallBackListener() {
					public void onClick(View v, int mReqCode) {
						switch (v.getId()) {
						case R.id.commonpopup_leftbtn:
							showBanConnectDialog();
							break;
						case R.id.commonpopup_midbtn:
							disconnectKaraoke(false);
							break;
						}
					}
				}, 0);

		if(dialog.isVisible()) {
			return;
		}
				
		String message = "";
		if(getNetStatus() == WifiP2pManagerService.COM_STATUS_ALL_OFF) {
			message = getResources().getString(R.string.strmsgbox_common_banconnect_question); 
			dialog.setLeftBtn(
					View.VISIBLE,
					getResources().getString(R.string.strmsgbox_common_yes));
			dialog.setMidBtn(View.GONE, "");
			dialog.setRightBtn(
					View.VISIBLE,
					getResources().getString(R.string.strmsgbox_common_no));
		} else {
			message = getResources().getString(R.string.strmsgbox_common_dixconnect_question);
			dialog.setLeftBtn(View.GONE, "");
			dialog.setMidBtn(
					View.VISIBLE,
					getResources().getString(R.string.strmsgbox_common_yes));
			dialog.setRightBtn(
					View.VISIBLE,
					getResources().getString(R.string.strmsgbox_common_no));
		}
		
		dialog.setMsgText(message);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "MainActivity");
	
	}
	
	/**
	 * The left button scans a new QR code, whose result returns through onActivityResult; the
	 * right button reconnects with the stored record carried as its tag.
	 */
	public void showReConnectDialog(BanConnectInfoData conInfo) {
		AlertCloseDialog dialog = new AlertCloseDialog(
				new AlertCloseDialog.CallBackListener() {
					public void onClick(View v, int mReqCode) {
						switch (v.getId()) {
						case R.id.commonpopup_leftbtn:
							IntentIntegrator scanIntegrator = null;
							try {
								scanIntegrator = new IntentIntegrator(MainActivity.this);
								scanIntegrator
										.setPrompt(getResources()
												.getString(
														R.string.strdesign_scaning_info));
								scanIntegrator.initiateScan();
							} catch (Exception e) {
							}
							break;
						case R.id.commonpopup_rightbtn:
							connectMode((BanConnectInfoData) v.getTag());
							break;
						}
					}
				}, 0);

		String sMSg = this.getResources().getString(
				R.string.strmsgbox_common_banreconnect_question);
		
		dialog.setLeftBtn(
				View.VISIBLE,
				getResources().getString(R.string.strmsgbox_common_newconnect));
		dialog.setMidBtn(View.GONE, "");
		dialog.setRightBtn(
				View.VISIBLE,
				getResources().getString(R.string.strmsgbox_common_reconnect));
		dialog.setTagToRightBtn(conInfo);

		dialog.setMsgText(sMSg);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "MainActivity");
	}
	
	/**
	 * Shown only while not stopped. The message depends on whether the program version reaches
	 * MASKMODE_PROGRAM_VER; in both cases only the middle confirm button is visible, and it opens
	 * tab 0 of the authorization screen.
	 */
	public void showBanUpdatetDialog() {
		if (!_saveInstanceState) {
			AlertDialog dialog = new AlertDialog(
				new AlertDialog.CallBackListener() {
					public void onClick(View v, int mReqCode) {
						switch (v.getId()) {
						case R.id.commonpopup_midbtn:
							selectMenu(false, AbsMenuBaseFragment.MenuList.AUTHSONG, 0, false);
							break;
						}
					}
				}, 0);
			String sMSg; 
			if( Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover().toString()) >= GlobalVar.getInstance().MASKMODE_PROGRAM_VER) {
				sMSg = this.getResources().getString(
						R.string.strmsgbox_common_banupdate_question);
				dialog.setLeftBtn(
						View.GONE,
						getResources().getString(R.string.strmsgbox_common_newconnect));
				dialog.setMidBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_confirm));
				dialog.setRightBtn(
						View.GONE,
						getResources().getString(R.string.strmsgbox_common_reconnect));
			} else {
				sMSg = this.getResources().getString(
						R.string.strmsgbox_common_banupdate_maskmode);
				
				dialog.setLeftBtn(
						View.GONE,
						getResources().getString(R.string.strmsgbox_common_newconnect));
				dialog.setMidBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_confirm));
				dialog.setRightBtn(
						View.GONE,
						getResources().getString(R.string.strmsgbox_common_reconnect));
			}
			
			dialog.setMsgText(sMSg);
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "MainActivity");
			
			// The connect dialog is closed so that only the update question remains on screen.
			if( _banConnectDialog.isShowing() ) {
				_banConnectDialog.dismiss();
			}
		}
	}

	/**
	 * Acts only when the connection status is all off or unknown. A stored connection record leads
	 * to the reconnect question; otherwise the QR scanner opens and its result arrives under
	 * IntentIntegrator.REQUEST_CODE.
	 */
	public void showBanConnectDialog() {
		if (isDrawerOpen()) {
			closeDrawer();
		}

		if (getNetStatus() == WifiP2pManagerService.COM_STATUS_ALL_OFF
				|| getNetStatus() == WifiP2pManagerService.COM_STATUS_UNKNOWN) {
			BanConnectInfoData banconInfo = SQLiteHandler.getInstance(this)
					.selectBanConnectInfo();

			if (banconInfo != null) {
				TjLog.d("connectMode(banConInfo) is called directlly");
				showReConnectDialog(banconInfo);
			} else {
				TjLog.d("IntentIntegrator.initiateScan");
				IntentIntegrator scanIntegrator = null;
				try {
					scanIntegrator = new IntentIntegrator(this);
					scanIntegrator.setPrompt(
							getResources().getString(R.string.strdesign_scaning_info));
					scanIntegrator.initiateScan();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Closes the connect dialog only if it is showing.
	 */
	public void dismissBanConnectDialog() {
		if( _banConnectDialog.isShowing() ) {
			_banConnectDialog.dismiss();
		}
	}

	/**
	 * AnimationDrawable.start does nothing while the animation is already running, so it is
	 * stopped first to restart from the first frame.
	 */
	public void showReceiveIcon() {
		_btn_downicon.setImageDrawable(_ani_receive);
		_anidownstat = (AnimationDrawable) _btn_downicon.getDrawable();
		if (_anidownstat != null && _anidownstat.isRunning()) {
			_anidownstat.stop();
		}
		_anidownstat.start();
	}

	/**
	 * Same restart logic as showReceiveIcon, using the transmit animation.
	 */
	public void showTransIcon() {
		_btn_downicon.setImageDrawable(_ani_transmit);
		_anidownstat = (AnimationDrawable) _btn_downicon.getDrawable();
		if (_anidownstat != null && _anidownstat.isRunning()) {
			_anidownstat.stop();
		}
		_anidownstat.start();
	}

	/**
	 * Stops any running animation and returns the icon to the idle image.
	 */
	public void closeDownIcon() {
		if (_anidownstat != null && _anidownstat.isRunning()) {
			_anidownstat.stop();
		}
		_btn_downicon.setImageDrawable(_draw_ready);
	}

	/**
	 * Only logs the value; no state changes.
	 */
	public void set_popupStateClose(boolean b) {
		TjLog.d(TAG, "popClose:" + b);
	}

	public void sendGoogleTackerScreen(String str) {
	}

	public void sendGoogleTackerEvent(String category, String action,
			String label, long value) {
	}

	public void sendGoogleTackerTiming(String category, long intervalMilli,
			String name, String label) {
	}
}
