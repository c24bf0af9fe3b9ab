/*
 * Startup screen that gets the needed runtime permissions, checks local database files and the
 * network, and then runs a background startup task before handing over to MainActivity. The task
 * may first move old user data and media files into app storage and MediaStore, registers the push
 * token, and asks the web service for a version check. On code "99" it uploads play logs and
 * refreshes notice, ad, model and song data. It returns a two-element array of task name and
 * result code, which showview turns into navigation or an alert dialog. That step waits until
 * onResume while the activity is stopped.
 */
package ph.raldevel;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.FileManagerExt;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.common.PhoneInfo;
import ph.raldevel.common.TjPackageManager;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.filemanager.DBFileManager;
import ph.raldevel.webcom.IWebComRequest;
import ph.raldevel.webcom.WebComManager;
import ph.raldevel.xmlparse.DataRow;
import ph.raldevel.xmlparse.DataTable;
import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.xmlparse.ReValString;

public class StartActivity extends FragmentActivity {

	private static final String TAG = "StartActivity";

	/**
	 * Task names placed in slot 0 of the array StartTask returns; showview compares them with
	 * equals, so the values only need to differ from each other.
	 */
	private final String TASK_VERCHECK = "versionCheck";
	private final String TASK_UPDATE_SONGDATA = "updateSongData";
	private final String TASK_UPDATE_NOTICE = "noticeinfo";
	private final String TASK_UPDATE_MODEL = "updatemodelData";
	private final String TASK_USEDSTOP = "usedCheckStop";
	
	
	/**
	 * Both views are bound in onCreate and updated from StartTask's UI-thread callbacks.
	 */
	ProgressBar _progress;
	TextView _tvLoadMsg;	
	/**
	 * Set to this activity in onCreate, and used by the background task for database, phone info
	 * and data-directory calls.
	 */
	Context _context;

	String _gcmMsg;
	String _RegID = "";
	/**
	 * Built in doInBackground when the version check returns "44", and shown later by showview for
	 * TASK_USEDSTOP, so it is set before that task name can reach showview.
	 */
	AlertDialog alertDenyServiceDialog;
	
	
	/**
	 * _showflag and _result keep the last task result so that onResume can replay it when showview
	 * could not act because the activity was stopped.
	 */
	private boolean _showflag = false;
	String[] _result = null; 
	/**
	 * True from onStop until the next onStart; while it is true, showview stores the result but
	 * opens no dialog and starts no activity.
	 */
	private boolean _saveInstanceState;

	View.OnClickListener mDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		_saveInstanceState = false;
		
		
		// Scans the running tasks. If a task whose base activity is MainActivity (matched as the
		// package name plus ".MainActivity") already holds more than one activity, this launch
		// ends at once instead of running startup again.
		ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mList = mAm.getRunningTasks(Integer.MAX_VALUE);

		
		for(ActivityManager.RunningTaskInfo it : mList) {
			
			if(it.baseActivity.getClassName().equals(this.getPackageName() +".MainActivity")) {
				if(it.numActivities > 1)  {
					finish();
					// Returning here skips setContentView, the permission request and the whole
					// startup chain.
					return;
				}
			}
		}	
		

		setContentView(R.layout.activity_start);
		// Keeps the screen on during startup; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		_progress = findViewById(R.id.commonprogbar);
		_tvLoadMsg = findViewById(R.id.start_loading);				
		_context = this;
		// GlobalVar is initialised before checkPermission because initAction, and with it the
		// background task, can start synchronously from there.
		GlobalVar.getInstance().initialize(this);
		
		// Either calls initAction directly or requests permissions, in which case initAction runs
		// later from onRequestPermissionsResult.
		checkPermission();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		TjLog.d(TAG, "onStop");
		// This flag pairs with the reset in onStart; together they mark the window in which
		// showview must not navigate or show dialogs.
		_saveInstanceState = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		TjLog.d(TAG, "onStart");
		_saveInstanceState = false;
		super.onStart();
	}
	
	@Override
	protected void onResume() {		
		TjLog.d(TAG, "onResume");  
		super.onResume();		
		// Replays a result that arrived while the activity was stopped. For example, if
		// ["versionCheck","88"] came in after onStop, the store dialog is shown now.
		if(_showflag == true && _result != null) {				
			if(_result != null && _result.length > 0)
				showview(_result);
		}		
	}

    /**
     * Chooses one of three permission sets by API level, each with eight entries and request code
     * 300. Levels 33 and up use the media-read permissions with READ_PHONE_NUMBERS, levels 30 to
     * 32 use external storage with READ_PHONE_NUMBERS, and levels 23 to 29 use external storage
     * with READ_PHONE_STATE. If any single entry is missing, the whole list is requested again; if
     * all are granted, initAction runs at once.
     */
    private void checkPermission(){
        //전화, 위치, 엑세스 권한 체크
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
    		
    		// VERSION_CODES.Q is API 29, so this branch covers API 30 and up, and the inner check
    		// separates 33 and up.
    		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
    			if(Build.VERSION.SDK_INT >= 33) {
    				if ( (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) ||
                           	(checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                		) {
                   		// The array order fixes the result indexes that onRequestPermissionsResult
                   		// checks, and 300 must match the request code it tests.
                   		requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                           		Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO}, 300);
                    } else {
                   		initAction();
                    }
    			} else {
    				if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
							) {
						
						// The toast is shown only when the system asks for a rationale for storage
						// writing; the request below is made in either case.
						if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                           	Toast.makeText(this, "Read/Write external storage", Toast.LENGTH_SHORT).show();
                    	}

						requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                           		Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                           		Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO}, 300);

                   } else {
                   		initAction();
                   }
    			}
    			
    		} else {
				if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
	                    	(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) ||
	                        (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
	                    		) {
	                       	
	                       	if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                           	Toast.makeText(this, "Read/Write external storage", Toast.LENGTH_SHORT).show();
	                       	}
	
		                    requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
		                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
		                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO}, 300);
	
	                    } else {
	                    	initAction();             		
	                    }

    		}
    		
    	} else {
    		// Below API 23, permissions are granted at install time, so startup goes straight on.
    		initAction();
    	}
    }
    
	/**
	 * Continues only when at least eight results arrive and all of the first eight are granted. A
	 * cancelled request gives an empty array, so the length check fails and only a log line is
	 * written; nothing else moves startup forward.
	 */
	@Override
	public void onRequestPermissionsResult(int REQUEST_CODE, String[] permissions, int[] result) {
	   if (REQUEST_CODE == (int) 300) {
	      // If request is cancelled, the result arrays are empty.
		   if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= 33) {
			   
			   // For example, with eight results where index 6 is denied, the condition fails and
			   // the else branch only logs.
			   if (result.length >= 8 &&
			            	result[0] == PackageManager.PERMISSION_GRANTED &&
			            	result[1] == PackageManager.PERMISSION_GRANTED &&
			            	result[2] == PackageManager.PERMISSION_GRANTED &&
			            	result[3] == PackageManager.PERMISSION_GRANTED &&
							result[4] == PackageManager.PERMISSION_GRANTED &&							
							result[5] == PackageManager.PERMISSION_GRANTED &&
							result[6] == PackageManager.PERMISSION_GRANTED &&
							result[7] == PackageManager.PERMISSION_GRANTED
							) {
			                //user granted all permissions we can perform our task.
			                initAction();
			            } else {
	                	TjLog.d(TAG, "Permission always deny");
			            }
			
		   } else {
			   if (result.length >= 8 &&
		            	result[0] == PackageManager.PERMISSION_GRANTED &&
		            	result[1] == PackageManager.PERMISSION_GRANTED &&
		            	result[2] == PackageManager.PERMISSION_GRANTED &&
		            	result[3] == PackageManager.PERMISSION_GRANTED &&
						result[4] == PackageManager.PERMISSION_GRANTED &&							
						result[5] == PackageManager.PERMISSION_GRANTED &&
						result[6] == PackageManager.PERMISSION_GRANTED &&
						result[7] == PackageManager.PERMISSION_GRANTED
						) {
		                //user granted all permissions we can perform our task.
		                	initAction();
	            } else {
	               	TjLog.d(TAG, "Permission always deny");
	            	}
		   }
		   
	   }
	}
		   
	/**
	 * Passes each local database file name and the guide PDF to DBFileManager's check, then reads
	 * the connectivity status. With no connection it shows dialog 4, whose retry button calls this
	 * method again and repeats the file checks; otherwise it starts the background task.
	 */
	private void initAction() {
		TjLog.d(TAG, String.format("[initAction] "));

		DBFileManager.getInstance().isCheckDB(this, "TJCommonData.db");
		DBFileManager.getInstance().isCheckDB(this, "TJLogData.db");
		DBFileManager.getInstance().isCheckDB(this, "TJUserData.db");
		DBFileManager.getInstance().isCheckDB(this, "TJSongData.db");						
		DBFileManager.getInstance().isCheckDB(this, "TJAsVolInfo.db3");
		DBFileManager.getInstance().isCheckDB(this, "TJAuthImsi.db");
		DBFileManager.getInstance().isCheckDB(this, "TJAdData.db");
		DBFileManager.getInstance().isCheckDB(this, "TJList.db3");
		DBFileManager.getInstance().isCheckPDF(this, "TKR-373MP_Quickguide_v1.pdf");

		int status = NetworkUtil.getConnectivityStatus(this);
		if(status == NetworkUtil.TYPE_NOT_CONNECTED) {
			//네트워크가 연결되지 않으면 알럿
			showAlertDlg(4);
		} else {
			//네트워크 사용할 준비가 되었다면...
			asyncAction();
		}
	}
	
	private void asyncAction() {		
		// The app's version code is sent as a string and becomes params[0] in doInBackground for
		// the version check.
		new StartTask().execute(String.valueOf(TjPackageManager.getInstance().getVersionCode(this)));
	}

	/**
	 * Called on the UI thread from showview and from dialog clicks, so the 300 ms sleep blocks the
	 * UI for that time.
	 */
	private void goMain() {
		//300ms 대기 후 메인으로 이동
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Intent next = new Intent(this, MainActivity.class);
		// Copying the action and extras lets a launch caused by a push message carry its data on
		// to MainActivity.
		next.setAction(getIntent().getAction());	// a push notice ("FCM", FCM_KEY_MSG) goes on to MainActivity
		next.putExtras(getIntent());
		// CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity instead of
		// stacking a new one above it, and finish keeps Back from returning to this screen.
		next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(next);
		this.finish();
	}
	
	private void goMarket() {
		// Opens the app store details page for this app's own package and closes the start screen.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(i);
		finish();
	}
	
	//반드시 현재 액티비티가 포그라운드일때만 해야된다.
	private void showview(String[] result) {		
		// Must run on the UI thread while the activity is in the foreground. It maps a [task,
		// code] pair to navigation or a dialog.
		try {
			// The result is stored and the flag set before the state check, so a result that
			// arrives while stopped is kept for onResume; the flag is cleared only once the result
			// is acted on.
			_result = result;
			_showflag = true;
			
			// Only a two-element array is handled; any other length is stored but does nothing,
			// including when replayed.
			if(_saveInstanceState == false && result.length == 2) {
				_showflag = false;
				String task = null;
				String res = null;
				
				task = result[0];
				res = result[1];
				
				// Version check mapping: "99" goes to MainActivity, "88" shows dialog 0 (store or
				// main), "20" shows dialog 3, and any other code shows dialog 1. For example, "55"
				// shows the version-error dialog.
				if(task.equals(TASK_VERCHECK)) {
					//버전 최신체크
					if(res.equals("99")) {
						goMain();
					} else if(res.equals("88") ) {
						showAlertDlg(0);
					} else if(res.equals("20") ) {
						showAlertDlg(3);
					} else {
						showAlertDlg(1);
					}
				} else if(task.equals(TASK_UPDATE_MODEL)) {
					//버전 최신체크
					if(res.equals("99")) {
						goMain();
					} else if(res.equals("88") ) {
						showAlertDlg(0);
					} else if(res.equals("20") ) {
						showAlertDlg(3);
					} else {
						showAlertDlg(1);
					}
				} else if(task.equals(TASK_UPDATE_SONGDATA)) {

					// Here the code comes from the song list request in updateDbFromServer; "99"
					// and "88" both continue to MainActivity, "20" shows dialog 3, and anything
					// else shows dialog 2.
					if(res.equals("99") || res.equals("88")) {							
						goMain();
					} else if(res.equals("20") ) {
						showAlertDlg(3);						
					} else {
						//데이터 업데이트 부분 실패
						showAlertDlg(2);
					}
				}  else if(task.equals(TASK_USEDSTOP)) {
					TjLog.d("Used Stop...");
					// Shows the dialog prepared in doInBackground; from here, only its buttons
					// lead on.
					alertDenyServiceDialog.show(getSupportFragmentManager(), "Notice");
				}			
			}
		} catch (Exception e) {
			// Any exception here, such as a null code, is only logged, and no dialog or navigation
			// follows.
			TjLog.d(TAG, "ERROR - " + e.getMessage());
		}		
	}
	
	
	/**
	 * reqCode selects one of five dialogs, each with left and right buttons and the middle button
	 * hidden, and reqCode is also handed to the dialog. A code outside 0 to 4 shows nothing. The
	 * handlers tell the buttons apart by view id.
	 */
	private void showAlertDlg(int reqCode) {

		AlertDialog dlg = null;
		switch(reqCode) {
			// Left (cancel) goes to MainActivity; right (confirm) opens the store page.
			case 0:
				//새버전 있음. [확인] : 마켓으로 이동	[취소] : 메인으로 이동
				dlg = new AlertDialog(new AlertDialog.CallBackListener() {				
					@Override
					public void onClick(View v, int requestCode) {
						int id = v.getId();
						if (id == R.id.commonpopup_leftbtn) {
							goMain();
						} else if (id == R.id.commonpopup_rightbtn) {
							goMarket();
						}
					}
				}, reqCode);
				dlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
				dlg.setMidBtn(View.GONE, "");
				dlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_confirm));
				dlg.setMsgText(getResources().getString(R.string.alertdlg_msg_versioncheck));
				dlg.setCancelable(false);
				dlg.show(getSupportFragmentManager(), "go_market");
			break;
			// Left (yes) continues to MainActivity; right (no) closes this activity.
			case 1:
				//버전 체크 에러. [예] : 메인으로 이동	[아니오] : 종료
				dlg = new AlertDialog(new AlertDialog.CallBackListener() {				
					@Override
					public void onClick(View v, int requestCode) {
						int id = v.getId();
						if (id == R.id.commonpopup_leftbtn) {
							goMain();
						} else if (id == R.id.commonpopup_rightbtn) {
							finish();
						}
					}
				}, reqCode);
				dlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
				dlg.setMidBtn(View.GONE, "");
				dlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_no));
				dlg.setMsgText(getResources().getString(R.string.alertdlg_msg_versionerr));
				dlg.setCancelable(false);
				dlg.show(getSupportFragmentManager(), "version_err");
			break;
			// Same buttons as case 1, with the list-update failure message.
			case 2:
				//리스트 업데이트 실패. [예] : 메인으로 이동	[아니오] : 종료
				dlg = new AlertDialog(new AlertDialog.CallBackListener() {				
					@Override
					public void onClick(View v, int requestCode) {
						int id = v.getId();
						if (id == R.id.commonpopup_leftbtn) {
							goMain();
						} else if (id == R.id.commonpopup_rightbtn) {
							finish();
						}
					}
				}, reqCode);

				dlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
				dlg.setMidBtn(View.GONE, "");
				dlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_no));
				dlg.setMsgText(getResources().getString(R.string.alertdlg_msg_listupdate));
				dlg.setCancelable(false);
				dlg.show(getSupportFragmentManager(), "update_err");
			break;
			// Same buttons as case 1, with the web-service error message; versionCheck, model and
			// song results use it for code "20".
			case 3:
				//웹서비스 에러. [예] : 메인으로 이동	[아니오] : 종료
				dlg = new AlertDialog(new AlertDialog.CallBackListener() {
					@Override
					public void onClick(View view, int mReqCode) {
						int id = view.getId();
						if (id == R.id.commonpopup_leftbtn) {
							goMain();
						} else if (id == R.id.commonpopup_rightbtn) {
							finish();
						}
					}
				}, reqCode);

				dlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
				dlg.setMidBtn(View.GONE, "");
				dlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_no));
				dlg.setMsgText(getResources().getString(R.string.alertdlg_msg_webserviceerror));
				dlg.setCancelable(false);
				dlg.show(getSupportFragmentManager(), "webservice err");
				break;	
			// Left (cancel) goes on to MainActivity without a network; right (retry) reruns
			// initAction, which checks connectivity again and may show this dialog again.
			case 4:
				//네트워크 에러 팝업. [취소] : 메인으로 이동	[재시도] : 다시 시작
				dlg = new AlertDialog(new AlertDialog.CallBackListener() {				
					@Override
					public void onClick(View v, int requestCode) {
						int id = v.getId();
						if (id == R.id.commonpopup_leftbtn) {
							goMain();
						} else if (id == R.id.commonpopup_rightbtn) {
							initAction();
						}
					}
				}, reqCode);

				dlg.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
				dlg.setMidBtn(View.GONE, "");
				dlg.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_retry));					
				dlg.setMsgText(getResources().getString(R.string.alertdlg_msg_network));
				dlg.setCancelable(false);
				dlg.show(getSupportFragmentManager(), "network_err");
			break;
		}
	}

	private void startGCM()	{
	} 	
	
	/**
	 * AsyncTask whose doInBackground runs all network and database work on a worker thread, while
	 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread. Progress is published
	 * as a (message, step) pair.
	 */
	private class StartTask extends AsyncTask<String, String, String[]> {

		/**
		 * Assigned at the start of doInBackground; the helper methods below use it, so they must
		 * only run after that assignment.
		 */
		IWebComRequest _ws = null;	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Four steps, matching the step strings "1" to "4" passed to publishProgress.
			_progress.setMax(4);
		}

		@Override
		protected String[] doInBackground(String... params) {
			// API levels above P (29 and up) first move old data; migrationData repeats the same
			// check itself.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				migrationData();
			}
			
			_ws = WebComManager.getWebCom(0);
			String tokenMsg = "";
			
			// The token is read synchronously; when it is null or empty, the FCM registration
			// below is skipped and startup continues.
			tokenMsg = FirebaseInstanceId.getInstance().getToken();
			
			if(TextUtils.isEmpty(tokenMsg) == false) {
				IWebComRequest cm = WebComManager.getWebCom(0);

				//fcm token 전달
				TjLog.d(TAG, String.format("[StartTask] token = %s", tokenMsg));
				cm.registerationFCM("A", PhoneInfo.getInstance().getDeviceNumber(_context), tokenMsg);
			}			

			//1번째
			publishProgress(getResources().getString(R.string.start_versioncheck), "1");
			
			// The platform code "A" and the version code from asyncAction are sent; the returned
			// code decides the whole path below.
			ReValString verR =  _ws.versionCheck("A", params[0]);
			
			// On "99" the steps run in a fixed order: play log upload, notice, ads, model data,
			// then song data. The returned code is the song list code, not the version code, so
			// showview applies the song-data mapping.
			if (verR.get_reChkVal().equals("99")) {
				//최신버전
							
				playLogUpload();
				
				//2번째
				ReValString raa = _ws.getCommonNotice();
				// The notice is stored only when its own request returns "99"; a failure here does
				// not stop the remaining steps.
				if (raa.get_reChkVal().equals("99")) {
					SQLiteHandler.getInstance(StartActivity.this).insertNotice(raa.get_reVal());
				}
			
				//3번째(광고)
				AdUpdate();

				//4번째
				publishProgress(getResources().getString(R.string.start_sync_modeldata), "2");
				setModelDB();

				//5번째(담기부)
				publishProgress(getResources().getString(R.string.start_sync_songdata), "3");					
				// The highest publish date held locally is the value passed to the song list
				// request inside updateDbFromServer.
				String sqldata = updateDbFromServer(SQLiteHandler.getInstance(StartActivity.this).getMaxPublishDate());			

				return new String[] {TASK_UPDATE_SONGDATA, sqldata};
			} else {
				
				//버전체크가 44일때 앱 서비스 상태 체크
				if(verR.get_reChkVal().equals("44")) {
					
					// A second versionCheck with fixed arguments; its value, not its code, picks
					// the dialog variant below.
					ReValString verRConfirm =  _ws.versionCheck("GD", "CHECK");
					TjLog.d(TAG, String.format("[StartTask] APP_DENYCHECK : verR.get_reChkVal() = " + verRConfirm.get_reChkVal()));
					TjLog.d(TAG, String.format("[StartTask]APP_DENYCHECK : verR.get_reVal() = " + verRConfirm.get_reVal()));

					// With value "1", right closes the dialog and continues to MainActivity; with
					// any other value, right closes this activity and left opens another app's
					// store page.
					if(verRConfirm.get_reVal().equals("1")) {												
						// The dialog is only built here on the worker thread; showview shows it
						// later on the UI thread.
						alertDenyServiceDialog = new AlertDialog(new AlertDialog.CallBackListener() {
							@Override
							public void onClick(View view, int mReqCode) {
								int id = view.getId();
								if (id == R.id.commonpopup_leftbtn) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse("market://details?id=ph.tjsmartapp"));
									startActivity(i);								
								} else if (id == R.id.commonpopup_rightbtn) {
									alertDenyServiceDialog.dismiss();	
									goMain();
								}
							}
						}, 0);
					} else {
						alertDenyServiceDialog = new AlertDialog(new AlertDialog.CallBackListener() {
							@Override
							public void onClick(View view, int mReqCode) {
								int id = view.getId();
								if (id == R.id.commonpopup_leftbtn) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse("market://details?id=ph.tjsmartapp"));
									startActivity(i);								
								} else if (id == R.id.commonpopup_rightbtn) {
									finish();
								}
							}
						}, 0);
					}

					if(verRConfirm.get_reVal().equals("1")) {
						// With value "1" the left button is hidden, so only the continue-to-main
						// path is reachable.
						alertDenyServiceDialog.setLeftBtn(View.GONE, getResources().getString(R.string.strcommon_continue));
						alertDenyServiceDialog.setMsgText(getResources().getString(R.string.alertdlg_msg_change_appmsg_noBtn));
					} else {
						alertDenyServiceDialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_continue));
						alertDenyServiceDialog.setMsgText(getResources().getString(R.string.alertdlg_msg_change_appmsg));						
					}
					
					alertDenyServiceDialog.setMidBtn(View.GONE, "");
					alertDenyServiceDialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_close));
					alertDenyServiceDialog.setCancelable(false);

					// showview does not read the code for this task; it only shows the prepared
					// dialog.
					return new String[] {TASK_USEDSTOP, verR.get_reChkVal()};
				} else {
					// Any code other than "99" or "44" goes to the version-check mapping in
					// showview.
					return new String[] {TASK_VERCHECK, verR.get_reChkVal()};
				}					
			}			
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			//5번째
			publishProgress(getResources().getString(R.string.start_sync_songdata), "4");
			showview(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values[1] must parse as an integer; every call in this class passes one of "1" to
			// "4".
			_tvLoadMsg.setText(values[0]);
			_progress.setProgress(Integer.parseInt(values[1]));		
			super.onProgressUpdate(values);
		}
		//return : 곡 목록 요청 결과 코드
		private String updateDbFromServer(String mMyVer) {
			String sAddQry = "";
			TjLog.d(TAG, String.format("mMyVer = %s", mMyVer));

			//AS 볼륨 리스트 가져오기
			ReValDataSet rDastUp = _ws.getAsSongList();			
			TjLog.d(TAG, String.format("1. AS볼륨체크  -> getAsSongList()"));
			TjLog.d(TAG, String.format("reChkkVal = %s", rDastUp.get_reChkVal()));

			// On "88" the AS volume table is cleared and refilled from each row's
			// Insert_QueryData; on "99" it is only cleared; any other code leaves the table alone.
			if(rDastUp.get_reChkVal().equals("88")) {
				SparseArray<DataRow> ls1 = rDastUp.get_reVal().get_rows();
				sAddQry = "";
				//최신 데이터가 있다면
				//기존 테이블을 날린다.
				sAddQry += "delete from " + "TB_AsVolInfo" + ";";				
				for (int i = 0; i < ls1.size(); i++) {
					DataRow dr = ls1.get(i);					

					sAddQry += dr.getValue("Insert_QueryData") + ";";
					TjLog.d(TAG, String.format("Insert_QueryData = %s", dr.getValue("Insert_QueryData")));
				}
			} else if(rDastUp.get_reChkVal().equals("99")) {
				sAddQry = "";
				sAddQry += "delete from " + "TB_AsVolInfo" + ";";				
			}
			
			ReValDataSet rDastUp2 = _ws.getSongList(mMyVer);			
			TjLog.d(TAG, String.format("2. Song DB 업데이트 -> getSongList()"));
			TjLog.d(TAG, String.format("reChkkVal = %s(99:업데이트 없음)", rDastUp2.get_reChkVal()));

			//담기부 데이터가 있다면
			if(rDastUp2.get_reChkVal().equals("88")) {
				SparseArray<DataRow> ls2 = rDastUp2.get_reVal().get_rows();
				for (int i = 0; i < ls2.size(); i++) {
					DataRow dr = ls2.get(i);
					String sQ = "";
					// Each row's delete query is appended before its insert, with a ";" added if
					// missing, so the two statements never run together.
					sQ = sAddQry + dr.getValue("Delete_QueryData");
					
					if(sQ.endsWith(";") == false)
						sQ += ";";
					
					sAddQry = sQ;
					sAddQry += dr.getValue("Insert_QueryData") + ";";
				}
			}
			
			// Runs only when something was collected. VACUUM on the song database follows the
			// batch, and the list database is rebuilt only when the song list returned "88".
			if(!TextUtils.isEmpty(sAddQry) ) {
				//수행문자가 있다면 쿼리 업데이트..
				SQLiteHandler.getInstance(StartActivity.this).insertSongQuery(sAddQry);
				SQLiteHandler.getInstance(StartActivity.this).excuteQuery("VACUUM;", "TJSongData.db");
			}
			
			//새로만들기
			//1. 싱크가 있을때 만듬
			if(rDastUp2.get_reChkVal().equals("88") )				
				SQLiteHandler.getInstance(StartActivity.this).makeListDB();
			
			return rDastUp2.get_reChkVal();	
		}

		
		//재생 로그 업로드 (최대 3회 시도)
		private void playLogUpload() {
			// Reads the pending play-log sequence and, if it is not empty, sends it up to three
			// times until a response code is "99". On success, the local logs named by the
			// returned value are deleted. An empty code stops the retries, and any exception is
			// only logged.
			try {
				
				ReValString reRet = null;
				String strPlaySeq = SQLiteHandler.getInstance(StartActivity.this).selectPlayLog();
				
				if(TextUtils.isEmpty(strPlaySeq) == false) {
					reRet = _ws.getPlayLogResult(strPlaySeq);
					
					if (!TextUtils.isEmpty(reRet.get_reChkVal())) {
						if (reRet.get_reChkVal().equals("99")) {
							String reVal = reRet.get_reVal();
							SQLiteHandler.getInstance(StartActivity.this).deletePlayLog(reVal);
						} else {
							reRet = _ws.getPlayLogResult(strPlaySeq);

							if (!TextUtils.isEmpty(reRet.get_reChkVal())) {
								if (reRet.get_reChkVal().equals("99")) {
									String reVal = reRet.get_reVal();
									SQLiteHandler.getInstance(StartActivity.this).deletePlayLog(reVal);
								} else {
									reRet = _ws.getPlayLogResult(strPlaySeq);

									if (!TextUtils.isEmpty(reRet.get_reChkVal()) && reRet.get_reChkVal().equals("99")) {
										String reVal = reRet.get_reVal();
										SQLiteHandler.getInstance(StartActivity.this).deletePlayLog(reVal);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
			}
		}		
		
		//광고 업데이트
		private void AdUpdate() {
			// Runs only when a local ad index exists. On "88" with at least one row, only the
			// first row's idx, OpenDate and CloseDate are stored.
			try {

				ReValDataSet adRet = null;
				String adIdx = "";
				adIdx = SQLiteHandler.getInstance(StartActivity.this).selectADidx();

				if (TextUtils.isEmpty(adIdx) == false) {
					 adRet = _ws.getADVersionCheck(adIdx);
					 String reVal = adRet.get_reChkVal();
					
					if (TextUtils.isEmpty(reVal) == false && reVal.equals("88")) {
							DataTable dtData = adRet.get_reVal();
							if(dtData != null) {
								SparseArray<DataRow> dataRows = dtData.get_rows();
								if(dataRows.size() >= 1) {
									
									SQLiteHandler.getInstance(_context).insertADInfo(dataRows.get(0).getValue("idx"), dataRows.get(0).getValue("OpenDate"), dataRows.get(0).getValue("CloseDate"));
								}
							}
					}
				}
			} catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
			}
		}

		//모델리스트 삽입
		private String setModelDB() {
			// Returns "99" after applying the rows, "" for any other response code, and the value
			// reached so far if an exception occurs ("10" before any update).
			String reVal = "10";
			try {
				
				ReValDataSet modelRet = _ws.getModelList();
				if(modelRet.get_reChkVal().equals("99")) {

					SparseArray<DataRow> ls = modelRet.get_reVal().get_rows();

						for (int i = 0; i < ls.size(); i++) {
							DataRow dr = ls.get(i);
							String delRQry = dr.getValue("Delete_QueryData");
							String insRQry = dr.getValue("Insert_QueryData");
							// For each row the delete runs before the insert, so a row replaces
							// its older copy in the common data database.
							SQLiteHandler.getInstance(StartActivity.this).excuteQuery(delRQry, "TJCommonData.db");
							SQLiteHandler.getInstance(StartActivity.this).excuteQuery(insRQry, "TJCommonData.db");
						}
						reVal = modelRet.get_reChkVal();
				} else {
					reVal = "";
				}
			} catch (Exception e) {
			}
			return reVal;
		}
		
		/**
		 * Moves data out of the old shared locations in four stages: the user database, mp3
		 * recordings, jpg captures and volume files. Each stage is skipped when its source is
		 * missing.
		 */
		public void migrationData() {
			
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

					try {
						//1. 옛날 유저DB를 새로운 공간에 백업하고 데이터를 생성
						TjLog.d(TAG, "################## OLD DB PATH : " + FilePathConst.DATABASE_PATH + "/" + "TJUserData.db");
						// The old user database is copied into the app's own databases folder as a
						// separate _old file before mergeUserList runs.
						boolean fileLive = FileManagerExt.fileIsLive(FilePathConst.DATABASE_PATH + "/" + "TJUserData.db");
						
						if(fileLive) {
							TjLog.d(TAG, "################## BBBB : " + fileLive);
							
							// A failed copy keeps the old DB, and the next start tries again.
							if (FileManagerExt.fileCopy(FilePathConst.DATABASE_PATH + "/" + "TJUserData.db", _context.getDataDir()  + "/databases/" + "TJUserData_old.db")) {
								// Both the old file and the copy are deleted only after
								// mergeUserList returns, so an exception there leaves them for the
								// next start.
								SQLiteHandler.getInstance(StartActivity.this).mergeUserList();

								//3. 이전 유저 DB 삭제
								FileManagerExt.fileDelete(FilePathConst.DATABASE_PATH + "/" + "TJUserData.db");
								FileManagerExt.fileDelete(_context.getDataDir()  + "/databases/" + "TJUserData_old.db");
							}
						}
						
						//4. 기존 저장폴더에서 녹음파일 읽어서 MediaStore 에 삽입
						File fileDir = new File(FilePathConst.MY_RECORDING_PATH);
						// File.list returns null when the folder is missing or is not a directory,
						// so the null check below skips the whole stage.
						String t[] = fileDir.list();
						TjLog.d("########## PATH : " + FilePathConst.MY_RECORDING_PATH);
						
						int cnt = 0;
						if(t != null) {
							for (String item : t) {
								TjLog.d("FILE : " + item.toString());
								// The extension is the last three characters compared without
								// case, so "song.MP3" matches "mp3".
								String st = item.substring(item.length()-3, item.length()) ;
								TjLog.d("######## t.substring(st.length()-2, st.length()) : " + st);

								if(st.compareToIgnoreCase("mp3") == 0) {
									cnt++;
									// The step stays at "1" while the text counts files, and the
									// total is every entry in the folder, so 2 mp3 files among 5
									// entries end at "2/5".
									publishProgress(getResources().getString(R.string.start_sync_MigrationData) + " Record files : " + cnt + "/" + t.length, "1");
									TjLog.d("#################### Add files : " + FilePathConst.MY_RECORDING_PATH + "/" + item);

									MediaMetadataRetriever retriever = new MediaMetadataRetriever();								    
									long cTime;
									try {
										// If the duration cannot be read, the file is skipped and
										// left in place; finally still releases the retriever.
										retriever.setDataSource(FilePathConst.MY_RECORDING_PATH + "/" + item);
										String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
										cTime = Long.parseLong(duration);
									} catch (RuntimeException e) {
										e.printStackTrace();
										continue;
									} finally {
										retriever.release();
									}
									
									ContentValues values = new ContentValues();

		                            values.put(MediaStore.Audio.Media.TITLE, item);
		                            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		                            values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		                            values.put(MediaStore.Audio.Media.ALBUM, "TJ Record Video");
		                            values.put(MediaStore.Audio.Media.ARTIST, "TJmedia");
		                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
		                            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		                            values.put(MediaStore.Audio.Media.RELATIVE_PATH,
											"Music/RaldeVel/" + "recordfiles");
		                            values.put(MediaStore.Audio.Media.DISPLAY_NAME, item);
		                            values.put(MediaStore.Audio.Media.DURATION, cTime);
		                            // IS_PENDING 1 keeps the new entry hidden from other apps
		                            // until it is cleared after a successful copy.
		                            values.put(MediaStore.Audio.Media.IS_PENDING, 1);

		                            String path = item;
		        					Uri audioUri;
		        					try {
		        						Uri deleteCommandUri = MediaStore.Audio.Media.getContentUriForPath(path);
		        						// Removes any existing MediaStore row whose DATA column
		        						// equals the bare file name before inserting the new one.
		        						getContentResolver().delete(deleteCommandUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		        						
		        						audioUri = getBaseContext().getContentResolver().insert(
		        								MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
		        						
		        						// When the insert returns null, it is tried once more with
		        						// a display name prefixed by the twelve digits of the
		        						// yyMMddhhmmss pattern (hh is the 12-hour clock) and "_".
		        						if (audioUri == null) {
		        							TjLog.d("########## item is null");
		        							//파일이름 변경하여 삽입
		        							long currentTimeMillis = System.currentTimeMillis();
		        							Date date = new Date(currentTimeMillis);
		        							SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmss");
		        	
		        							String changeDisplayName = sdf.format(date);
		        							TjLog.d("########## ChangeDisplayName = " + changeDisplayName + item);
		        							ContentValues values1 = new ContentValues();

		        							values1.put(MediaStore.Audio.Media.TITLE, item);
		        				            values1.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		        				            values1.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		        				            values1.put(MediaStore.Audio.Media.ALBUM, "TJ Record Video");
		        				            values1.put(MediaStore.Audio.Media.ARTIST, "TJmedia");
		        				            values1.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		        				            values1.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		        				            values1.put(MediaStore.Audio.Media.IS_ALARM, true);
		        				            values1.put(MediaStore.Audio.Media.IS_MUSIC, true);
		        				            values1.put(MediaStore.Audio.Media.RELATIVE_PATH,
		        									"Music/RaldeVel/" + "recordfiles");
		        				            values1.put(MediaStore.Audio.Media.DISPLAY_NAME, sdf.format(date) + "_" + item);
		        				            values1.put(MediaStore.Audio.Media.DURATION, cTime);
		        				            values1.put(MediaStore.Audio.Media.IS_PENDING, 1);
		        							
		        							audioUri = getBaseContext().getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values1);
		        							
		        						}
		        						
			                            TjLog.d("########## ADDDDDDDDDDDDDDDDDDDDDDDDD MEDIASTORE!!!!!");
		                                ParcelFileDescriptor pfd = getBaseContext().getContentResolver().openFileDescriptor(audioUri, "w", null);
		                                if (pfd == null) {
		                                    TjLog.d("########## write fail....");
		                                } else {
		                                    boolean copied = false;
		                                    // The streams close automatically, the copy runs in 1
		                                    // KB chunks, and the source file is deleted only after
		                                    // the whole copy.
		                                    try (ParcelFileDescriptor fd = pfd;
		                                         FileInputStream in = new FileInputStream(FilePathConst.MY_RECORDING_PATH + "/" + item);
		                                         FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
		                                        byte[] buf = new byte[1024];
		                                        int len;
		                                        while ((len = in.read(buf, 0, buf.length))!=-1){
		                                            out.write(buf, 0, len);
		                                        }
		                                        in.close();
		                                        out.close();

		                                        //기존 파일 삭제
		                                        FileManagerExt.fileDelete(FilePathConst.MY_RECORDING_PATH + "/" + item);
		                                        copied = true;
		                                    } catch (FileNotFoundException e) { e.printStackTrace(); } 
		                                    catch (IOException e) { e.printStackTrace(); }

		                                    // After a full copy, the pending flag is cleared so
		                                    // the recording becomes visible; otherwise the pending
		                                    // row is deleted and the source stays for the next
		                                    // start.
		                                    if (copied) {
		                                        values.clear();
		                                        values.put(MediaStore.Audio.Media.IS_PENDING, 0);
		                                        getBaseContext().getContentResolver().update(audioUri, values, null, null);
		                                    } else {
		                                        getBaseContext().getContentResolver().delete(audioUri, null, null);
		                                    }
		                                }
		        					} catch (FileNotFoundException e) { e.printStackTrace();
		        					} catch (IOException e) { e.printStackTrace(); }
								}
							}
						}

						//5. 캡쳐폴더에서 MediaStore에 삽입
						File fileDir1 = new File(FilePathConst.MY_CAPTURE_PATH);
						// Same steps for jpg captures as for recordings, but without a duration
						// and without the delete by DATA.
						String t1[] = fileDir1.list();
						TjLog.d("########## PATH : " + FilePathConst.MY_CAPTURE_PATH);
						
						int cnt1 = 0;
						
						if(t1 != null) {
							for (String item : t1) {
								TjLog.d("FILE : " + item.toString());
								String st = item.substring(item.length()-3, item.length()) ;
								TjLog.d("######## t.substring(st.length()-2, st.length()) : " + st);
								if(st.compareToIgnoreCase("jpg") == 0) {
									cnt1++;
									publishProgress(getResources().getString(R.string.start_sync_MigrationData) + " Capture files : " + cnt1 + "/" + t1.length, "1");

									TjLog.d("#################### Add files : " + FilePathConst.MY_CAPTURE_PATH + "/" + item);

									ContentValues values = new ContentValues();

		                            values.put(MediaStore.Images.Media.TITLE, item);
		                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		                            values.put(MediaStore.Images.Media.RELATIVE_PATH,
											"Pictures/RaldeVel/" + "capturefiles");
		                            values.put(MediaStore.Images.Media.DISPLAY_NAME, item);
		                            values.put(MediaStore.Images.Media.IS_PENDING, 1);

		        					Uri imgUri;
		        					try {
		        						
		        						imgUri = getBaseContext().getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
			                            TjLog.d("########## ADDDDDDDDDDDDDDDDDDDDDDDDD MEDIASTORE!!!!!");
			                            
			                            // Same fallback as for recordings: one more insert with a
			                            // time-prefixed display name.
			                            if (imgUri == null) {
		        							//파일이름 변경하여 삽입
		        							long currentTimeMillis = System.currentTimeMillis();
		        							Date date = new Date(currentTimeMillis);
		        							SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmss");
		        	
		        							String changeDisplayName = sdf.format(date);
		        							TjLog.d("########## ChangeDisplayName = " + changeDisplayName + item);
		        							ContentValues values1 = new ContentValues();

		        							values1.put(MediaStore.Images.Media.TITLE, item);
		        							values1.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		        							values1.put(MediaStore.Images.Media.RELATIVE_PATH,
		        									"Pictures/RaldeVel/" + "capturefiles");
		        							values1.put(MediaStore.Images.Media.DISPLAY_NAME, sdf.format(date) + "_" + item);
		        							values1.put(MediaStore.Images.Media.IS_PENDING, 1);
		        							
		        							imgUri = getBaseContext().getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values1);
		        							
		        						}
			                            
		                                ParcelFileDescriptor pfd = getBaseContext().getContentResolver().openFileDescriptor(imgUri, "w", null);
		                                if (pfd == null) {
		                                    TjLog.d("########## write fail....");
		                                } else {
		                                    FileInputStream in;
		                                    try {
		                                        in = new FileInputStream(FilePathConst.MY_CAPTURE_PATH + "/" + item);
		                                        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
		                                        byte[] buf = new byte[1024];
		                                        int len;
		                                        while ((len = in.read(buf, 0, buf.length))!=-1){
		                                            out.write(buf, 0, len);
		                                        }
		                                        in.close();
		                                        out.close();

		                                        //기존 파일 삭제
		                                        FileManagerExt.fileDelete(FilePathConst.MY_CAPTURE_PATH + "/" + item);
		                                    } catch (FileNotFoundException e) { e.printStackTrace(); } 
		                                    catch (IOException e) { e.printStackTrace(); }

		                                    // Clears IS_PENDING so the image becomes visible in
		                                    // MediaStore.
		                                    values.clear();
		                                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
		                                    getBaseContext().getContentResolver().update(imgUri, values, null, null);
		                                }
		        						
		        					} catch (FileNotFoundException e) { e.printStackTrace();
		        					} catch (IOException e) { e.printStackTrace(); }
                                    
								}
							}
						}
						
						//6. voliume files copy
						File fileDir2 = new File(FilePathConst.SUPPLY_VOL_PATH);
						// Volume files ending in "tjt" are copied into a "volums" folder under the
						// app's data directory, which is created first if needed. Each source is
						// deleted only when its copy succeeds, and a failure for one file does not
						// stop the others.
						String t2[] = fileDir2.list();
						TjLog.d("########## PATH : " + FilePathConst.SUPPLY_VOL_PATH);
						
						if(t2 != null) {
							
							//추가 폴더 생성
							File folder = new File(_context.getDataDir()  + "/volums");
														
							if(!folder.exists()) {
								folder.mkdirs();
							}
							
							int cnt2 = 0;
							
							for (String item : t2) {
								
								TjLog.d("FILE : " + item.toString());
								String st = item.substring(item.length() - 3, item.length());
								TjLog.d("######## t.substring(st.length()-2, st.length()) : " + st);
								
								if (st.compareToIgnoreCase("tjt") == 0) {
									
									cnt2++;
									publishProgress(getResources().getString(R.string.start_sync_MigrationData) + " Volume files : " + cnt2 + "/" + t2.length, "1");

									TjLog.d("#################### Add files : " + FilePathConst.SUPPLY_VOL_PATH + "/" + item);

									try {
										if (FileManagerExt.fileCopy(FilePathConst.SUPPLY_VOL_PATH + "/" + item, _context.getDataDir()  + "/volums/" + item))
											FileManagerExt.fileDelete(FilePathConst.SUPPLY_VOL_PATH + "/" + item);
									} catch(Exception ex) {
										ex.printStackTrace();
									}
								}								
							}
						}
						
					} catch (Exception e) {
					// An exception outside the per-file handlers ends the remaining migration
					// stages; doInBackground then continues with token registration and the
					// version check.
					e.printStackTrace();
				}
			}
		}
	}
}
