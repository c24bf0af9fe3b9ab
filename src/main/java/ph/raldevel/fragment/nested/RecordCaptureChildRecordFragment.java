/*
 * Lists the locally saved recordings in an expandable list and lets the user play, share or delete
 * each one, and asks the karaoke device over the socket for its own recordings so they can be
 * chosen and transferred. setList builds a list of file names, and SearchTask turns it into
 * database rows for RecordingAdatpter. On API 29 and above, setList first copies .mp3 files from
 * the app's private recordfiles folder into MediaStore and then reads them back from MediaStore;
 * on older versions it reads a fixed folder. recieveFromSocket drives the transfer dialog and the
 * progress bar and reloads the list when a download completes. _changeConStatus is set when the
 * connection changes and cleared after each list load, so selectedMe reloads only when the
 * connection changed since the last load.
 */
package ph.raldevel.fragment.nested;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.FilePacketConstants;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.RecordList;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.util.Path;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.RecordingAdatpter;
import ph.raldevel.common.FileManagerExt;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.Utilities;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.data.ListRecordingData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.dialog.RecordingDialog;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.menu.ITabManager;
import ph.raldevel.listener.OnSingleClickListener;

/**
 * 
 * <b>RecordCaptureChildRecordFragment</b> : Class of this screen 녹음파일전송 -> 저장된 녹음파일
 *
 */
public class RecordCaptureChildRecordFragment extends AbsNestedBaseFragment implements ITabManagerCallBack
	{
		/**
		 * Used both as the log tag and as the fragment-manager tag for the dialogs this screen
		 * shows.
		 */
		private static final String TAG = "RecordCaptureChildRecordFragment"; 
		/**
		 * Request code passed with the MediaStore delete-consent intent; onActivityResult matches
		 * it to reload the list after the user answers.
		 */
		private static final int DELETE_PERMISSION_REQUEST = 500;
		//Variable
	    int _scrollpoint = 0;
	    /**
	     * Index of the group expanded last, or -1 before any expansion; the expand listener
	     * collapses this group whenever another group opens.
	     */
	    int previousGroup = -1;
	    long _allCnt = 0;

	    //UI
	    RecordingAdatpter _songAdapter;
	    AnimatedExpandableListView _listView;
	    TextView _emptyText;
	    CenteredIconButton _btnPopup;
	    CustomProgressBar _customProgressBar;
	    
	    
	  	//UI
	  	View _footerView;
	  	/**
	  	 * Transfer dialog that lists the device's recordings; socket replies for cmd 6000 and 6210
	  	 * refill it while it is added, and a 6000 reply opens a new one when it is not.
	  	 */
	  	RecordingDialog vDialog;
	  	
	  	private ITabManager _parentFrag;
	 
	    private final String _tabval;
	 
	    /**
	     * Selectors for sortFileList: NAME sorts by file name and DATE by last-modified time;
	     * setList passes DATE.
	     */
	    public static int COMPARETYPE_NAME = 0;
	    public static int COMPARETYPE_DATE = 1;
	    
	    /**
	     * Delegates with an empty string, which the other constructor turns into "0".
	     */
	    public RecordCaptureChildRecordFragment()
	    {
	    	this("");
	    }

	    public RecordCaptureChildRecordFragment(String mTabval)
	    {
	    	// A null or empty argument, compared ignoring case, is stored as "0"; any other value
	    	// is kept as given.
	    	this._tabval = (mTabval == null || mTabval.equalsIgnoreCase("")) ? "0" : mTabval;
	    }
	 
	    /**
	     * Inflates the layout, wires the list, popup button, footer button and progress bar
	     * listeners, and loads the list at once only when _isIniSelectedMe is set.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	        View view = inflater.inflate(R.layout.frag_recordcapture_record, container, false);
	 
	        _listView =view.findViewById(R.id.infolist);
	        _listView.setOnGroupClickListener(mOnGroupClickListener);
	        _listView.setOnGroupExpandListener(mOnGroupExpandListener);
	        
	        _btnPopup = view.findViewById(R.id.btnpopuprecod);
	        _btnPopup.setOnClickListener(mOnClickListerner);
	        
	        // The footer's add button reloads the list through setList.
	        _footerView = inflater.inflate(R.layout.row_footerview, null);
	        _footerView.findViewById(R.id.btnfooter_add).setOnClickListener((new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setList();
				}
			}));
	        
			_emptyText = view.findViewById(R.id.tvempty_text);
	        //UI END
	        
	        _parentFrag = (ITabManager) this.getParentFragment();
	        _customProgressBar = view.findViewById(R.id.commonprogressbar);
	        // The progress bar shares mOnClickListerner, whose btnprog_cancel branch hides the bar
	        // or cancels the running file thread.
	        _customProgressBar.setOnClickListener(mOnClickListerner);
			if(_isIniSelectedMe)
				setList();

	        return view;
	    }
	    
		/**
		 * Marks only that the connection changed; the reload itself waits until selectedMe runs.
		 */
		@Override
		public void refreshConnectionStatus(int mStatus) {
			 _changeConStatus = true;
		}
		
		
		/**
		 * Only commands from 6000 to 6210 inclusive are handled; anything else is ignored.
		 * mMsgType 100 handles the end of cmd 6100, 102 handles list replies keyed by body, and
		 * 104 reports transfer progress keyed by body.
		 */
		@Override
		public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) 
		{
			int cmd = mCallData.get_cmd();
			int body = mCallData.get_bodytype();
			
			if(cmd >= 6000 && cmd <= 6210)
			{
				switch (mMsgType) 
				{
					case 100: 
					{
						// After cmd 6100 the list is reloaded, and a non-zero body turns the
						// progress bar into an error message from CodeMsgManager; a zero body
						// hides the bar.
						if(cmd == 6100) {
							setList();
							if(body != 0) {
								_customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(body));
							} else {
								_customProgressBar.showProgress(false);
							}
						}
					} break;
					case 102:
					{
						switch(body)
						{
							case 1:
							{
								switch(cmd)
								{
									case 6210:
									{
										// The payload is cast to RecordList; the dialog is
										// refreshed only while it is attached, so a reply that
										// arrives after it closes is dropped.
										RecordList mRecordList = (RecordList)mCallData.get_data();
										if(vDialog != null && vDialog.isAdded()) {
											vDialog.setRepleshList(mRecordList.get_recordList());
										}
									}break;
									case 6000:
									{
										// A 6000 reply either refreshes the open dialog or, when
										// none is attached, opens a new dialog through showDialog.
										RecordList mRecordList = (RecordList)mCallData.get_data();
										if(vDialog != null && vDialog.isAdded()) {
											vDialog.setRepleshList(mRecordList.get_recordList());
										}else {
											showDialog(mRecordList.get_recordList());
										}
									}break;
									case 6200:
									{
										// Asks the device for its list again, so the 6000 reply
										// refreshes the dialog.
										_mainActivity.requestToKaraoke(0, 6000);
									}break;
								}
							}break;
							case 9:
							{
								switch(cmd)
								{
									// With body 9, a 6200 result other than 100 also asks for the
									// list again.
									case 6200:
									{
										int Result = (Integer)mCallData.get_data();
										if(Result != 100) {
											_mainActivity.requestToKaraoke(0, 6000);
										}
									}break;
								}
							}break;
							case 3:
							{
								// With body 3 the payload is an Integer; only 6002 shows the toast
								// that no record list exists.
								int Result = (Integer)mCallData.get_data();
								if(Result == 6002) {
									Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notexist_recordlist), Toast.LENGTH_SHORT).show();
								}
							}break;
						}
					}break;
					case 104:
					{
						switch(body) 
						{
							case 1:
							{
								// body 1 carries the total file count; the bar takes it as its
								// total and becomes visible.
								int mTotalFileCnt = (Integer)mCallData.get_data();
								_customProgressBar.setTotal(mTotalFileCnt);
								_customProgressBar.showProgress(true);
							}break;
							case 3:
							{
								if(_customProgressBar != null)
								{
									ProcessingFileInfo mInfo = (ProcessingFileInfo)mCallData.get_data();
									
									// The label keeps only the number before the first underscore
									// of the file name given by Path.getFileNameFromSubPath. For
									// example, "00123_a.mp3" gives "00123", and parseInt turns
									// that into "123" followed by the downloading text. An empty
									// or null display text shows only the downloading text.
									if(mInfo.get_displayText() != null && !mInfo.get_displayText().equals("")) {
										String mSubtxt = mInfo.get_displayText();
										String mSongno = Path.getFileNameFromSubPath(mSubtxt).split("_")[0].toString();
										mInfo.set_displayText(String.valueOf(Integer.parseInt(mSongno))+" "+_mainActivity.getResources().getString(R.string.strcommon_downloing));
									}else
										mInfo.set_displayText(_mainActivity.getResources().getString(R.string.strcommon_downloing));

									_customProgressBar.setProgress(mInfo);
								}
							}break;
							case 4:
							{
								// body 4 marks the current progress as finished but leaves the bar
								// shown.
								_customProgressBar.setProgressEnd();
							}break;
							case 2:
							{
								if(_customProgressBar != null)
								{
									ProcessingFileInfo mInfo = (ProcessingFileInfo)mCallData.get_data();
									
									// body 2 keeps the whole display text and appends the
									// downloading text, unlike body 3, which cuts it down to the
									// song number.
									if(mInfo.get_displayText() != null && !mInfo.get_displayText().equals(""))
										mInfo.set_displayText(mInfo.get_displayText()+" "+_mainActivity.getResources().getString(R.string.strcommon_downloing));
									else
										mInfo.set_displayText(_mainActivity.getResources().getString(R.string.strcommon_downloing));
										
									_customProgressBar.setMax(mInfo);
								}
							}break;
							case 10:
							{
								// body 10 ends the transfer: toast, end and hide the bar, then
								// reload the list so the downloaded file appears.
								Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_downcomplete), Toast.LENGTH_LONG).show();
								_customProgressBar.setProgressEnd();
								_customProgressBar.showProgress(false);
								setList();
							}break;
						}
					}break;
				}
			}
		}

		@Override
		public void selectedMe() {
			// The transfer dialog is dismissed before the reload so it does not keep showing a
			// device list from before the connection change.
			if(_changeConStatus) {
				if(vDialog != null && vDialog.isVisible())
					vDialog.dismiss();
				setList();
			}
		}
		
		@Override
		public void completeTabRefresh(int mStatus) {
			
		}
		
		@Override 
		public void onDestroyView() {
			// The flag is set and the bar hidden before super.onDestroyView, while the bar's view
			// is still available.
			_destroyflag = true;
			_customProgressBar.showProgress(false);
			super.onDestroyView();
		}

		
		@Override
		public void recieveFromService(int mMsgType, Object mData) {
			
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			// The list is reloaded whatever resultCode the consent screen returns, so a granted or
			// a refused delete both leave the list matching MediaStore.
			if(requestCode == DELETE_PERMISSION_REQUEST) {
				TjLog.d("########## onActivityResult : " + resultCode);
				setList();
			}
		}
		

		
		/**
		 * Toggles the clicked group with animation; returning true stops the list's own expand and
		 * collapse, so only the animated calls change the group state.
		 */
		ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
	    	
	        @Override
	        public boolean onGroupClick(ExpandableListView parent, View v,
	                int groupPosition, long id) {
	        	
	        	
	            if (_listView.isGroupExpanded(groupPosition)) 
	                _listView.collapseGroupWithAnimation(groupPosition);
	            else 
	                _listView.expandGroupWithAnimation(groupPosition);
	                
	          
	            return true;
	        }
	    };
	    
	    ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) 
	        {
	            // Opening a different group collapses the one stored in previousGroup, and the new
	            // position then becomes previousGroup.
	            if (groupPosition != previousGroup)
	            	_listView.collapseGroupWithAnimation(previousGroup);
	            previousGroup = groupPosition;
	        }
	    };
	    


	    
	    /*
		 * 음악 /삭제 버튼 클릭시
		 */
		OnSingleClickListener _childButtonClickListener = new OnSingleClickListener() {
			
			// Each button in an expanded row carries a RecordingAdatpter.RecordInfo tag. The
			// handler resolves the file path first and then acts on the button id. Any exception,
			// including a wrong tag type, is caught at the bottom and only logged.
			@Override
			public void onSingleClick(View v) {
				RecordingAdatpter.RecordInfo mTag = null;
				
				try 
				{ 
					mTag = (RecordingAdatpter.RecordInfo)v.getTag();
					String msongno  	= mTag.msongno;
					String mfilenm  	= mTag.mfilenm;
					String recordPath = null;
					// On API 29 and above the path comes from MediaStore rather than a fixed
					// folder. Rows are read newest first. The first row that is under the
					// recordfiles relative path, exists on disk and whose name equals mfilenm
					// wins.
					if (Build.VERSION.SDK_INT > 28) {
						Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				
						String[] projection = {
				                MediaStore.Audio.Media._ID,
				                MediaStore.Audio.Media.DATA,
				                MediaStore.Audio.Media.TITLE,
				                MediaStore.Audio.Media.DISPLAY_NAME,
				                MediaStore.Audio.Media.SIZE,
				                MediaStore.Audio.Media.DURATION,
				                MediaStore.Audio.Media.DATE_ADDED,
				                MediaStore.Audio.Media.WIDTH,
				                MediaStore.Audio.Media.HEIGHT,
				                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
								MediaStore.Audio.Media.RELATIVE_PATH					
						};
						String selection = "(_data like '%" + FilePacketConstants.APP_FOLDER_PATH_COMM +"%' OR _data like '%" + FilePacketConstants.getAPPFolderPath() + "%' )";
						// All external audio rows are read, newest first; the recordfiles and
						// exact-name filters are applied in the loop below rather than in the
						// query.
						Cursor audioCursor = _mainActivity.getContentResolver().query(audioUri, projection, null, null, MediaStore.Audio.Media.DATE_ADDED+" desc ");
						
	
	
						TjLog.d("########## 1mVideoCursor.getCount() : " + audioCursor.getCount());
						TjLog.d("########## 1MediaStore.Video.Media.EXTERNAL_CONTENT_URI  : " + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
						TjLog.d("########## 1where : " + selection);
						// A null or empty cursor leaves recordPath null, and every button then takes
						// its not-found branch.
						if ((audioCursor == null) || (audioCursor.getCount() == 0) || (audioCursor.moveToFirst()==false)) { // 비어있는 폴더 처리
	
						}
						else {
							int columnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID);
							int data = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
							int title = audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
							int displayName = audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
							int size = audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
							int dur = audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
							int addDate = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
							int videoWidthColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.WIDTH);
							int videoHeightColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.HEIGHT);
							int far = audioCursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);
							int folder = audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
							                        		
							                        		
							                        	
							do {
								int dataID = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
								TjLog.d("########## video DATADATADATA : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
								if (Build.VERSION.SDK_INT > 28) {
									TjLog.d("########## video RELATIVE_PATH : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)));
								}
								TjLog.d("########## video disname : " + audioCursor.getString(displayName));
								
								if (Build.VERSION.SDK_INT > 28) {
									if(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)).contains("Music/RaldeVel/recordfiles")) {
										String mVideoTitle = audioCursor.getString(title);
										File tmp = new File(audioCursor.getString(data));
										TjLog.d("########## audioCursor.getString(data): "+ audioCursor.getString(data));
										if(tmp.exists())
											{
												// The comparison is exact and case-sensitive, so
												// "a.mp3" does not match "A.mp3", and the newest
												// matching row ends the loop.
												if(tmp.getName().equals(mfilenm.toString())) {
													recordPath = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
														break;
												}
											}
									}
									else {
										TjLog.d("########## RELATIVE_PATH : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)) + " PASS");
									}
								}
							} while (audioCursor.moveToNext());
						}
						// The cursor is closed after the loop, including when the match ends it
						// early through break.
						if (audioCursor != null) audioCursor.close();
					}
					else {
						// Below API 29 the path is only built here; whether the file exists is
						// checked per button through fileIsLive.
						recordPath = FilePathConst.MY_RECORDING_PATH + "/" + mfilenm ;
					}
					switch(v.getId()) 
					{
						case R.id.btnrecord_hear:
						{
							// Play opens the file through a content URI from Utilities.changeUri
							// with a read grant. A missing file shows a toast and reloads the list
							// so it matches storage.
							if(FileManagerExt.fileIsLive(recordPath)) {
								Uri contentUri = Utilities.changeUri(_mainActivity, recordPath);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(contentUri, "audio/mp3");
								startActivity(intent);
							}else {
								Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notexist_recordfile), Toast.LENGTH_SHORT).show();
								setList();
							}

						}break;
						case R.id.btnrecord_share:
						{
							
							if(FileManagerExt.fileIsLive(recordPath)) {
								// Share follows the same existence rule as play: a live file opens
								// the chooser, and a missing one shows a toast and reloads the
								// list.
								showShareDialog(recordPath);
							}else {
								Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notexist_recordfile), Toast.LENGTH_SHORT).show();
								setList();
							}
						}break;
						case R.id.btnrecord_delete:
						{
							// Delete only opens a confirmation dialog carrying mfilenm as its
							// object; the work happens in this callback when a dialog button is
							// pressed.
							AlertObjectDialog _Dialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() 
							{
								@Override
								public void onClick(View view, Object mObject) 
								{
									// The file name comes back from the dialog as its object. The
									// path is resolved again here, at confirm time, with the same
									// newest-first exact-name rule as above.
									String mFileName = (String) mObject;
									// This local recordPath is separate from the outer one, so the
									// path is looked up against MediaStore as it stands when the
									// user confirms.
									String recordPath = null;
									if (Build.VERSION.SDK_INT > 28) {
										Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								
										String[] projection = {
								                MediaStore.Audio.Media._ID,
								                MediaStore.Audio.Media.DATA,
								                MediaStore.Audio.Media.TITLE,
								                MediaStore.Audio.Media.DISPLAY_NAME,
								                MediaStore.Audio.Media.SIZE,
								                MediaStore.Audio.Media.DURATION,
								                MediaStore.Audio.Media.DATE_ADDED,
								                MediaStore.Audio.Media.WIDTH,
								                MediaStore.Audio.Media.HEIGHT,
								                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
												MediaStore.Audio.Media.RELATIVE_PATH					
										};
										String selection = "(_data like '%" + FilePacketConstants.APP_FOLDER_PATH_COMM +"%' OR _data like '%" + FilePacketConstants.getAPPFolderPath() + "%' )";
										Cursor audioCursor = _mainActivity.getContentResolver().query(audioUri, projection, null, null, MediaStore.Audio.Media.DATE_ADDED+" desc ");
										
					
					
										TjLog.d("########## 1mVideoCursor.getCount() : " + audioCursor.getCount());
										TjLog.d("########## 1MediaStore.Video.Media.EXTERNAL_CONTENT_URI  : " + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
										TjLog.d("########## 1where : " + selection);
										if ((audioCursor == null) || (audioCursor.getCount() == 0) || (audioCursor.moveToFirst()==false)) { // 비어있는 폴더 처리
					
										}
										else {
											int columnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID);
											int data = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
											int title = audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
											int displayName = audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
											int size = audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
											int dur = audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
											int addDate = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
											int videoWidthColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.WIDTH);
											int videoHeightColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.HEIGHT);
											int far = audioCursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);
											int folder = audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
											                        		
											                        		
											                        	
											do {
												int dataID = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
												TjLog.d("########## video DATADATADATA : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
												if (Build.VERSION.SDK_INT > 28) {
													TjLog.d("########## video RELATIVE_PATH : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)));
												}
												TjLog.d("########## video disname : " + audioCursor.getString(displayName));
												
												if (Build.VERSION.SDK_INT > 28) {
													if(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)).contains("Music/RaldeVel/recordfiles")) {
														String mVideoTitle = audioCursor.getString(title);
														File tmp = new File(audioCursor.getString(data));
														TjLog.d("########## audioCursor.getString(data): "+ audioCursor.getString(data));
														if(tmp.exists())
															{
																if(tmp.getName().equals(mFileName.toString())) {
																	recordPath = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
																		break;
																}
															}
													}
													else {
														TjLog.d("########## RELATIVE_PATH : " + audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)) + " PASS");
													}
												}
											} while (audioCursor.moveToNext());
										}
										if (audioCursor != null) audioCursor.close();
									}
									else {
										recordPath = FilePathConst.MY_RECORDING_PATH + "/" + mFileName ;
									}
									switch(view.getId()) 
									{	
										// Only the right (Yes) button is handled, so pressing
										// Cancel does nothing in this callback.
										case R.id.commonpopup_rightbtn:
										{
											// 1) 파일 존재 유무 확인 
											if(FileManagerExt.fileIsLive(recordPath)) {
												// 2) 녹음 파일 삭제
												if (Build.VERSION.SDK_INT > 28) {
													// On API 30 and above, a direct delete is tried
													// first. If it removes no rows, the consent screen
													// from createDeleteRequest is started, and its
													// answer arrives in onActivityResult under
													// DELETE_PERMISSION_REQUEST.
													if (Build.VERSION.SDK_INT > 29) {
														try {
																Uri mActiveResourceUri = Utilities.changeUri(_mainActivity, recordPath);
																TjLog.d("################## delete : " + mActiveResourceUri);
																/** 1. file path -> mediaID 확보 */
																long mDeleteId = getFilePathToMediaID(recordPath);
																Uri BulkUpdateContentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
																Uri mDeleteUri = ContentUris.withAppendedId(BulkUpdateContentUri, mDeleteId);

							
																/**
																 * 2. pendingItem 배열 생성	 
																 */
																ArrayList<Uri> pendingItems = new ArrayList<>();
																pendingItems.add(mDeleteUri);
																
																/**
																 * 3. createDeleteRequest -> 권한 확보 창 수행 ) 
																 */
																PendingIntent deleteMediaPendingIntent = MediaStore.createDeleteRequest(_mainActivity.getContentResolver(), pendingItems);
																
																/**
																 * 4. 직접 삭제 실패 시 권한 요청 창 호출
																 */
																		
																int nRet = _mainActivity.getContentResolver().delete(mActiveResourceUri, "relative_path=\"Music/RaldeVel/recordfiles\"", null);
																TjLog.d("################## nRet : " + nRet);
																// A count of 0 or less means the direct delete
																// removed nothing, which is the only case that
																// starts the consent screen.
																if(nRet <= 0) {
																	try {
						
																		startIntentSenderForResult(deleteMediaPendingIntent.getIntentSender(), DELETE_PERMISSION_REQUEST, null, 0, 0, 0, null);
																	} catch (Exception e) {
						
																		e.printStackTrace();
																	}
																}
						
														} catch (SecurityException securityException) {

															// If the direct delete throws SecurityException,
															// control comes here, past the consent launch, and
															// nothing more happens apart from the reload below.
															TjLog.d("SecurityException");
														}
													}
													else {
														// Only API 29 reaches this branch: a single direct
														// delete whose relative_path clause ends with a
														// slash, with no consent fallback.
														Uri mActiveResourceUri = Utilities.changeUri(_mainActivity, recordPath);
														TjLog.d("################## delete"+mActiveResourceUri);
														int nRet = _mainActivity.getContentResolver().delete(mActiveResourceUri, "relative_path=\"Music/RaldeVel/recordfiles/\"", null);
													}
												}
												else
													FileManagerExt.fileDelete(recordPath);
											}else {
												Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notexist_recordfile), Toast.LENGTH_SHORT).show();
											}
											
											// 3)  RE SETTING
											setList();
										}break;
									}
								}
							}, mfilenm);
							// Cancel on the left, the middle button hidden and Yes on the right;
							// setCancelable(false) means only these buttons close the dialog.
							_Dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
							_Dialog.setMidBtn(View.GONE, "");
							_Dialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
							_Dialog.setMsgText(getResources().getString(R.string.strmsg_recorddelete));
						 	_Dialog.setCancelable(false);
						 	_Dialog.show(getFragmentManager(), TAG);
						}break;
					}
					
				} catch (Exception e) { 
					// Failures anywhere in resolving the path or handling the button are only
					// logged, so the click has no further effect.
					TjLog.d(TAG, e.getMessage());
				}
				

				
			}
		};
		
		
		/*
		 * 로컬 Storage 정보 가져오기
		 */
		public long getFilePathToMediaID(String songPath) {
			// Searches the whole Files collection for rows whose _data equals songPath exactly.
			// Each match overwrites id, so the last row visited wins, and the result is 0 when
			// nothing matches or the cursor is null. For example, one matching row with _ID 42
			// gives 42.
			Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Files.getContentUri("external");
			String[] selectionArgs = new String[] { (songPath) };
			String[] projection = { MediaStore.MediaColumns._ID, };
			String selection = MediaStore.Audio.Media.DATA + "=?";
			Cursor cursor = _mainActivity.getContentResolver().query( MEDIA_EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null );
			long id = 0;
			if( cursor != null ) {
				while( cursor.moveToNext() ) {
					String idVal = cursor.getString( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
					id = Long.parseLong( idVal );
				}
				cursor.close();
			}
			return id;
		}

		/**
		 * The popup button sends request 6000 to the device, and the reply opens or refreshes the
		 * transfer dialog in recieveFromSocket.
		 */
		OnSingleClickListener mOnClickListerner = new OnSingleClickListener()
		{
			@Override
			public void onSingleClick(final View v)
			{
				switch(v.getId())
				{
					case R.id.btnpopuprecod:
					{
						_mainActivity.requestToKaraoke(0, 6000);
					}break;
					case R.id.btnprog_cancel:
					{
						// A return of 0 clears the error flag and hides the bar; any other value
						// cancels the file thread through the activity.
						if(_customProgressBar.getErrMsgEnable() == 0) {
							_customProgressBar.setErrmsgEnable(false);
							_customProgressBar.showProgress(false);
						}else {
							_mainActivity.cancelFileThread();
						}
						break;
					}
				}
			}
		};

		/*
		 * 녹음 파일 전송 다이얼로그 설정 - Listener
		 */
		RecordingDialog.RecordCallBackListener rCallBackListner = new RecordingDialog.RecordCallBackListener() 
		{
			@Override
			public void onClick(View view, List<RecordInfo> mInfo) {
				// The chosen device recordings are wrapped in a RecordList and passed to the
				// activity to request the transfer.
				_mainActivity.requestRecordFileToKaraoke(new RecordList(mInfo));
			}
		};
		
		private void showDialog(List<RecordInfo> mRecordSongList)
		{
			// A visible dialog is closed before the new one replaces vDialog, so the fragment
			// tracks only the dialog it last created.
			if(vDialog != null && vDialog.isVisible())
				vDialog.dismiss();
			
			vDialog = new RecordingDialog(mRecordSongList, rCallBackListner);
			// Setting this fragment as target lets the dialog reach back to it; the dialog is
			// shown under TAG.
			vDialog.setTargetFragment(this, 0);
			vDialog.show(getFragmentManager(), TAG);
		}
		

		/*
		 * 녹음파일 공유  창 호출
		 */
	    private void showShareDialog(String mPath) 
		{
			// The same content-URI conversion as play is used, passed as EXTRA_STREAM with a fixed
			// subject and text, and sent through a chooser.
			Uri contentUri = Utilities.changeUri(_mainActivity, mPath);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("audio/mp3");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "내용");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			startActivity(Intent.createChooser(sharingIntent, "공유하기"));
		}


		/*
		 * 녹음 리스트 Display 
		 */
		private void setList() {        // 로컬제작파일 가져오기

			// Collects the file names to display and hands them to a new SearchTask; the list
			// stays empty when nothing qualifies.
			ArrayList<String> dataPathMedia = new ArrayList<String>();
			dataPathMedia.clear();

			if (Build.VERSION.SDK_INT > 28) {

				// On API 29 and above, the source folder is recordfiles under the app's data
				// directory, and only names ending in .mp3 in any case are taken.
				String path = _mainActivity.getBaseContext().getDataDir() + File.separator + "recordfiles";

				final File[] MyPlayList = FileManagerExt.getFileList(path, new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(".mp3");
					}
				});

				if( MyPlayList != null && MyPlayList.length > 0)
				{

					for (int q = 0; q < MyPlayList.length; q++) {
						String DATA = MyPlayList[q].getName();

						TjLog.d("#################### Add files : " + path + File.separator +DATA);

						// The duration is read from the file before import so the MediaStore row
						// carries it; release errors are only logged.
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(path + File.separator + DATA);
						// The duration stays null when the file has no usable duration
						// metadata.
						Long duration = null;
						try {
							duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							mmr.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
						//////////////// MediaStore Insert ////////////////////////////
						ContentValues values = new ContentValues();
						values.put(MediaStore.Audio.Media.TITLE, String.format("%s", MyPlayList[q].getName()));
						values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
						// DATE_ADDED is in seconds, so 1700000000123 ms is stored as 1700000000.
						values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
						values.put(MediaStore.Audio.Media.ALBUM, "Acme Record Video");
						values.put(MediaStore.Audio.Media.ARTIST, "Acme");
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
						values.put(MediaStore.Audio.Media.IS_MUSIC, true);
						values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/RaldeVel/recordfiles");
						values.put(MediaStore.Audio.Media.DISPLAY_NAME, String.format("%s", MyPlayList[q].getName()));
						values.put(MediaStore.Audio.Media.DURATION, duration);
						values.put(MediaStore.Images.Media.IS_PENDING, 1);

						try {
							Uri uri = null;
							uri = _mainActivity.getContentResolver().insert(MediaStore.Audio.Media.getContentUri("external_primary"), values);

							TjLog.d("########## ADDDDDDDDDDDDDDDDDDDDDDDDD MEDIASTORE!!!!!");
							// A null insert is retried in the Audio collection with a
							// time-prefixed display name. The prefix uses hh, a 12-hour clock, so
							// 15:04:05 is written 030405, and morning and afternoon at the same
							// time give the same prefix.
							if (uri == null) {
								long nowTime = System.currentTimeMillis();

								Date date = new Date(nowTime);

								// 가져오고 싶은 형식 설정
								SimpleDateFormat sdfNow = new SimpleDateFormat("yyMMddhhmmss");

								// 현재 시간을 지정한 형식으로 추출
								String formatDate = sdfNow.format(date);

								TjLog.d("########## ChangeDisplayName = " + formatDate + MyPlayList[q].getName());
								ContentValues values1 = new ContentValues();
								values1.put(MediaStore.Images.Media.TITLE, String.format("%s", MyPlayList[q].getName()));
								values1.put(MediaStore.Images.Media.MIME_TYPE, "audio/mpeg");
								values1.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
								values1.put(MediaStore.Images.Media.ALBUM, "Acme Record Video");
								values1.put(MediaStore.Images.Media.ARTIST, "Acme");
								values1.put(MediaStore.Audio.Media.IS_RINGTONE, true);
								values1.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
								values1.put(MediaStore.Audio.Media.IS_ALARM, true);
								values1.put(MediaStore.Audio.Media.IS_MUSIC, true);
								values1.put(MediaStore.Images.Media.RELATIVE_PATH, "Music/RaldeVel/recordfiles");
								// Only the display name changes on retry: the formatted time, an
								// underscore, then the original name.
								values1.put(MediaStore.Audio.Media.DISPLAY_NAME, formatDate + "_" + MyPlayList[q].getName());
								values1.put(MediaStore.Audio.Media.DURATION, duration);
								values1.put(MediaStore.Images.Media.IS_PENDING, 1);

								uri = _mainActivity.getContentResolver().insert(MediaStore.Audio.Media.getContentUri("external_primary"), values1);
							}

							// fd is null only when both inserts gave no URI; then nothing is
							// copied and the source file stays for a later setList.
							ParcelFileDescriptor fd = (uri == null) ? null :
									_mainActivity.getContentResolver().openFileDescriptor(uri, "w", null);

							if (fd != null) {
								// The bytes are copied in 1024-byte chunks, and try-with-resources
								// closes both streams when the copy ends.
								try (FileInputStream input = new FileInputStream(path + File.separator +DATA);
									FileOutputStream output =
											new FileOutputStream(fd.getFileDescriptor())) {
									byte[] bytesArray = new byte[1024];
									int read;
									while ((read = input.read(bytesArray, 0, bytesArray.length)) != -1) {
										output.write(bytesArray, 0, read);
									}
									input.close();
									output.close();

									// The private copy is deleted only after the whole copy
									// succeeds, so a failed copy leaves it in place to be tried
									// again.
									FileManagerExt.fileDelete(path + File.separator +DATA);
								} catch (IOException e) {
									e.printStackTrace();
									// On a copy error the pending row is removed and the loop
									// moves to the next file, skipping the IS_PENDING clear below;
									// the finally block closes fd before continue takes effect.
									_mainActivity.getContentResolver().delete(uri, null, null);
									continue;
								} finally {
									fd.close();
								}

								values.clear();
								// The same ContentValues object is cleared and reused to set
								// IS_PENDING to 0, which publishes the finished row.
								values.put(MediaStore.Images.Media.IS_PENDING, 0);
								_mainActivity.getContentResolver().update(uri, values, null, null);
							} else {
								TjLog.d("########## write fail....");
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}


				// Second phase: read all external audio rows newest first and keep the names of
				// rows under the recordfiles relative path whose file exists on disk.
				final String projection[] = new String[]{
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.DATE_ADDED,
						MediaStore.Audio.Media.WIDTH,
						MediaStore.Audio.Media.HEIGHT,
						MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Audio.Media.RELATIVE_PATH
						};

				final String selection = FilePacketConstants.APP_FOLDER_PATH_COMM;
				FilePacketConstants.getAPPFolderPath();
				Cursor cursor = _mainActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						projection, null, null, MediaStore.Audio.Media.DATE_ADDED+" desc ");


				if ((cursor == null) || (cursor.getCount() == 0) || (cursor.moveToFirst()==false)) { // 비어있는 폴더 처리

				}
				else {
					int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int displayName = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
					int size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
					int dur = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					int addDate = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
					int videoWidthColumn = cursor.getColumnIndex(MediaStore.Audio.Media.WIDTH);
					int videoHeightColumn = cursor.getColumnIndex(MediaStore.Audio.Media.HEIGHT);
					int far = cursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);
					int folder = cursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
					                        		
					                        		
					                        	
					do {
						int dataID = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

						if(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)).contains("Music/RaldeVel/recordfiles")) {

							String mVideoTitle = cursor.getString(title);
							File tmp = new File(cursor.getString(data));
							if(tmp.exists())
							{
								// Only the bare file name is stored; SearchTask takes the song
								// number from the part before the first underscore.
								dataPathMedia.add(tmp.getName());
							}
						}
					} while (cursor.moveToNext());
				}
				if (cursor != null) cursor.close();

				String[] allFileArr_A = null;

				// When no row qualifies, allFileArr_A stays null, and SearchTask treats null as an
				// empty list.
				if( dataPathMedia.size() > 0 )
				{
					allFileArr_A = new String[dataPathMedia.size()];

					for( int i = 0; i< dataPathMedia.size(); i++)
						allFileArr_A[i]= dataPathMedia.get(i).toString();
				}


				new SearchTask(allFileArr_A).execute();
			}
			else {
				// Below API 29 the fixed recording folder is listed and sorted by last-modified
				// time, newest first, before the names are taken.
				String mBasePath = FilePathConst.MY_RECORDING_PATH;

				final File[] MyPlayList = FileManagerExt.getFileList(mBasePath, new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(".mp3");
					}
				});

				String[] allFileArr = null;
				if( MyPlayList != null && MyPlayList.length > 0)
				{
					File[] sortList = sortFileList(MyPlayList, COMPARETYPE_DATE);
					allFileArr = new String[sortList.length];

					for (int q = 0; q < sortList.length; q++)
						allFileArr[q] = sortList[q].getName();
				}

				new SearchTask(allFileArr).execute();
			}

		}


	    /**
	     * Shows a blocking progress dialog, looks up one database record per file name in the
	     * background, then builds the adapter on the UI thread; as an AsyncTask, each instance can
	     * run only once.
	     */
	    private class SearchTask extends AsyncTask<String, Void, Boolean> 
	    {
	        CustomProgressDialog _Progress;
	        String[] _filelist = null;
	        /**
	         * Filled in the same order as _filelist, so the list keeps the newest-first order
	         * chosen in setList.
	         */
	        ArrayList<ListRecordingData> _recordSonglist = new ArrayList<>();
	        public SearchTask(String[] mFilelist)
	        {
	           this._filelist = mFilelist;
	        }

	        @Override
	        protected void onPreExecute() 
	        {
	            _Progress = new CustomProgressDialog(_mainActivity);
                _Progress.setText(getResources().getString(R.string.strcommon_loding));
                _Progress.setCancelable(false);
                if(!_Progress.isShowing())
                	_Progress.showDialog();
	        }

	        @Override
	        protected Boolean doInBackground(String... mSongcontry)
	        {
	        	 boolean retValue = true;
	        	 
	        	 if(_filelist == null)
					 return retValue;
        	 
	        	for(int idx = 0; idx < _filelist.length; idx++)
	        	{
				    // The song number is the text before the first underscore: "00123_a.mp3" gives
				    // "00123", and a name with no underscore is used whole.
				    setListDB(_filelist[idx].split("_")[0].toString(), _filelist[idx].toString());
				}
	           
	            return retValue;
	        }
	        
	        
	        private void setListDB(String mSongNo, String mFileNM)
	        {
	        	_recordSonglist.add(SQLiteHandler.getInstance(_mainActivity).selectRecInfo(mSongNo, mFileNM));
	        }


	        @Override
	        protected void onPostExecute(Boolean mResult) 
	        {
	            if(mResult)
	            	showSongListAdapter();

	            // Clearing the flag here stops selectedMe from reloading again until the next
	            // connection change.
	            _changeConStatus = false;
	        }

	        private void showSongListAdapter() 
	        {
	        	try 
				 {
					 // Row buttons in the detail layout are routed to _childButtonClickListener,
					 // which relies on each button's RecordInfo tag.
					 _songAdapter = new RecordingAdatpter(_mainActivity, R.layout.row_recording, _recordSonglist, R.layout.row_recording_detail, _childButtonClickListener);
		
					// For an empty result, the empty-text view gets its message and is registered
					// as the list's empty view before the adapter is set.
					if(_songAdapter.getGroupCount() == 0 || _songAdapter.isEmpty())
					{
						_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_notexist_sendrecordfile));
						_listView.setEmptyView(_emptyText);
					}
					_listView.setAdapter(_songAdapter);
					// A new adapter is set on every load, and the group stored in previousGroup is
					// collapsed with it.
					_listView.collapseGroupWithAnimation(previousGroup);
				} catch (Exception e) 
					{
						TjLog.d(TAG, e.getMessage());
					}finally
					{
						// The progress dialog is dismissed in finally, so it also closes when
						// building the adapter throws.
						if(_Progress.isShowing())
		        			_Progress.dismiss();
					}
	        }
	    }



		/**
		 * Sorts the array in place and returns it, descending because of v2.compareTo(v1). For
		 * NAME, "b.mp3" comes before "a.mp3". For DATE, the decimal text of lastModified is
		 * compared, so "1700000000000" sorts before "1600000000000". Any other compareType leaves
		 * both strings empty, and the stable sort keeps the original order.
		 */
		public static File[] sortFileList(File[] files, final int compareType) {
			Arrays.sort(files,
					new Comparator<Object>() {

						@Override
						public int compare(Object o1, Object o2) {
							String v1 = "";
							String v2 = "";

							if (compareType == COMPARETYPE_NAME) {
								v1 = ((File) o1).getName();
								v2 = ((File) o2).getName();
							} else if (compareType == COMPARETYPE_DATE) {
								v1 = ((File) o1).lastModified() + "";
								v2 = ((File) o2).lastModified() + "";
							}

							return v2.compareTo(v1);
						}
					}
			);
			return files;
		}

	}
