/*
 * Shows the MP3 playlist kept by the remote device reached through _mainActivity, uploads MP3
 * files from the phone to it, and sends play, stop and delete requests for its entries. Requests
 * go out through _mainActivity.requestToKaraoke and requestUploadFileToKaraoke, and replies come
 * back asynchronously in recieveFromSocket, keyed by message type, command and body type;
 * connection changes arrive in recieveFromService. A list reply is handed to listTask, which
 * refills _listdata and tells the adapter the play position. Play-state replies then mark the rows
 * and update the button bar through changeStartBtn. The play button's tag holds the code the next
 * play tap sends, so it stays right only while changeStartBtn runs after every state change.
 */
package ph.raldevel.fragment.menu;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.ReqMngMp3List;
import kr.tj.modcom.socket.packet.structs.ResMp3PlayList;
import kr.tj.modcom.socket.packet.structs.innerobj.FileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.PlayMp3State;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.SocketUserListData;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.Mp3PlayInfoAdapter;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.data.Mp3PlayData;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.dialog.Mp3PlayDialog;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.WifiP2pManagerService;

/**
 * Fragment for MenuList.FUN_MP3. One click listener serves the button bar, the upload progress bar
 * and the adapter's row buttons, and the loading dialog _Progress covers each wait for a playlist.
 */
public class FunMp3Fragment extends AbsMenuBaseFragment {
	private static final String TAG = "FunMp3Fragment";
	/**
	 * Built in initevent over _listdata; its get_playPosi gives the row that row taps, play and
	 * stop act on.
	 */
	Mp3PlayInfoAdapter _adapter;
	/**
	 * Replaced by initevent and handed to the adapter there; after that it is only cleared and
	 * refilled, so the adapter keeps the same instance.
	 */
	ArrayList<Mp3PlayData> _listdata = new ArrayList<Mp3PlayData>();
	ListView _listView;
	TextView _emptyText;
	/**
	 * Latest list-building task; setList cancels it if unfinished before starting another.
	 */
	listTask _liTask;
	/**
	 * _btnplay's tag is always an Integer code that the play button and a tap on the playing row
	 * send; it starts at 0.
	 */
	CenteredIconButton _btnadd, _btnplay, _btnfinish;
	CustomProgressBar _customProgressBar;
	/**
	 * Cancelable loading dialog shown while a playlist is awaited, dismissed by listTask or by an
	 * error or empty-list reply.
	 */
	CustomProgressDialog _Progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		// Set before super.onCreate so the base class already sees FUN_MP3 while its onCreate
		// runs.
		_menu = MenuList.FUN_MP3;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_fun_mp3, container, false);
		Log.d(TAG, "onCreateView");

		_listView = v.findViewById(R.id.infolist);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the row at the play position sends the code in the play button's tag, so
				// it acts like the play button; any other row asks for 7101 on that row.
				if (position == _adapter.get_playPosi()) {
					int code = (Integer) _btnplay.getTag();
					sendPakcet(code, position, _adapter.getItem(position).get_mp3name(),
							code);
				} else {
					sendPakcet(7101, position,
							_adapter.getItem(position).get_mp3name(),
							7101);
				}
			}
		});

		_emptyText = v.findViewById(R.id.tvempty_text);
		_btnadd = v.findViewById(R.id.btnmp3_add);
		_btnplay = v.findViewById(R.id.btnmp3_play);
		_btnfinish = v.findViewById(R.id.btnmp3_finish);
		_btnadd.setOnClickListener(TJSubButtonClickListener);
		_btnplay.setOnClickListener(TJSubButtonClickListener);
		// Clicks unbox this tag to int, so it must hold an Integer before any click;
		// changeStartBtn overwrites it when a state arrives.
		_btnplay.setTag(0);
		_btnfinish.setOnClickListener(TJSubButtonClickListener);

		_customProgressBar = (CustomProgressBar) v
				.findViewById(R.id.commonprogressbar);
		_customProgressBar.setOnClickListener(TJSubButtonClickListener);

		// Built before initevent, which may show it at once when already connected.
		_Progress = new CustomProgressDialog(_mainActivity);
		_Progress.setText(getResources().getString(R.string.strcommon_loding));
		_Progress.setCancelable(true);
		// Needs _listView, _emptyText and _Progress bound first, since initevent uses all three.
		initevent();

		_mainActivity.setCurrentMenu(this, _mainActivity.getResources()
				.getString(R.string.strtitle_fun_mp3));

		return v;
	}

	@Override
	public void onDestroyView() {
		_customProgressBar.showProgress(false);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		_mainActivity.setTopMenuColor(_menu);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		int CMD = mCallData.get_cmd();
		int MSG = mCallData.get_bodytype();
		if (CMD >= 7100 && CMD <= 7151) {
			switch (mMsgType) {
			case 102:
				if (MSG == 1) {
					switch (CMD) {
					case 7120:
					case 7121:
						PlayMp3State data = (PlayMp3State) mCallData.get_data();
						// The order indexes _listdata; a reply whose order is past the end is
						// dropped without touching rows or buttons.
						int position = data.get_order();
						// set icon...
						if (_listdata == null || _listdata.size() <= position) {
							return;
						}

						// Every row is set to 7109 first so only the reported row keeps another
						// state. Example: order 2, state 7101, four rows gives rows 0, 1 and 3
						// state 7109, row 2 state 7101, and changeStartBtn sets the play tag to
						// 7105.
						for (Mp3PlayData temp : _listdata) {
							temp.set_playstat(7109);
						}
						_listdata.get(position).set_playstat(data.get_state());

						_adapter.notifyDataSetChanged(position, _listdata);
						changeStartBtn(data.get_state());
						break;
					case 7110:
						// Only a data value of 7110 resets the bar through changeStartBtn(7101),
						// which gives play tag 7105 and selects all three buttons.
						int state = (Integer) mCallData.get_data();
						if (state == 7110)
							changeStartBtn(7101);
						break;
					case 7150:
					case 7151:
						// listTask dismisses the dialog when it finishes or is cancelled.
						if (_Progress.isShowing() == false)
							_Progress.showDialog();
						setList((ResMp3PlayList) mCallData.get_data());
						break;
					}
				} else if (MSG == 9) {
					int result = (Integer) mCallData.get_data();
					switch (CMD) {
					case 7100:
						if (result == 100) {
							// On success the strings stored with the 7100 request each become an
							// UploadFileInfo, and the batch is uploaded under 7110.
							List<String> files = ((SocketUserListData) mCallData
									.get_userData()).get_userData();
							List<UploadFileInfo> upFiles = new ArrayList<UploadFileInfo>();
							for (String temp : files) {
								upFiles.add(new UploadFileInfo(temp));
							}
							sendPacket(upFiles);
						}
						break;
					case 7150:
					case 7151:
						// Any result other than 100 ends the wait for the list.
						if (result != 100) {
							if (_Progress != null && _Progress.isShowing())
								_Progress.dismiss();
						}
						break;
					}
				} else if (MSG == 3) {
					switch (CMD) {
					case 7100:
						if (((Integer) mCallData.get_data()) == 7103) {
							Toast.makeText(
									_mainActivity,
									_mainActivity
											.getResources()
											.getString(
													R.string.strtoast_common_notexist_savemp3),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 7130:
						if (((Integer) mCallData.get_data()) == 7102) {
							Toast.makeText(
									_mainActivity,
									_mainActivity
											.getResources()
											.getString(
													R.string.strtoast_common_diff_listchange_mp3file),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 7140:
						if (_Progress != null && _Progress.isShowing())
							_Progress.dismiss();
						
						// String.format gets the code as the argument for any format specifier in
						// the chosen string.
						int no_data = (Integer) mCallData.get_data();
						if (no_data == 7101) { // 재생중인 파일
							Toast.makeText(
									_mainActivity,
									String.format(
											_mainActivity
													.getResources()
													.getString(
															R.string.strtoast_common_notdel_playmp3file),
											no_data), Toast.LENGTH_SHORT)
									.show();
						} else if (no_data == 7105) { // 일시중지
							Toast.makeText(
									_mainActivity,
									String.format(
											_mainActivity
													.getResources()
													.getString(
															R.string.strtoast_common_notdel_pausemp3file),
											no_data), Toast.LENGTH_SHORT)
									.show();
						} else if (no_data == 7102) { // 리스트변경
							Toast.makeText(
									_mainActivity,
									String.format(
											_mainActivity
													.getResources()
													.getString(
															R.string.strtoast_common_diff_listchange_mp3file),
											no_data), Toast.LENGTH_SHORT)
									.show();
						} else if (no_data == 7109) {
							Toast.makeText(
									_mainActivity,
									String.format(
											_mainActivity
													.getResources()
													.getString(
															R.string.strtoast_common_alreadydel_mp3file),
											no_data), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(
									_mainActivity,
									String.format(
											_mainActivity
													.getResources()
													.getString(
															R.string.strtoast_common_mp3del_unknownerr),
											no_data), Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 7150:
					case 7151:
						if (_Progress != null && _Progress.isShowing())
							_Progress.dismiss();
						// Status 7150 clears the rows and shows the no-file text; 7151 leaves the
						// list as it is.
						if (((Integer) mCallData.get_data()) == 7150) {
							_listdata.clear();
							_emptyText.setText(_mainActivity.getResources()
									.getString(R.string.strtext_empty_notexist_banmp3file));
							_adapter.notifyDataSetChanged(_listdata);
						} 
						break;
					}
				}
				break;
			case 105:
				// Body 1 sets the file total and shows the bar, 2 sets the maximum for a file, 3
				// advances it, and 10 finishes it with a toast.
				switch (MSG) {
				case 2:
					if (_customProgressBar != null) {
						ProcessingFileInfo info = (ProcessingFileInfo) mCallData
								.get_data();
						_customProgressBar.setMax(info);
					}
					break;
				case 3:
					if (_customProgressBar != null) {
						ProcessingFileInfo info = (ProcessingFileInfo) mCallData
								.get_data();
						_customProgressBar.setProgress(info);
					}
					break;
				case 1: // send_totalCnt
					int total = (Integer) mCallData.get_data();
					_customProgressBar.setTotal(total);
					_customProgressBar.showProgress(true);
					break;
				case 10: // RecFile_complete
					TjLog.d("RecFile_complete");
					Toast.makeText(
							_mainActivity,
							getResources().getString(
									R.string.strmulti_toast_mp3tras_complete),
							Toast.LENGTH_LONG).show();
					_customProgressBar.setProgressEnd();
					_customProgressBar.showProgress(false);
					break;
				}
				break;
			case 100:
				// Body 0 hides the bar; any other value ends it with the error text from
				// CodeMsgManager.getSocketErrorMsg.
				if (CMD == 7110) {
					if (MSG != 0) {
						TjLog.d("mp3_upload_exception err");
						_customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(MSG));
					} else {
						_customProgressBar.showProgress(false);
					}
				}
				break;
			}
		}
	}

	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		if (mMsgType == 0) {
			int status = (Integer) mData;
			if (status == 7) {
				if (_Progress.isShowing() == false)
					_Progress.showDialog();
				_mainActivity.requestToKaraoke(0, 7150);
				_btnadd.setSelected(true);
				// _bfRefreshStatus is inherited and records the last handled status.
				if (status != _bfRefreshStatus) {
					_bfRefreshStatus = status;
				}
			} else if (status == 1) {
				if (_Progress != null && _Progress.isShowing())
					_Progress.dismiss();
				
				_listdata.clear();
				_adapter.notifyDataSetChanged(_listdata);
				_emptyText.setText(_mainActivity.getResources().getString(
						R.string.strtext_empty_connectban));
				if (status != _bfRefreshStatus) {
					_bfRefreshStatus = status;
				}
			}
		}
	}

	/**
	 * When the net status is COM_STATUS_BANJUGI_ON the list is requested with 7150 at once and the
	 * empty text stays blank until a reply; otherwise the connection text is shown. setEmptyView
	 * makes the list show _emptyText while the adapter has no rows.
	 */
	private void initevent() {
		// A recreated view starts with an empty list bound to a new adapter.
		_listdata = new ArrayList<Mp3PlayData>();
		_adapter = new Mp3PlayInfoAdapter(_mainActivity,
				R.layout.row_mp3file_play, _listdata, TJSubButtonClickListener);
		if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
			_emptyText.setText("");
			_mainActivity.requestToKaraoke(0,
					7150);
			if (_Progress.isShowing() == false)
				_Progress.showDialog();
		} else {
			_emptyText.setText(_mainActivity.getResources().getString(
					R.string.strtext_empty_connectban));
		}
		_listView.setEmptyView(_emptyText);
		_listView.setAdapter(_adapter);
	}

	private void setList(ResMp3PlayList mp3list) {

		try {
			// A running list task is cancelled before a new one starts, so its rows are never
			// applied.
			if (_liTask != null
					&& _liTask.getStatus() != AsyncTask.Status.FINISHED)
				_liTask.cancel(false);
			_liTask = new listTask(mp3list);
			_liTask.execute();
		}
		catch (Exception e) {
			// Any exception while starting the task is only logged.
			TjLog.d("ERROR : " + e.getMessage());
		}
		
	}

	/**
	 * Rebuilds _listdata from a ResMp3PlayList. The list is cleared on the UI thread, one
	 * Mp3PlayData per FileInfo is made in doInBackground and put in _listdata on the UI thread, and
	 * then shown at the reported play position.
	 */
	private class listTask extends AsyncTask<String, Void, Boolean> {
		ResMp3PlayList _mp3list;
		/**
		 * Filled only in doInBackground and read in onPostExecute, so _listdata is touched only on
		 * the UI thread.
		 */
		ArrayList<Mp3PlayData> _loaded = new ArrayList<Mp3PlayData>();

		public listTask(ResMp3PlayList mp3list) {
			_mp3list = mp3list;
		}

		@Override
		protected void onPreExecute() {
			// Rows disappear as soon as loading starts.
			_listdata.clear();
			if (_Progress.isShowing() == false)
				_Progress.showDialog();
		}

		@Override
		protected Boolean doInBackground(String... arg) {
			// A null list gives no rows; an exception while reading keeps the rows built so far.
			// The result is always true.
			if (_mp3list != null) {
				try {
					List<FileInfo> filelist = _mp3list.get_mp3List();
					for (int i = 0; i < filelist.size(); i++) {
						_loaded.add(new Mp3PlayData(filelist.get(i)
								.get_fileName()));
					}
				} catch (Exception e) {
					TjLog.d("ERROR : " + e.getMessage());
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean mResult) {
			if (mResult) {
				_listdata.clear();
				_listdata.addAll(_loaded);
				PlayMp3State data = _mp3list.get_playMp3State();

				int position = data.get_order();

				// An order past the end leaves the new rows in _listdata without notifying the
				// adapter or changing buttons. Example: an empty list with order 0 gives 0 <= 0,
				// so this returns before the no-file text below is set.
				if (_listdata == null || _listdata.size() <= position) {
					if (_Progress != null && _Progress.isShowing())
						_Progress.dismiss();
					return;
				}

				_adapter.notifyDataSetChanged(position, _listdata);
				changeStartBtn(data.get_state());

				// The no-file text is set only when the adapter is empty and still connected.
				if (_adapter.getCount() == 0
						&& _mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
					_emptyText.setText(_mainActivity.getResources().getString(
							R.string.strtext_empty_notexist_banmp3file));
				}
			}
			if (_Progress != null && _Progress.isShowing())
				_Progress.dismiss();
		}

		@Override
		protected void onCancelled(Boolean result) {
			// A cancelled task skips onPostExecute, so the dialog is dismissed here instead.
			if (_Progress != null && _Progress.isShowing())
				_Progress.dismiss();
			super.onCancelled(result);
		}
	}

	/**
	 * Maps a reported state to the button bar. State 7101 sets the play tag to 7105; every other
	 * state sets 7101. Finish is selected only for 7101 and 7105, and play only for 7101 and
	 * unknown states.
	 */
	private void changeStartBtn(int requestcode) {
		switch (requestcode) {
		case 7100:
			_btnplay.setTag(7101);
			_btnadd.setSelected(true);
			_btnplay.setSelected(false);
			_btnfinish.setSelected(false);
			break;
		case 7101:
			_btnplay.setTag(7105);
			_btnadd.setSelected(true);
			_btnplay.setSelected(true);
			_btnfinish.setSelected(true);
			break;
		case 7104:
			_btnplay.setTag(7101);
			_btnadd.setSelected(true);
			_btnplay.setSelected(false);
			_btnfinish.setSelected(false);
			break;
		case 7105:
			_btnplay.setTag(7101);
			_btnadd.setSelected(true);
			_btnplay.setSelected(false);
			_btnfinish.setSelected(true);
			break;
		case 7109:
			_btnplay.setTag(7101);
			_btnadd.setSelected(true);
			_btnplay.setSelected(false);
			_btnfinish.setSelected(false);
			break;
		default:
			// An unknown state selects add only while the net status is COM_STATUS_BANJUGI_ON.
			_btnplay.setTag(7101);
			if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON)
				_btnadd.setSelected(true);
			else
				_btnadd.setSelected(false);
			_btnplay.setSelected(true);
			_btnfinish.setSelected(false);
			break;
		}
	}

	@Override
	public void changeLovesong() {
	}

	/**
	 * Progress for this upload arrives as type 105 and its end as type 100 in recieveFromSocket.
	 */
	private void sendPacket(List<UploadFileInfo> mUploadFileInfos) {
		_mainActivity.requestUploadFileToKaraoke(7110,
				mUploadFileInfos, null);
	}

	/**
	 * Sends command 7130 with the order, file name and code in a PlayMp3State; mChangeState rides
	 * in SocketUserObjectData. Every caller passes the same value for mCode and mChangeState.
	 */
	private void sendPakcet(int mCode, int mOrder, String mFileName, int mChangeState) {
		_mainActivity.requestToKaraoke(0, 7130,
				new PlayMp3State(mOrder, mFileName, mCode),
				new SocketUserObjectData(7130, mChangeState));
	}

	/**
	 * Also passed to the adapter, so row delete buttons land here with their position in the tag.
	 */
	OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			Mp3PlayDialog mp3dialog;

			switch (v.getId()) {
			case R.id.btnmp3_add:
				// Without the COM_STATUS_BANJUGI_ON status, add and play call
				// _mainActivity.showDialog instead.
				if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
					boolean hasMp3 = false;
					String[] proj = { MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.DISPLAY_NAME, };
					// Only audio/mpeg entries are queried. hasMp3 becomes true when at least one
					// entry is found, and the picker dialog opens only then. The cursor is closed
					// on both paths.
					Cursor c = _mainActivity.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							"mime_type = ('audio/mpeg')", null, null);
					if (c == null || c.getCount() == 0)
						Toast.makeText(
								_mainActivity,
								_mainActivity
										.getResources()
										.getString(
												R.string.strtoast_common_notexist_mp3),
								Toast.LENGTH_SHORT).show();
					else
						hasMp3 = true;
					if (c != null)
						c.close();

					if (hasMp3) {
						mp3dialog = new Mp3PlayDialog();
						mp3dialog.show(getChildFragmentManager(), TAG);
					}
				} else
					_mainActivity.showDialog();
				break;
			case R.id.btnmp3_play:
				if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
					// At least one row is needed so getItem(get_playPosi()) has a target; the tag
					// code is sent for that row.
					if (_adapter.getCount() > 0) {
						int position = _adapter.get_playPosi();
						int code = (Integer) v.getTag();
						sendPakcet(code, position,
								_adapter.getItem(position).get_mp3name(), code);
					} else {
						Toast.makeText(
								_mainActivity,
								_mainActivity
										.getResources()
										.getString(
												R.string.strtoast_common_notexist_startmp3),
								Toast.LENGTH_SHORT).show();
					}
				} else
					_mainActivity.showDialog();
				break;
			case R.id.btnmp3_finish:
				// Stop sends 7104 for the row at the play position.
				if (_adapter.getCount() > 0) {
					int position = _adapter.get_playPosi();
					sendPakcet(7104, position, _adapter
							.getItem(position).get_mp3name(),
							7104);
				} else {
					Toast.makeText(
							_mainActivity,
							_mainActivity
									.getResources()
									.getString(
											R.string.strtoast_common_notexist_stopmp3),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnmp3_delete:
				// The tag's row position goes to the dialog and comes back as mObject.
				final int delPosition = (Integer) v.getTag();
				AlertObjectDialog alertdialog = new AlertObjectDialog(
						new AlertObjectDialog.ObjectCallBackListener() {

							@Override
							public void onClick(View v, Object mObject) {
								int position = (Integer) mObject;
								Mp3PlayData data = new Mp3PlayData();
								data = _adapter.getItem(position);
								switch (v.getId()) {
								// Only the right button sends delete request 7140; its reply is
								// handled under body type 3 in recieveFromSocket.
								case R.id.commonpopup_rightbtn:
									_mainActivity.requestToKaraoke(
											0,
											7140,
											new ReqMngMp3List(position, data.get_mp3name()));
									break;
								}
							}
						}, delPosition);
					alertdialog.setLeftBtn(0, FunMp3Fragment.this.getResources().getString(R.string.strcommon_cancel));
					alertdialog.setMidBtn(View.GONE, "");
					alertdialog.setRightBtn(0, FunMp3Fragment.this.getResources().getString(R.string.strcommon_yes));
					alertdialog.setMsgText(FunMp3Fragment.this.getResources().getString(R.string.strmsg_mp3delete));
					// Not cancelable, so the user must pick cancel or yes.
					alertdialog.setCancelable(false);
					alertdialog.show(FunMp3Fragment.this.getFragmentManager(), TAG);

					break;
			case R.id.btnprog_cancel:
				// When getErrMsgEnable returns 0 the bar is cleared and hidden; otherwise the file
				// thread is cancelled.
				if (_customProgressBar.getErrMsgEnable() == 0) {
					_customProgressBar.setErrmsgEnable(false);
					_customProgressBar.showProgress(false);
				} else {
					_mainActivity.cancelFileThread();
				}
				break;
			}
		}
	};
}
