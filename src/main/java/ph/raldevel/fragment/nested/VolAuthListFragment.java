/*
 * Lists song volumes fetched from a web service, lets the user download, delete or read their
 * files, and pushes a selected volume to a connected device over a socket command chain.
 * SearchTask fills _listdata, setSpinner mirrors it into the spinner, and setVolumeList picks
 * _voldata and runs VolListTask, which loads that volume's songs from SQLite and calls
 * button_changer to relabel the action buttons. A transfer starts with command 8100 and advances
 * one step per reply in recieveFromSocket (8110 authentication, 8120 file list, 8130 upload), with
 * AuthCheckTask adding a coupon check when the server has not authorized the volume.
 * _isSupplyingVol is the shared guard that each step sets and each rejection, error or cancel
 * clears. Volume-file download progress arrives separately through recieveFromWebCom, and DownTask
 * fetches the index file and opens it as a PDF.
 */
package ph.raldevel.fragment.nested;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.ReqSetAuth;
import kr.tj.modcom.socket.packet.structs.ReqSupplyVolInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.ReqAuthInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.VolumeInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfoWithTime;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.socket.struct.UploadFileInfoForVolFile;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.SpinnerAdapter;
import ph.raldevel.adapter.VolumeSongAdapter;
import ph.raldevel.common.CommonCONST;
import ph.raldevel.common.FileManagerExt;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.common.PhoneInfo;
import ph.raldevel.common.ServerURLManager;
import ph.raldevel.common.Utilities;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.customview.CustomProgressBar_addState;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.VolumeData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.dialog.AlertImageDialog;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CooponDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.menu.ITabManager;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.webcom.AbsDownloadUtility;
import ph.raldevel.webcom.WebComManager;
import ph.raldevel.xmlparse.DataRow;
import ph.raldevel.xmlparse.DataTable;
import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.xmlparse.ReValString;
import ph.raldevel.net.WifiP2pManagerService;

/**
 * Fragment shown as one nested tab; the parent fragment is cast to ITabManager, and socket and web
 * callbacks arrive through recieveFromSocket and recieveFromWebCom.
 */
public class VolAuthListFragment extends AbsNestedBaseFragment implements ITabManagerCallBack {

	private final static String TAG = "VolAuthListFragment";

	int _scrollpoint = 0;
	int previousGroup = -1;

	TextView connection_error_msg;
	RelativeLayout lintopsearch;
	/**
	 * A null or empty tab value becomes "0", so the no-argument constructor, which passes "", ends
	 * with _tabval "0".
	 */
	public VolAuthListFragment(String mTabval) {
		_tabval = (mTabval == null || mTabval.equalsIgnoreCase("")) ? "0" : mTabval;
	}

	public VolAuthListFragment() {
		this("");
	}

	ListView _listView;

	TextView _emptyText;
	private ITabManager _parentFrag;

	/**
	 * Filled by SearchTask; setSpinner builds _arrList from it in the same order, so a spinner
	 * position is used directly as an index into this list.
	 */
	private ArrayList<VolumeData> _listdata = new ArrayList<VolumeData>();
	private final String _tabval;
	
	Spinner _spinner = null;
	Button _btnBf;
	Button _btnNext;
	
	RelativeLayout _btnVolAuth;
	TextView _btnVolAuthText;
	RelativeLayout _btnVolDown;
	TextView _btnVolDownText;
	RelativeLayout _btnBuyCode;
	TextView _btnBuyCodeText;
	RelativeLayout _btnDownloadList;
	TextView _btnDownloadListText;
	CustomProgressBar _customProgressBar;
	CustomProgressBar_addState _customProgressBar_addState;
	View _footerView;

	SpinnerAdapter _spinAdapter;
	ArrayList<String> _arrList = new ArrayList<String>();

	VolumeSongAdapter _listVolumeSongAdapter;
	/**
	 * Assigned only in setVolumeList, so it stays null until the spinner holds at least one item;
	 * the click handlers check _spinner.getCount() before reading it for that reason.
	 */
	VolumeData _voldata;

	CooponDialog _cooponDialog;

	private ArrayList<ListSongData> _listSongData = new ArrayList<ListSongData>();
	/**
	 * Set when a supply step is sent and cleared on rejection, error, cancel or a 3200 refresh;
	 * while true, a second transfer and the download or delete button are refused.
	 */
	private boolean _isSupplyingVol = false;

	/**
	 * Counts only the rows SearchTask added to _listdata; rows skipped by the name filter are not
	 * counted.
	 */
	long _allCnt = 0;

	long intervalInMilliseconds = 0;  // 구간의 기간 밀리초
	long startMilliseconds = 0;  // 구간의 시작 밀리초
	long endMilliseconds = 0;  // 구간의 종료 밀리초

	/**
	 * Holds the volume number of the upload started by 8130; a non-empty value is one of the two
	 * conditions for sending the completion tracker event, and it is not reset afterwards.
	 */
	String _crrentVolNo = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout, binds the views and listeners, and builds the modal _banProgress
		// and the download popup before initEvent, which needs the spinner, list and arrow buttons
		// already bound.
		View layout = inflater.inflate(R.layout.frag_volauthdown_list, container, false);

		connection_error_msg = layout.findViewById(R.id.connection_error_msg);
		lintopsearch = layout.findViewById(R.id.lintopsearch);

		_listView = layout.findViewById(R.id.infolist);
		_spinner = layout.findViewById(R.id.volume_spinner);


		_emptyText = layout.findViewById(R.id.tvempty_text);

		_btnBf = layout.findViewById(R.id.btn_before);
		_btnNext = layout.findViewById(R.id.btn_next);
		_btnBf.setOnClickListener(volumeMoveListner);
		_btnNext.setOnClickListener(volumeMoveListner);

		_btnVolAuth = layout.findViewById(R.id.btn_transferVol);
		_btnVolAuthText = layout.findViewById(R.id.btn_transferVolText);
		_btnVolDown = layout.findViewById(R.id.btn_downloadVol);
		_btnVolDownText = layout.findViewById(R.id.btn_downloadVolText);
		_btnBuyCode = layout.findViewById(R.id.btn_buyAuthCode);
		_btnBuyCodeText = layout.findViewById(R.id.btn_buyAuthCodeText);
		_btnDownloadList = layout.findViewById(R.id.btnauth_dowonload_list);
		_btnDownloadListText = layout.findViewById(R.id.btnauth_dowonload_listText);
		_btnVolAuth.setOnClickListener(mOnClickListerner);
		_btnVolDown.setOnClickListener(mOnClickListerner);
		_btnBuyCode.setOnClickListener(mOnClickListerner);
		_btnDownloadList.setOnClickListener(mOnClickListerner);

		// The parent fragment must implement ITabManager, or this cast throws ClassCastException.
		_parentFrag = (ITabManager) getParentFragment();


		_customProgressBar = layout.findViewById(R.id.commonprogressbar);
		
		_customProgressBar.setOnClickListener(mOnClickListerner);
		// Non-cancelable modal shown once the 8130 upload is accepted; setList, setVolumeList and
		// the 3200 reply dismiss it.
		_banProgress = new CustomProgressDialog(_mainActivity);
		_banProgress.setText(getResources().getString(R.string.strsongauth_prog_wait));
		_banProgress.setCancelable(false);

		// Popup driven by recieveFromWebCom during a volume-file download; its cancel button asks
		// the activity to stop the download through cancelVolumeFile.
		_customProgressBar_addState = new CustomProgressBar_addState(_mainActivity, new CustomProgressBar_addState.ProgCallBackListener() {

			@Override
			public void onClick(View v) {
				TjLog.d("cancelVolumeFile");
				_mainActivity.cancelVolumeFile();
			}

		});

		// Runs last so the adapters and the first list load see fully bound views.
		initEvent();

		return layout;
	}

	/**
	 * btn_before moves the selection to the next higher position and btn_next to the next lower
	 * one; initEvent and setSpinner show only btn_before at position 0 and only btn_next at the
	 * last position.
	 */
	View.OnClickListener volumeMoveListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no volumes loaded nothing moves, which also avoids reading a selected position
			// from an empty spinner.
			if (_spinner.getCount() > 0) {
				int crrId = _spinner.getSelectedItemPosition();
				switch (v.getId()) {
					case R.id.btn_before:
						_spinner.setSelection(++crrId);
						break;

					case R.id.btn_next:
						_spinner.setSelection(--crrId);
						break;

					default:
						break;
				}
			}
		}
	};

	/**
	 * Dispatches on view id for the four action buttons and the progress bar's cancel button;
	 * every branch reads _voldata only after checking that the spinner has items.
	 */
	OnSingleClickListener mOnClickListerner = new OnSingleClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSingleClick(View v) {

			switch(v.getId()) {

				// When getErrMsgEnable returns 0 the bar is just hidden; any other value means a
				// transfer is still running, so the activity is asked to cancel its file thread
				// instead.
				case R.id.btnprog_cancel :
					if(_customProgressBar.getErrMsgEnable() == 0) {
						_customProgressBar.setErrmsgEnable(false);
						_customProgressBar.showProgress(false);
					} else {
						_mainActivity.cancelFileThread();
					}
					return;
				case R.id.btnauth_dowonload_list :

					TjLog.d(TAG, String.format("btnauth_dowonload_list"));

					// The spinner count check also guarantees that setVolumeList has already
					// assigned _voldata.
					if(!isNetworkEnable() || _spinner.getCount() == 0) {
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						Log.d(TAG, String.format("[%s] index_Path :%s" , _voldata.getVolumeSpinnerName() ,_voldata.get_indexPath()));

						// An index path is rejected when empty, equal to a newline followed by
						// four spaces, or shorter than 8 characters, so "a/b.pdf" (7 characters)
						// shows the no-file toast; otherwise DownTask downloads it and opens it as
						// a PDF.
						if(TextUtils.isEmpty(_voldata.get_indexPath()) || _voldata.get_indexPath().equals("\n    ") || (_voldata.get_indexPath().length() < 8)) {
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_indexnofile), Toast.LENGTH_SHORT).show();
							return;
						}
						new DownTask().execute(_voldata.get_indexPath());
					} catch (Exception e) {
						TjLog.d(e.getMessage());
					}
					break;
				case R.id.btn_buyAuthCode :
					if(!isNetworkEnable() || _spinner.getCount() == 0) {
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// Opens the purchase page in a browser through ACTION_VIEW; a failure such
						// as no activity to handle the intent is caught and only logged.
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://shop.example/collections/song-code-updates?utm_source=sample-app&utm_medium=app&utm_campaign=Sample+App&utm_id=1&utm_term=sample+app&utm_content=Sample+App+click"));
						startActivity(i);
					} catch (Exception e) {
						TjLog.d(e.getMessage());
					}
					break;

				case R.id.btn_downloadVol :

					if(!isNetworkEnable() || _spinner.getCount() == 0) {
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// Download and delete are both refused while a transfer to the device is
						// running, since those files are what the transfer reads.
						if(_isSupplyingVol) {
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_songauthing_notmove), Toast.LENGTH_SHORT).show();
							return;
						}

						// _NONE is the state button_changer labels DELETE, so this branch asks for
						// confirmation and removes the volume's files; every other state offers a
						// download instead.
						if(_voldata.getAllExist() == CommonCONST.VolDownOption._NONE) {
							AlertDialog msgDlg = new AlertDialog(new AlertDialog.CallBackListener() {

								@Override
								public void onClick(View v, int mReqCode) {
									switch (v.getId()) {
										case R.id.commonpopup_leftbtn:

											// 삭제기능
											List list = _listdata.get(_spinner.getSelectedItemPosition()).getVolumeFiles();

											// Each file of the selected volume is deleted from the
											// app data directory's "volums" folder on SDK levels
											// above 28 and from SUPPLY_VOL_PATH otherwise, then
											// setList rebuilds every VolumeData from a fresh
											// search.
											for(int i=0; i<list.size(); i++) {

												if(Build.VERSION.SDK_INT > 28) {
													FileManagerExt.fileDelete(_mainActivity.getDataDir() + File.separator + "volums" + File.separator + ((VolumeData.VolumeFiles) list.get(i)).getFileName());
												} else {
													FileManagerExt.fileDelete(FilePathConst.SUPPLY_VOL_PATH + File.separator + ((VolumeData.VolumeFiles) list.get(i)).getFileName());
												}
											}

											// 데이터 리스트 갱신
											setList();
											break;

										default:
											break;
									}
									// Runs after both the yes and the no button, so the labels
									// match the data either way.
									button_changer();
								}
							}, 0);
							msgDlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_yes));
							msgDlg.setMidBtn(View.GONE, "");
							msgDlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_no));
							msgDlg.setMsgText(getResources().getString(R.string.strsongauth_msgbox_voldel_question));
							msgDlg.setCancelable(false);
							msgDlg.show(getFragmentManager(), TAG);
						} else {
							// For any state other than _NONE the image dialog confirms a download;
							// downVolumeFile returning false shows a toast, and progress then
							// arrives through recieveFromWebCom.
							Drawable drawable = (Drawable) _mainActivity.getResources().getDrawable(R.drawable.s06_nssupply_popup_volfile);
							AlertImageDialog msgDlg = new AlertImageDialog(new AlertImageDialog.CallBackListener() {

								@Override
								public void onClick(View v, int mReqCode) {
									switch (v.getId()) {
										case R.id.commonpopup_leftbtn:

											if(!_mainActivity.downVolumeFile(_voldata)) {
												Toast.makeText(_mainActivity, getResources().getString(R.string.strsongauth_toast_songdown_ing_msg), Toast.LENGTH_SHORT).show();
											}
											break;

										default:
											break;
									}

									button_changer();
								}
							}, 0, drawable);
							msgDlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strbtn_common_proceed));
							msgDlg.setMidBtn(View.GONE, "");
							msgDlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_cancel));
							msgDlg.setMsgText(getResources().getString(R.string.strvoldown_info1));
							msgDlg.setCancelable(false);
							msgDlg.show(getFragmentManager(), TAG);
						}
					} catch (Exception e) {
						TjLog.d(e.getMessage());
					}
					break;

				case R.id.btn_transferVol :

					// Unlike the other buttons, this one checks only that volumes are loaded, not
					// network connectivity.
					if(_spinner.getCount() == 0) {
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
						return;
					}

					try {

						// A volume already on the device and authenticated there needs no
						// transfer, so only a toast is shown.
						if(_voldata.get_banVolYN().equals("Y") && _voldata.get_banAuthYN().equals("Y")) {
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_already_auth), Toast.LENGTH_SHORT).show();
							return;
						}

						// Only status 7 proceeds; any other status opens the connect dialog
						// instead of starting the chain.
						final int status = _mainActivity.getNetStatus();
						if(status == 7) {
							// A pending device update takes precedence over the transfer and opens
							// its own dialog.
							if (GlobalVar.getInstance().get_banImgProUpdateFlag()) {
								_mainActivity.showBanUpdatetDialog();
								return;
							}

							// Only a volume in the _NONE state can be transferred; the flag is set
							// before 8100 is sent so a second tap is refused until a reply, error
							// or cancel clears it.
							if(_voldata.getAllExist() == CommonCONST.VolDownOption._NONE) {
								if(!_isSupplyingVol){
									_isSupplyingVol = true;
									sendPacket(8100
											, new SocketUserObjectData(8100, _voldata));
								} else {
									Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_songauthing_notmove), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_notdownfile), Toast.LENGTH_SHORT).show();
							}
						} else {
							_mainActivity.showConnectDialog();
						}
					} catch (Exception e) {
						TjLog.d(e.getMessage());
					}

					break;
				default :
					break;
			}
		}
	};

	/**
	 * Receives the coupon dialog's buttons together with the volume and count that the 8100 reply
	 * handed to the dialog.
	 */
	CooponDialog.CallBackListener mDialogClickListener = new CooponDialog.CallBackListener() {

		@Override
		public void onClick(View v, String mCooponNumber, VolumeData vb, int enc_no) {

			switch(v.getId()) {
				case R.id.btncoopon_auth :
					// The coupon is checked on the web side by AuthCheckTask, which continues with
					// 8110 on success just as the server-authorized path does.
					String phonNumber = NetworkUtil.getPhonNumber(_mainActivity);
					new AuthCheckTask(mCooponNumber, phonNumber, vb, enc_no).execute();
					break;
				case R.id.btncoopon_cancel :
					// Cancelling ends the chain here: the guard is cleared and command 8140 is
					// sent with byte 1 and code 8141 through requestToKaraoke.
					_isSupplyingVol = false;
					_mainActivity.requestToKaraoke(0, 8140, (byte) 1, 8141, null);
					break;
				default :
					break;
			}

			button_changer();
		}
	};

	/**
	 * Advances the supply chain one step per reply: an accepted 8100 brings back a count, which
	 * leads to an 8110 authentication request directly or through the coupon dialog; an accepted
	 * 8110 sends the 8120 file list, an accepted 8120 starts the 8130 upload, and upload progress
	 * and completion then arrive as message type 105.
	 */
	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

		int cmd = mCallData.get_cmd();
		int bodyType = mCallData.get_bodytype();

		// 볼륨 공급 명령(8100~8140)과 3100, 3200만 처리한다.
		if (cmd != 3100 && cmd != 3200 && (cmd < 8100 || cmd > 8140)) {
			return;
		}

		switch (mMsgType) {
			case 102: // 수신 완료
				// Body type 1 carries a command result, type 9 an accept code where only 100 lets
				// the chain continue, and type 3 a save result.
				switch (bodyType) {
					case 1:
						switch (cmd) {
							// Acted on only while the connection status equals
							// COM_STATUS_BANJUGI_ON; it ends any supply state and refreshes the
							// spinner and the song list.
							case 3200 :
								if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
									_isSupplyingVol = false;

									if(_banProgress != null && _banProgress.isShowing()) _banProgress.dismiss();

									setSpinner();

									_changeConStatus = true;
								}
								break;

							// The data is a count that offsets the device serial in the
							// authentication request, and the user data is the VolumeData sent
							// with 8100.
							case 8100 :
								int netConnectionCount = (Integer) mCallData.get_data();

								SocketUserObjectData userData2 = (SocketUserObjectData)mCallData.get_userData();
								VolumeData Volpacket = (VolumeData)userData2.get_userData();

								// A volume the server has already authorized skips the coupon
								// dialog. The serial is the numeric serial plus the count, for
								// example "1000" and 3 give 1003; a non-numeric serial throws
								// NumberFormatException.
								if(Volpacket.get_serverAuthYN().equals("Y")) {
									// 바로 인증 요청 한다.
									int gvsSerialNum = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_serialNumbOnly()) + netConnectionCount;

									// The current volume is always listed and the others only when
									// serverAuthYN is "Y"; for volumes 10 (current), 11 ("Y") and
									// 12 ("N") the request holds 10 and 11.
									List<ReqAuthInfo> reqAuthInfoList = new ArrayList<ReqAuthInfo>();

									for(int i=0; i<_listdata.size(); i++) {
										// 전달되는 정보가 현재 볼륨의 정보가 아니면 서버인증이 된것들만 전달해준다.
										// 볼륨에 인증 요청 정보를 모두 전달.
										if(_listdata.get(i).get_volNo().equals(Volpacket.get_volNo())) {
											reqAuthInfoList.add(new ReqAuthInfo(Integer.parseInt(_listdata.get(i).get_volNo())));
										} else {
											if(_listdata.get(i).get_serverAuthYN().equals("Y")) {
												reqAuthInfoList.add(new ReqAuthInfo(Integer.parseInt(_listdata.get(i).get_volNo())));
											}
										}
									}

									sendAuthPacket(8110, new ReqSetAuth(gvsSerialNum, reqAuthInfoList)
											, new SocketUserObjectData(8110, Volpacket));
								} else {
									// 쿠폰번호 입력 다이얼로그 보여줌
									if(_cooponDialog != null && _cooponDialog.isAdded()) _cooponDialog.dismiss(); _cooponDialog = null;
									// The previous dialog is dismissed and dropped first so only
									// one coupon dialog exists; the new one carries the volume and
									// count back to mDialogClickListener.
									_cooponDialog = new CooponDialog(mDialogClickListener, Volpacket, netConnectionCount);
									_cooponDialog.setTargetFragment(this, 0);
									_cooponDialog.setCancelable(false);
									_cooponDialog.show(getFragmentManager(), TAG);
								}
								break;

							// Any authentication result ends this step, so the guard is cleared;
							// only 8111 and 8110 show a toast, and 3110 is requested in every
							// case.
							case 8110 :

								_isSupplyingVol = false;

								int AuthResultCode = (Integer) mCallData.get_data();

								switch (AuthResultCode) {
									case 8111 :
										Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8111), Toast.LENGTH_SHORT).show();
										break;
									case 8110 :
										Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8110), Toast.LENGTH_SHORT).show();
										break;
								}

								_mainActivity.requestToKaraoke(0, 3110);

								break;

							// 8142 reuses the 8140 message; 8143 and 8150 also hide the progress
							// bar when it is visible and in its visible state, and 8145 and 8146
							// change the modal's text to the wait message when it is shown.
							case 8140 :
								int result = (Integer) mCallData.get_data();

								switch (result) {
									case 8140 :
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8140),
												Toast.LENGTH_SHORT).show();
										break;

									case 8141 :
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8141),
												Toast.LENGTH_SHORT).show();
										break;

									case 8142 :
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8140),
												Toast.LENGTH_SHORT).show();
										break;

									case 8143 :
										if(_customProgressBar != null && _customProgressBar.getVisibility() == View.VISIBLE) {
											if(_customProgressBar.get_visibleState()) {
												_customProgressBar.showProgress(false);
											}
										}
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8143),
												Toast.LENGTH_SHORT).show();
										break;

									case 8145 :
										if(_banProgress != null && _banProgress.isShowing()) {
											_banProgress.setText(getResources().getString(R.string.strsongauth_prog_banwait));
										}
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8145),
												Toast.LENGTH_SHORT).show();
										break;

									case 8146 :
										if(_banProgress != null && _banProgress.isShowing()) {
											_banProgress.setText(getResources().getString(R.string.strsongauth_prog_banwait));
										}
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8146),
												Toast.LENGTH_SHORT).show();
										break;

									case 8147 :
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8147),
												Toast.LENGTH_SHORT).show();
										break;

									case 8150 :
										if(_customProgressBar != null && _customProgressBar.getVisibility() == View.VISIBLE) {
											if(_customProgressBar.get_visibleState()) {
												_customProgressBar.showProgress(false);
											}
										}
										Toast.makeText(_mainActivity,
												_mainActivity.getResources().getString(R.string.strsongauth_toast_vol_updateresult_8150),
												Toast.LENGTH_SHORT).show();
										break;

									default:
										break;
								}
								break;

							default:
								break;

						}
						break;

					// The accept code answers whether the device took the command; the actual
					// result follows later as body type 1.
					case 9:
						int accept = (Integer) mCallData.get_data();

						switch (cmd) {
							case 8100 :
								// Acceptance leaves the flag set and waits for the body type 1
								// reply handled above.
								if(accept != 100) {
									_isSupplyingVol = false;
								}
								break;

							case 8110 :
								if(accept != 100) {
									_isSupplyingVol = false;
									break;
								}

								// Builds the 8120 request from every file of the volume: for order
								// numbers 1 and 2 with sizes 100 and 200 the list is 1, 2, 9999
								// and the total is 300; 9999 is the order number the database file
								// gets in the upload below.
								SocketUserObjectData userObjectData1 = (SocketUserObjectData)mCallData.get_userData();
								VolumeData volpacket = (VolumeData)userObjectData1.get_userData();

								long fileListAllSize = 0;

								List<Integer> filenumList = new ArrayList<Integer>();
								for(int i=0; i<volpacket.getVolumeFiles().size(); i++) {
									filenumList.add(((VolumeData.VolumeFiles) volpacket.getVolumeFiles().get(i)).get_orderNo());
									fileListAllSize += ((VolumeData.VolumeFiles) volpacket.getVolumeFiles().get(i)).get_realFilesize();
								}
								filenumList.add(9999);

								// The guard stays set across steps, so the volume remains locked
								// until the chain ends.
								_isSupplyingVol = true;
								sendVolPacket(8120, new ReqSupplyVolInfo(Integer.parseInt(volpacket.get_volNo()), filenumList, fileListAllSize)
										, new SocketUserObjectData(8120, volpacket));
								break;

							case 8120 :
								if(accept != 100) {
									_isSupplyingVol = false;
									break;
								}

								SocketUserObjectData userObjectData2 = (SocketUserObjectData)mCallData.get_userData();
								VolumeData volumeData = (VolumeData)userObjectData2.get_userData();

								// A volume with no files ends the chain with the guard cleared and
								// sends nothing.
								if(volumeData.getVolumeFiles().size() > 0) {

									// The loop starts at get_banAuthVolCnt, so earlier files are
									// left out; with 5 files and a count of 2, files 2 to 4 are
									// queued, and the database file makes 4 entries.
									List<UploadFileInfo> uploadList = new ArrayList<UploadFileInfo>();

									// 보내야 할 정보들만 로드한다.
									for(int i=volumeData.get_banAuthVolCnt(); i<volumeData.getVolumeFiles().size(); i++) {
										VolumeData.VolumeFiles vf = (VolumeData.VolumeFiles) volumeData.getVolumeFiles().get(i);

										uploadList.add(new UploadFileInfoForVolFile(vf.get_realfilepath(), vf.get_orderNo()));
									}

									// 디비파일 하나 보내야 함.
									if(Build.VERSION.SDK_INT > 28) {
										// The database file lives under the app data directory on
										// SDK levels above 28 and under DATABASE_PATH otherwise,
										// the same split used for deleting volume files; its order
										// number 9999 matches the 8120 list.
										uploadList.add(new UploadFileInfoForVolFile(_mainActivity.getDataDir() + "/databases/TJAsVolInfo.db3", 9999));
									} else {
										uploadList.add(new UploadFileInfoForVolFile(FilePathConst.DATABASE_PATH + File.separator + "TJAsVolInfo.db3", 9999));
									}

									_isSupplyingVol = true;
									// Recorded here so the completion event under message type 105
									// can label itself with this volume.
									_crrentVolNo = volumeData.get_volNo();
									// 볼륨파일을 전송하기 위해 먼저 명령어를 보낸다.
									sendUploadPacket(8130, Integer.parseInt(volumeData.get_volNo()), uploadList
											, new SocketUserObjectData(8130, volumeData));
								} else {
									_isSupplyingVol = false;
								}
								break;

							case 8130 :
								// An accepted upload shows the modal wait dialog, which stays up
								// until setList, setVolumeList or the 3200 reply dismisses it.
								if(accept == 100) {
									if(!_banProgress.isShowing()) {
										_banProgress.showDialog();
									}
								} else {
									_isSupplyingVol = false;
								}
								break;

							default:
								break;
						}
						break;

					case 3:
						int saveResult = (Integer) mCallData.get_data();

						// Only a save result of 8120 for cmd 8120 is handled; it ends the chain
						// and shows the strcommon_notsavestorage message.
						if(cmd == 8120 && saveResult == 8120) {
							_isSupplyingVol = false;
							Toast.makeText(_mainActivity,
									_mainActivity.getResources().getString(R.string.strcommon_notsavestorage),
									Toast.LENGTH_SHORT).show();
						}
						break;

					default:
						break;
				}
				break;

			// Body type 1 gives the total and starts the timer, 2 sets the current file's maximum,
			// 3 its progress, and 10 marks the end of the transfer.
			case 105: // 전송 진행 중
				switch (bodyType) {
					case 1:
						int val = (Integer) mCallData.get_data();
						_customProgressBar.setTotal(val);
						_customProgressBar.showProgress(true);

						startMilliseconds = System.currentTimeMillis();
						break;

					case 2:
						if (_customProgressBar != null) {
							ProcessingFileInfo subInfo = (ProcessingFileInfo) mCallData.get_data();
							_customProgressBar.setMax(subInfo);
						}
						break;

					case 3:
						if (_customProgressBar != null) {
							ProcessingFileInfo nowInfo = (ProcessingFileInfo) mCallData.get_data();
							_customProgressBar.setProgress(nowInfo);
						}
						break;

					case 10:
						// 전송 완료 처리.
						TjLog.d("RecFile_complete");

						// The success event is sent only when a start time was recorded and a
						// volume number is set; 125400 ms becomes 125 seconds by integer division,
						// and the timestamps are then zeroed so a later end without a new start
						// sends nothing.
						if(startMilliseconds != 0 && !TextUtils.isEmpty(_crrentVolNo)) {
							// 종료 시점의 밀리초값을 구해준다
							endMilliseconds = System.currentTimeMillis();

							// 시작 시점과 종료 시점 차이의 밀리초값을 구한다
							intervalInMilliseconds = endMilliseconds - startMilliseconds ;

							//밀리초를 초로 변경
							long seconds = intervalInMilliseconds / 1000;

							String statusCd = "성공";
							String LabelValue = Locale.getDefault().getCountry().toString() + "_" + statusCd;

							_mainActivity.sendGoogleTackerEvent("볼륨공급", LabelValue, _crrentVolNo, seconds);

							// init values...
							intervalInMilliseconds = 0;
							endMilliseconds = 0;
							startMilliseconds = 0;
						}

						_customProgressBar.setProgressEnd();
						_customProgressBar.showProgress(false);
						break;

					default:
						break;
				}
				break;

			// A receive error ends the chain: a non-zero body type is turned into an error text on
			// the bar, zero just hides it; the failure event is best-effort, and 8140 is then sent
			// with code 8150.
			case 100: // 수신 에러

				_isSupplyingVol = false;

				if(bodyType != 0) {
					CodeMsgManager.getSocketErrorMsg(bodyType);
					_customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(bodyType));
				} else {
					_customProgressBar.showProgress(false);
				}

				try {
					String statusCd = "실패";
					String LabelValue = Locale.getDefault().getCountry().toString() + "_" + statusCd;
					_mainActivity.sendGoogleTackerEvent("볼륨공급", LabelValue, "", 0);
				} catch (Exception e) {
				}

				_mainActivity.requestToKaraoke(0, 8140, (byte) 1, 8150, null);
				break;

			default:
				break;
		}

	}

	@Override
	public void onDestroyView() {
		// The destroy flag is set and the progress bar hidden before the views are released by the
		// superclass.
		_destroyflag = true;
		_customProgressBar.showProgress(false);
		super.onDestroyView();
	}

	@Override
	public void refreshConnectionStatus(int mStatus) {
		// Only marks that the connection changed; SearchTask's onPostExecute sets the flag back to
		// false after a reload.
		_changeConStatus = true;
	}

	@Override
	public void completeTabRefresh(int mStatus) {
		
	}

	@Override
	public void selectedMe() {
		// Selecting the tab always clears the supply guard, loads volumes only when none are held,
		// and otherwise re-runs setSpinner to reload the current volume's songs.
		_isSupplyingVol = false;

		if(_listdata.size() == 0) setList();

		setSpinner();
		_spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		
	}

	/**
	 * Lets code outside this fragment read or reset the supply guard.
	 */
	public boolean is_isSupplyingVol() {
		return _isSupplyingVol;
	}

	public void set_isSupplyingVol(boolean mSupplyingVol) {
		_isSupplyingVol = mSupplyingVol;
	}
	

	/**
	 * Wires the spinner to _arrList, installs the song list adapter, and starts the first load
	 * when the base class reports this tab as initially selected.
	 */
	private void initEvent() {
		TjLog.d("[initEvent]");

		_spinAdapter = new SpinnerAdapter(_mainActivity, R.layout.row_vol_spinner, _arrList);
		_spinAdapter.setDropDownViewResource(R.layout.row_vol_spinner_child);
		_spinner.setAdapter(_spinAdapter);                          // 볼륨리스트 스피너 데이터 등록
		// Every selection change updates the arrows and calls setSpinner, which reassigns _voldata
		// and reloads that volume's songs.
		_spinner.setSelection(0);
		_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> a, View v, int i, long index) {
				TjLog.d("onItemSelected setList");

				if (i == 0) {
					_btnBf.setVisibility(View.VISIBLE);
					_btnNext.setVisibility(View.INVISIBLE);
				} else if (i > 0 && (i == (_arrList.size() - 1))) {
					_btnNext.setVisibility(View.VISIBLE);
					_btnBf.setVisibility(View.INVISIBLE);
				} else {
					_btnBf.setVisibility(View.VISIBLE);
					_btnNext.setVisibility(View.VISIBLE);
				}
				setSpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> a) {
			}

		});


		// The new adapter starts empty, so the empty-text view is installed and both arrows stay
		// hidden until setSpinner sees volumes.
		_listVolumeSongAdapter = new VolumeSongAdapter(_mainActivity, R.layout.row_songinfo);

		if (_listVolumeSongAdapter.getCount() == 0 || _listVolumeSongAdapter.isEmpty()) {
			_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_notexist_volumesong));
			_listView.setEmptyView(_emptyText);
			_btnBf.setVisibility(View.INVISIBLE);
			_btnNext.setVisibility(View.INVISIBLE);

		}
		_listView.setAdapter(_listVolumeSongAdapter);


		// _isIniSelectedMe comes from the base class; when true the first volume search starts
		// here instead of waiting for selectedMe.
		if(_isIniSelectedMe) {
			_isSupplyingVol = false;
			setList();
		}
	}

	CustomProgressDialog _banProgress;

	/**
	 * Dismisses the supply modal and empties _listdata before SearchTask refills it from the web
	 * service.
	 */
	private void setList() {

		if(_banProgress != null && _banProgress.isShowing()) _banProgress.dismiss();

		_listdata.clear();
		
		new SearchTask().execute();
	}

	/**
	 * Fetches the volume list in the background, merges the device's per-volume state into each
	 * row, and refreshes the spinner when done.
	 */
	private class SearchTask extends AsyncTask<String, Void, String> {
		CustomProgressDialog _Progress = null;

		SearchTask() {
			TjLog.d("[SearchTask]");
		}

		@Override
		protected void onPreExecute() {
			TjLog.d("[SearchTask] onPreExecute");
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);

			if (!_Progress.isShowing()) {
				_Progress.showDialog();
			}
		}

		@Override
		protected String doInBackground(String... mSongcontry) {
			TjLog.d("[SearchTask] doInBackground");
			ReValDataSet resultData = new ReValDataSet();

			String _rVal = "00";

			try {
				String serial = "";
				String prover = "";
				String imgver = "";

				int status = _mainActivity.getNetStatus();
				if (status == 7) {
					serial = GlobalVar.getInstance().get_banjugiInfo().get_serialNumb();
					prover = GlobalVar.getInstance().get_banjugiInfo().get_prover();
					imgver = GlobalVar.getInstance().get_banjugiInfo().get_imgver();
				}

				resultData = WebComManager.getWebCom(0).getVolumeList(
						serial, prover, imgver);

				_rVal = resultData.get_reChkVal();

				if (_rVal.equals("99") || _rVal.equals("88")) {
					DataTable getDt = (DataTable) resultData.get_reVal();

					List<VolumeInfo> listBanVolInfo = new ArrayList<>();

					// Device volume info is read only while connected, so offline every row gets
					// "N" and a supplied count of 0.
					if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
						listBanVolInfo = GlobalVar.getInstance().get_banjugiInfo().get_volumeInfoList();
					}

					if (getDt != null) {
						SparseArray<DataRow> volumeSpDataRow = getDt.get_rows();
						if (volumeSpDataRow.size() >= 1) {

							_allCnt = 0;

							for (int i = 0; i < volumeSpDataRow.size(); i++) {
								int suppliedCnt = 0;
								boolean banAuth = false;
								String serverAuthFlag = "";

								// For each row the device entry with the same volume number gives
								// the supplied count; an entry with authyn 1 sets the flag to "Y"
								// and stops the search. No matching entry leaves "N" and 0.
								if (listBanVolInfo != null) {
									for (int j = 0; j < listBanVolInfo.size(); j++) {
										if (listBanVolInfo.get(j).get_volno() == Integer.parseInt(volumeSpDataRow
												.get(i).getValue("volNo"))) {
											suppliedCnt = listBanVolInfo.get(j).get_suppliedcnt();
											if (listBanVolInfo.get(j).get_authyn() == 1) {
												banAuth = true;
												break;
											}
										}
									}
									serverAuthFlag = (banAuth) ? "Y" : "N";
								} else {
									serverAuthFlag = "N";
								}

								// Spaces are removed, and the first seven characters must split on
								// "-" into a numeric year and month; a shorter or non-numeric name
								// throws, and the catch below empties the whole list.
								String volName = volumeSpDataRow.get(i).getValue("Vol_Name")
										.replaceAll(" ", "");
								String[] spplitText     = volName.substring(0, 7).split("-");

								int spplitYear     = Integer.parseInt(spplitText[0]);
								int spplitMonth     = Integer.parseInt(spplitText[1]);

								for(int a = 0; a < spplitText.length; a++) {
									TjLog.d("SplitText[" + a + "] : " + spplitText[a].toString());
								}

								// Names with a year from 2023 on and a month of 11 or 12 are
								// skipped, while months 1 to 10 in those years and every earlier
								// year are added; continue also skips the _allCnt increment.
								if(spplitYear >= 2023) {
									if(spplitMonth >= 11) {
										TjLog.d(spplitYear + " " + spplitMonth + " Pass....");
										continue;
									} else {
										TjLog.d(spplitYear + " " + spplitMonth + " add....");
										// The index passed is the row position i, which differs
										// from the position in _listdata once earlier rows have
										// been skipped.
										_listdata.add(new VolumeData(
												i,
												volumeSpDataRow.get(i).getValue("Vol_Name"),
												volumeSpDataRow.get(i).getValue("Vol_FilePath"),
												volumeSpDataRow.get(i).getValue("serverauthflag"),
												serverAuthFlag, "N", suppliedCnt,
												volumeSpDataRow.get(i).getValue("IndexPath"),
												_mainActivity.getApplicationContext()
										));
									}
								} else {
									TjLog.d(spplitYear + " " + spplitMonth + " add....");
									_listdata.add(new VolumeData(
											i,
											volumeSpDataRow.get(i).getValue("Vol_Name"),
											volumeSpDataRow.get(i).getValue("Vol_FilePath"),
											volumeSpDataRow.get(i).getValue("serverauthflag"),
											serverAuthFlag, "N", suppliedCnt,
											volumeSpDataRow.get(i).getValue("IndexPath"),
											_mainActivity.getApplicationContext()
									));
								}

								_allCnt += 1;
							}
						}
					}

				}

			} catch (Exception e) {
				// A failure anywhere drops rows added so far, so the spinner never shows a partial
				// list.
				e.printStackTrace();
				_listdata.clear();
				_rVal = "10";
			}

			return _rVal;
		}

		/**
		 * setSpinner runs through showSongListAdapter, which also closes the loading dialog; the
		 * isShowing check keeps the second dismiss here harmless.
		 */
		@Override
		protected void onPostExecute(String result) {
			TjLog.d("[SearchTask] onPostExecute");

			try {
				showSongListAdapter();
			} catch (Exception e) {
				TjLog.d("VolAuthListFragment", e.getMessage());
			} finally {
				// 로딩이미지 삭제
				if (_Progress.isShowing()) _Progress.dismiss();
				_changeConStatus = false;
			}
		}

		private void showSongListAdapter() {
			try {
				setSpinner();
			} catch (Exception e) {
				TjLog.d("VolAuthListFragment", e.getMessage());
			} finally {
				// 로딩이미지 삭제
				if (_Progress.isShowing()) _Progress.dismiss();
			}
		}
	}

	/**
	 * Returns with no list load when the spinner is empty, so _voldata keeps its previous value.
	 */
	private void setVolumeList() {
		if(_banProgress != null && _banProgress.isShowing()) _banProgress.dismiss();

		if(_spinner.getCount() > 0) {
			TjLog.d(TAG, "_spinner id = " +_spinner.getSelectedItemPosition());
			// The spinner position doubles as the _listdata index because setSpinner builds the
			// spinner names in the same order.
			_voldata = (_listdata.get(_spinner.getSelectedItemPosition()));

		} else {
			return;
		}
		new VolListTask().execute();
	}

	/**
	 * Loads the selected volume's songs from SQLite off the main thread, then updates the list and
	 * relabels the buttons with button_changer.
	 */
	private class VolListTask extends AsyncTask<String, Void, Boolean> {

		CustomProgressDialog _Progress;
		int _allCnt;

		@Override
		protected void onPreExecute() {
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);

			if (!_Progress.isShowing()) {
				_Progress.showDialog();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {

			setListDB();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				showSongListAdapter();
			}
		}

		private void setListDB() {
			// cleared on the tasks' background thread, so two tasks started together do not both add
			_listSongData.clear();
			try {
				// A failed query is only logged, leaving the song list empty.
				ArrayList<ListSongData> list = SQLiteHandler.getInstance(_mainActivity).selectVolumeSongInfo(_voldata.get_volNo());
				_listSongData.addAll(list);

			} catch (Exception e) {
				TjLog.d(e.getMessage());
			}
		}

		/**
		 * Reattaches the adapter if none is set, pushes the new song list, and calls
		 * button_changer, which needs the _voldata chosen by setVolumeList.
		 */
		private void showSongListAdapter() {
			try {

				if (_listView.getAdapter() == null) {
					_listView.setAdapter(_listVolumeSongAdapter);
				}
				_listVolumeSongAdapter.notifyDataSetChanged(_listSongData);

				if(_voldata.get_filterflag().equals("P") || _voldata.get_filterflag().equals("C")) {
				} else if(_voldata.get_filterflag().equals("V")) {
				}

				button_changer();
			} catch (Exception e) {
				TjLog.d("VolAuthListFragment", e.getMessage());
			} finally {
				// 로딩이미지 삭제
				if (_Progress.isShowing()) _Progress.dismiss();
			}
		}

	}

	/**
	 * Shared refresh path for the list load, spinner selection, web errors and the 3200 reply:
	 * rebuilds the names, sets the arrows, notifies the adapter, and then reloads songs through
	 * setVolumeList.
	 */
	private void setSpinner() {

		_arrList.clear();

		for (VolumeData lb : _listdata) {
			_arrList.add(lb.getVolumeSpinnerName());
		}

		// With no volumes both arrows are hidden, and setVolumeList then returns without loading
		// songs.
		if (_arrList.size() == 0) {
			TjLog.d("SPINNER VOL 갯수가 0임");
			_btnNext.setVisibility(View.INVISIBLE);
			_btnBf.setVisibility(View.INVISIBLE);
		} else {
			// Same arrow rule as the selection listener: at position 0 only btn_before shows, at
			// the last position only btn_next, and both show in between.
			int nowPos = _spinner.getSelectedItemPosition();
			if (nowPos == 0) {
				_btnBf.setVisibility(View.VISIBLE);
				_btnNext.setVisibility(View.INVISIBLE);
			} else if (nowPos > 0 && (nowPos == (_arrList.size() - 1))) {
				_btnNext.setVisibility(View.VISIBLE);
				_btnBf.setVisibility(View.INVISIBLE);
			} else {
				_btnBf.setVisibility(View.VISIBLE);
				_btnNext.setVisibility(View.VISIBLE);
			}
		}

		_spinAdapter.notifyDataSetChanged(_arrList);

		setVolumeList();
	}

	/**
	 * Thin wrappers that pass a command number, optional body and user data to the activity; the
	 * user data comes back on the reply as get_userData.
	 */
	private void sendPacket(int msgType, SocketUserData mUserData) {
		_mainActivity.requestToKaraoke(0, msgType, mUserData);
	}

	private void sendAuthPacket(int msgType, ReqSetAuth mData, SocketUserData mUserData) {
		_mainActivity.requestToKaraoke(0, msgType, mData, mUserData);
	}

	private void sendVolPacket(int msgType, ReqSupplyVolInfo mData, SocketUserData mUserData) {
		_mainActivity.requestToKaraoke(0, msgType, mData, mUserData);
	}


	/**
	 * Uploads go through requestUploadFileToKaraoke, whose progress arrives as message type 105 in
	 * recieveFromSocket.
	 */
	private void sendUploadPacket(int msgType, int mVolNo, List<UploadFileInfo> mData, SocketUserData mUserData) {
		_mainActivity.requestUploadFileToKaraoke(msgType, mVolNo, mData, mUserData);
	}

	/**
	 * Drives the download popup from volume-file download callbacks: message type 0 reports
	 * progress and completion, type 1 an error, cancel or server failure.
	 */
	public void recieveFromWebCom(int mMsgType, AbsDownloadUtility.CallBackData mCallData) {

		int bodyType = mCallData.get_bodytype();

		switch(mMsgType) {
			case 0: // 다운로드 진행 중

				switch (bodyType) {
					case 0:
						_mainActivity.showReceiveIcon();
						int val = (Integer) mCallData.get_data();
						// When the popup is already showing, the method returns before setTotal,
						// so a repeated start keeps the existing total.
						if (_customProgressBar_addState.isShowing()) {
							return;
						}
						_customProgressBar_addState.show();
						_customProgressBar_addState.setTotal(val);
						break;
					case 1:
						// The popup is shown on demand here too, so per-file progress still
						// appears if the start message was missed.
						if (_customProgressBar_addState != null) {
							if(!_customProgressBar_addState.isShowing()) {
								_customProgressBar_addState.show();
							}

							ProcessingFileInfoWithTime info = (ProcessingFileInfoWithTime) mCallData.get_data();
							_customProgressBar_addState.setMax(info);
						}
						break;

					case 2:
						if (_customProgressBar_addState != null) {
							ProcessingFileInfoWithTime info = (ProcessingFileInfoWithTime) mCallData.get_data();
							_customProgressBar_addState.setProgress(info, false);
						}
						break;

					case 3:
						TjLog.d("WEB_SUB_END");
						break;

					// On completion the popup is closed and a confirm dialog shown; its button
					// reloads the list with setList so the new files change the volume's state.
					case 4:
						_mainActivity.closeDownIcon();

						_customProgressBar_addState.setProgressEnd();
						_customProgressBar_addState.dismiss();

						AlertObjectDialog msgDlg = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {

							@Override
							public void onClick(View v, Object mObject) {
								setList();
							}

						}, "");
						msgDlg.setLeftBtn(View.GONE, "");
						msgDlg.setMidBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_confirm));
						msgDlg.setRightBtn(View.GONE, "");
						msgDlg.setMsgText(getResources().getString(R.string.strvoldown_downinfo_downloadcomplete));
						msgDlg.setCancelable(false);
						msgDlg.show(getFragmentManager(), TAG);
						break;

					case 5:
						if (_customProgressBar_addState != null) {
							ProcessingFileInfoWithTime info = (ProcessingFileInfoWithTime) mCallData.get_data();
							_customProgressBar_addState.dispPreExcute(info);
						}
						break;

					case 6:
						if (_customProgressBar_addState != null) {
							ProcessingFileInfoWithTime info = (ProcessingFileInfoWithTime) mCallData.get_data();
							_customProgressBar_addState.setProgress(info, true);
						}

						break;

					default:
						break;
				}

				break;

			case 1: // 다운로드 에러
				_mainActivity.closeDownIcon();

				switch (bodyType) {
					case 0:
						String errMsg = (String)mCallData.get_data();
						_customProgressBar_addState.setProgressErrEnd(errMsg);
						break;
					case 1:
						int mval = (Integer)mCallData.get_data();
						// A value of 1 shows the server connection message; any other value is
						// formatted into the download error text, for example 404.
						if(mval == 1) {
							_customProgressBar_addState.setProgressErrEnd(getResources().getString(R.string.strsongauth_toast_ftp_server_conn_error));
						} else {
							_customProgressBar_addState.setProgressErrEnd(String.format(getResources().getString(R.string.strsongauth_toast_voldown_error), mval));
						}
						break;

					case 2:
						Toast.makeText(_mainActivity,
								getResources().getString(R.string.strsongauth_toast_voldown_cancel),
								Toast.LENGTH_SHORT).show();
						_customProgressBar_addState.setProgressEnd();
						break;
				}

				// Every error path ends with setSpinner, which reloads the current volume and
				// relabels the buttons.
				setSpinner();
				break;
		}
	}

	/**
	 * Relabels the transfer and download buttons from _voldata's three flags and file state;
	 * callers must ensure _voldata is set.
	 */
	private void button_changer() {

		Drawable downloadVol = (Drawable) _mainActivity.getResources().getDrawable(R.drawable.ic_icon_download);
		Drawable updateVol = (Drawable) _mainActivity.getResources().getDrawable(R.drawable.ic_icon_update);
		Drawable deleteVol = (Drawable) _mainActivity.getResources().getDrawable(R.drawable.ic_icon_delete);
		Drawable transferVol = (Drawable) _mainActivity.getResources().getDrawable(R.drawable.ic_icon_transfer);

		String serverAuthYN = _voldata.get_serverAuthYN();
		String banAuthYN = _voldata.get_banAuthYN();
		String banVolYN = _voldata.get_banVolYN();
		CommonCONST.VolDownOption allExist = _voldata.getAllExist();

		/** 공급 관련 **/
		Log.d(TAG, "button_changer -> index Path : " + _voldata.get_indexPath());

		// When server, device authentication and device volume are all "Y", the filter flag "V"
		// selects the supply label and any other flag the transfer label.
		if(serverAuthYN.equals("Y") && banAuthYN.equals("Y") && banVolYN.equals("Y")) {
			if(_voldata.get_filterflag().equals("V")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Volume \n SUPPLY");
			} else {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Transfer to\nSample Karaoke");
			}
		} else {
			_btnVolAuth.setVisibility(View.VISIBLE);

			// Each listed combination sets a label; server "N" with both device flags "Y" matches
			// no branch, so the label keeps its previous text.
			if(serverAuthYN.equals("Y") && banAuthYN.equals("N") && banVolYN.equals("N")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Update");
			} else if(serverAuthYN.equals("Y") && banAuthYN.equals("Y") && banVolYN.equals("N")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Update");
			} else if(serverAuthYN.equals("Y") && banAuthYN.equals("N") && banVolYN.equals("Y")) {

				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Update");
			} else if(serverAuthYN.equals("N") && banAuthYN.equals("N") && banVolYN.equals("N")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Transfer to\nSample Karaoke");
			} else if(serverAuthYN.equals("N") && banAuthYN.equals("N") && banVolYN.equals("Y")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Transfer to\nSample Karaoke");
			} else if(serverAuthYN.equals("N") && banAuthYN.equals("Y") && banVolYN.equals("N")) {
				_btnVolAuthText.setCompoundDrawablesWithIntrinsicBounds(transferVol, null, null, null);
				_btnVolAuthText.setText("Transfer to\nSample Karaoke");
			}
		}


		/** 볼륨 파일 download or update **/
		if(allExist == CommonCONST.VolDownOption._NONE) {

			if(serverAuthYN.equals("Y") && banAuthYN.equals("Y") && banVolYN.equals("Y")) {
				_btnVolDownText.setCompoundDrawablesWithIntrinsicBounds(deleteVol, null, null, null);
				_btnVolDownText.setText("DELETE");
			} else {
				_btnVolDownText.setCompoundDrawablesWithIntrinsicBounds(deleteVol, null, null, null);
				_btnVolDownText.setText("DELETE");
			}

		} else if(allExist == CommonCONST.VolDownOption._DOWN) {
			_btnVolDownText.setCompoundDrawablesWithIntrinsicBounds(downloadVol, null, null, null);
			_btnVolDownText.setText("Download\nVolume");

		} else if(allExist == CommonCONST.VolDownOption._UPDATE) {
			_btnVolDownText.setCompoundDrawablesWithIntrinsicBounds(updateVol, null, null, null);
			_btnVolDownText.setText("Download\nVolume");

		}
	}


	/**
	 * Does nothing when the file is missing; otherwise it opens the file through the Uri from
	 * Utilities.changeUri, with read permission granted to the viewer and no history entry, and
	 * shows a toast if no app handles PDF.
	 */
	public void openPDF(String filePath) {

		File _pdfFile = new File(filePath);

		if(_pdfFile.exists()) {
			Uri path = Utilities.changeUri(_mainActivity, filePath);
			
			Intent objIntent = new Intent(Intent.ACTION_VIEW);
			objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			objIntent.setDataAndType(path, "application/pdf");
			
			try {
				startActivity(objIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(_mainActivity, "There is no viewer for pdf on this phone", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Downloads one file to the public Download folder with a cancelable progress dialog,
	 * returning a code that onPostExecute turns into a toast or into opening the file.
	 */
	private class DownTask extends AsyncTask<String, String, String> {

		private String mFilename = "";
		/**
		 * Computed when the task is created, so every download writes to the same folder.
		 */
		private String mSavepath = Environment.getExternalStorageDirectory() + "/Download";
		
        ProgressDialog mDlg;

		public DownTask() {

		}

		@Override
        protected void onPreExecute() {

			mDlg = new ProgressDialog(_mainActivity);
        	mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	mDlg.setMessage("Start");
        	mDlg.setCancelable(true);
        	mDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling only sets the flag; the read loop checks it after each chunk and
					// stops there.
					_isStoped = true;
				}
			});
        	mDlg.show();
        	
			super.onPreExecute();
		}
		
		boolean _isStoped = false;
		
		@Override
		protected String doInBackground(String... params) {
	        HttpURLConnection conn = null;
	        InputStream is = null;
	        RandomAccessFile fos = null;

			try {
				// Codes: "10" no network, "99" saved, "1" HTTP 404, "2" any other status, "3"
				// cancelled, "0" interrupted or I/O failure.
				String urlv = params[0].toString();

				if (NetworkUtil.getConnectivityStatus(_mainActivity) == NetworkUtil.TYPE_NOT_CONNECTED) {
					return "10";
				}

				// The name keeps its leading separator, so "docs/v1/index.pdf" gives "/index.pdf",
				// and the later joins produce a doubled slash.
				mFilename  = urlv.substring(urlv.lastIndexOf(File.separator), urlv.length());
		
				Thread.sleep(100);
				String url = ServerURLManager.getURL(1);

				// The whole path is encoded in euc-kr, so "docs/a b.pdf" becomes
				// "docs%2Fa%20b.pdf": the encoder turns "/" into %2F and the space into "+", which
				// is then replaced by %20.
				url += "/" + URLEncoder.encode(urlv, "euc-kr").replaceAll("\\+", "%20");

		        URL u = new URL(url);
		        conn = (HttpURLConnection) u.openConnection();
		        
	            // The variable first holds the response code and is reused for the content length
	            // once the status is 200 or 206.
	            int length = conn.getResponseCode();
	            if (length == HttpURLConnection.HTTP_OK || length == HttpURLConnection.HTTP_PARTIAL) {
	            	
	            	length = conn.getContentLength();
	            	
		            File filePath = new File(mSavepath);
		            if(!filePath.exists()) {
		            	filePath.mkdirs();
		            }
		            File file = new File(mSavepath + "/" + mFilename);
		            
		            if(!file.exists()) {
		            	file.createNewFile();
		            }
	
		            is = conn.getInputStream();
		            fos = new RandomAccessFile(file,"rw");
		            // An existing file is truncated so bytes from an earlier, longer download do
		            // not remain at the end.
		            fos.setLength(0);

		            long total = 0;
		            byte buf[] = new byte[1024];

		            // The dialog's maximum is 100 because progress is published as a percentage.
		            publishProgress("max", String.valueOf(100));
		            
		            do { 
		            	int numread = is.read(buf);

		            	if (numread == -1) break;
		            	// On cancel the connection and streams are closed and "3" is returned;
		            	// onPostExecute then deletes the partial file.
		            	if (_isStoped) {
		            		if(conn != null) {
		            			conn.disconnect();
		            			conn = null;
		            		}
		            		
		            		fos.close();
		            		
		            		if(is != null) {
		            			is.close();
		            			is = null;
		            		}
		            		
		            		return "3";
		            	}
		            	
		                fos.write(buf, 0, numread);
		                total += numread;
		                // The percentage is bytes so far times 100 over the content length, so
		                // 1024 of 4096 bytes gives 25.
		                publishProgress( "progress", String.valueOf((total * 100) / length), mFilename);
		            } while (true);

		            fos.close();
		            
		            if(is != null) {
	            		is.close();
	            		is = null;
	            	}

		            return "99";
		        }
		        else if (length == HttpURLConnection.HTTP_NOT_FOUND) {
		        	return "1";
		        }
		        else {
		            return "2";
		        }
			}
			catch (InterruptedException e) {
				// Both handlers return "0", which onPostExecute reports as a generic download
				// error; the finally block closes whatever is still open.
				e.printStackTrace();
		        if (mDlg.isShowing()) mDlg.dismiss();
		        
		        return "0";
			}
			catch (IOException e) {
				if (mDlg.isShowing()) mDlg.dismiss();
				e.printStackTrace();
				return "0";
			} finally {
				if(fos != null) {
					try { fos.close(); } catch (IOException e) { }
				}
				if(is != null) {
					try { is.close(); } catch (IOException e) { }
				}
				if(conn != null) {
					conn.disconnect();
					conn = null;
				}
			}
		}

        // 백그라운드 작업 진행 중...
		@Override
        protected void onProgressUpdate(String... progress) {
        	// "progress" sets the percent and shows the file name as the message; "max" sets the
        	// dialog's maximum.
        	if( progress[0].equals("progress") )  {
        		mDlg.setProgress(Integer.parseInt(progress[1]));
        		mDlg.setMessage(progress[2]);
        	}
        	else if( progress[0].equals("max") ) {
        		mDlg.setMax(Integer.parseInt(progress[1]));
        	}
            
        }
        
        // 작업이 종료되고 나서...
        @Override
        protected void onPostExecute(String result) {
			// A result of "99" opens the file, "3" also deletes the partial file, "0" falls to the
			// generic error, and every path dismisses the dialog and relabels the buttons.
			if (result == null) {
				
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_getdownloadfile_err),
						Toast.LENGTH_SHORT)
						.show();
			} else if (result.equals("99")) {
				try {
					File fileTobeOpen = new File(mSavepath + "/" + mFilename);
					openPDF(mSavepath + "/" + mFilename);
				} catch (Exception e) {
					Toast.makeText(
							_mainActivity,
							_mainActivity.getResources().getString(
									R.string.strtoast_common_opendownloadfile_err),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			} else if (result.equals("1")) {
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_nodowndata),
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_download_err),
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("3")) {
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_download_cancel),
						Toast.LENGTH_SHORT).show();
				
				// The partial file from a cancelled download is removed so it is not opened later.
				File file = new File(mSavepath + "/" + mFilename);
				if( file.exists() ) {
					file.delete();
				}
			} else if (result.equals("10")) {
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(_mainActivity,
						_mainActivity.getResources().getString(R.string.strtoast_common_download_err),
						Toast.LENGTH_SHORT).show();
			}

			if (mDlg.isShowing()) mDlg.dismiss();
			
			button_changer();
        }
    }

	/**
	 * Any status other than TYPE_NOT_CONNECTED counts as usable.
	 */
	private boolean isNetworkEnable() {
		if( NetworkUtil.getConnectivityStatus(_mainActivity)
				== NetworkUtil.TYPE_NOT_CONNECTED ) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true only when a TCP connection to addr on openPort succeeds within the timeout; any
	 * exception, including a call on the main thread, is logged and gives false.
	 */
	private boolean isReachable(String addr, int openPort, int timeOutMillis) {
		// Any Open port on other machine
		// openPort =  22 - ssh, 80 or 443 - webserver, 25 - mailserver etc.
		try {
			Socket so = new Socket();
			so.connect(new InetSocketAddress(addr, openPort), timeOutMillis);
			so.close();
			return true;
		} catch (NetworkOnMainThreadException nom) {
			TjLog.d("WebService isReachable", nom.getMessage());
		} catch (IOException ex) {
			TjLog.d("WebService isReachable", ex.getMessage());
		} catch (Exception ex) {
			TjLog.d("WebService isReachable", ex.getMessage());
		}
		return false;
	}

	/**
	 * Checks a coupon for one volume with the web service and, on success, continues the supply
	 * chain with the same 8110 request the server-authorized path sends.
	 */
	private class AuthCheckTask extends AsyncTask<String, Void, ReValString> {

		CustomProgressDialog _Progress = null;

		private String _cooponNo = "";
		private String _telNo = "";
		private VolumeData _vb = null;
		private int _enc_no=0;

		public AuthCheckTask(String mCoopNo, String mTelNo, VolumeData vb, int enc_no) {
			this._cooponNo = mCoopNo;
			this._telNo = mTelNo;
			this._vb = vb;
			this._enc_no = enc_no;
		}

		@Override
		protected void onPreExecute() {
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);

			if (!_Progress.isShowing()) {
				_Progress.showDialog();
			}
		}

		@Override
		protected ReValString doInBackground(String... params) {

			ReValString result = new ReValString();

			try {

				// The request carries the full server type, the coupon, the device serial, the
				// volume number and this phone's device number.
				result = WebComManager.getWebCom(0).setBanAuth(
						GlobalVar.getInstance().get_serverTypeFull(), _cooponNo, GlobalVar.getInstance()
								.get_banjugiInfo().get_serialNumb(), _vb.get_volNo(), PhoneInfo.getInstance().getDeviceNumber(_mainActivity));

				if(result.get_reChkVal().equals("99")) {}
			} catch (Exception e) {
				// A web failure tells the device to end the step with 8140 and code 8140 and
				// returns null, which onPostExecute treats as an end of supply.
				_mainActivity.requestToKaraoke(0, 8140, (byte) 1, 8140, null);
				return null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ReValString result) {
			try {
				if (result == null) {
					_isSupplyingVol = false;
					return;
				}

				String msg = "";
				// "99" and "98" both continue the chain; a null check value throws inside the
				// switch and lands in the catch below.
				switch (result.get_reChkVal()) {
					case "99":
					case "98":
						msg = result.get_reVal();

						// Serial plus the count from the 8100 reply, for example "1000" and 2 give
						// 1002; the list rule matches the direct path: the current volume plus
						// every other volume with serverAuthYN "Y".
						int gvsSerialNum = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_serialNumbOnly()) + _enc_no;

						List<ReqAuthInfo> reqAuthInfoList = new ArrayList<ReqAuthInfo>();

						for(int i=0; i<_listdata.size(); i++) {
							// 전달되는 정보가 현재 볼륨의 정보가 아니면 서버인증이 된것들만 전달해준다.
							// 볼륨에 인증 요청 정보를 모두 전달.
							if(_listdata.get(i).get_volNo().equals(_vb.get_volNo())) {
								reqAuthInfoList.add(new ReqAuthInfo(Integer.parseInt(_listdata.get(i).get_volNo())));
							} else {
								if(_listdata.get(i).get_serverAuthYN().equals("Y")) {
									reqAuthInfoList.add(new ReqAuthInfo(Integer.parseInt(_listdata.get(i).get_volNo())));
								}
							}
						}

						ReqSetAuth reqSetAuth = new ReqSetAuth(gvsSerialNum, reqAuthInfoList);

						sendAuthPacket(8110, reqSetAuth
								, new SocketUserObjectData(8110, _vb));

						// Only "99" sends the success event; "98" continues silently.
						if(result.get_reChkVal().equals("99")) {
							String statusCd = "성공";
							String LabelValue = Locale.getDefault().getCountry().toString() + "_" + statusCd;
							_mainActivity.sendGoogleTackerEvent("볼륨인증", LabelValue, "", 0);
						}

						break;

					default:
						// Any other code ends the chain: the guard is cleared, a long toast shows
						// the message, and 8140 is sent with code 8142.
						_isSupplyingVol = false;
						msg = getCheckAuthMsg(result.get_reChkVal());
						Toast.makeText(_mainActivity, msg, Toast.LENGTH_LONG).show();
						_mainActivity.requestToKaraoke(0, 8140, (byte) 1, 8142, null);
						break;
				}
			} catch (Exception e) {
				// Any failure here clears the guard, sends a failure event with the exception
				// text, and sends 8140 with code 8140.
				_isSupplyingVol = false;
				TjLog.d(TAG, e.getMessage());
				String statusCd = "실패";
				String LabelValue = Locale.getDefault().getCountry().toString() + "_" + statusCd;
				_mainActivity.sendGoogleTackerEvent("볼륨인증", LabelValue, "And_" + e.getMessage(), 0);

				_mainActivity.requestToKaraoke(0, 8140, (byte) 1, 8140, null);
			} finally {
				// 로딩이미지 삭제
				if (_Progress.isShowing()) _Progress.dismiss();
			}
		}

		/**
		 * Codes "01" to "07" and "10" map to fixed texts, and an empty code gets the unknown-error
		 * text; the code is always appended, so "04" gives the bad-coupon text plus "(04)", while
		 * an unlisted "09" gives just "(09)".
		 */
		private String getCheckAuthMsg(String result) {
			String msg = "";

			if (result.equals("01")) {
				msg = getResources().getString(R.string.strsongauth_toast_exist_null);
			} else if (result.equals("02")) {
				msg = getResources().getString(R.string.strsongauth_toast_bad_value);
			} else if (result.equals("03")) {
				msg = getResources().getString(R.string.strsongauth_toast_already_lastauth);
			} else if (result.equals("04")) {
				msg = getResources().getString(R.string.strsongauth_toast_bad_coopon);
			} else if (result.equals("05")) {
				msg = getResources().getString(R.string.strsongauth_toast_already_complete_coopon);
			} else if (result.equals("06")) {
				msg = getResources().getString(R.string.strsongauth_toast_use_complete_coopon);
			} else if (result.equals("07")) {
				msg = getResources().getString(R.string.strsongauth_toast_using_coopon);
			} else if (result.equals("10")) {
				msg = getResources().getString(R.string.strsongauth_toast_error_idontknow);
			} else if (TextUtils.isEmpty(result)) {
				msg = getResources().getString(R.string.strsongauth_toast_error_idontknow);
			}

			try {
				String statusCd = "실패";
				String LabelValue = Locale.getDefault().getCountry().toString() + "_" + statusCd;
				_mainActivity.sendGoogleTackerEvent("볼륨인증", LabelValue, "And_" + msg, 0);
			} catch (Exception e) {
			}

			return msg + "(" + result + ")";
		}
	}
}
