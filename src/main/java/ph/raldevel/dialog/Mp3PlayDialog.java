/*
 * Shows a full-screen list of audio files grouped by folder, lets the user tick files, and sends
 * the ticked paths with their total size through MainActivity.requestToKaraoke. When the view is
 * created, initevent builds the adapter over two parallel lists. SearchTask then fills those lists
 * off the UI thread, reading MediaStore rows with mime_type audio/mpeg plus the app's own
 * recordfiles directory. onPostExecute hands the lists back to the adapter. The group index of
 * _mp3folders must match the outer index of _mp3files, because the child-click and transfer code
 * read both by that index.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.struct.SocketUserListData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.Mp3InfoAdapter;
import ph.raldevel.adapter.Mp3InfoAdapter.ViewChildWrapper;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.Mp3FolderData;
import ph.raldevel.listener.OnSingleClickListener;

public class Mp3PlayDialog extends DialogFragment{
	private static final String tag = Mp3PlayDialog.class.getSimpleName();
	AnimatedExpandableListView	_listView;
	Mp3InfoAdapter				_Mp3Adapter;
	protected MainActivity		_mainActivity;
	Button	_btntrans, _btncancel, _btnclose;
	Cursor				_providerCur;

	/**
	 * Each folder added here is followed by exactly one child list in _mp3files, so
	 * _mp3files.get(i) holds the files of _mp3folders.get(i).
	 */
	private ArrayList<Mp3FolderData> _mp3folders = new ArrayList<Mp3FolderData>();
	private ArrayList<ArrayList<Mp3FolderData>> _mp3files = new ArrayList<ArrayList<Mp3FolderData>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity; every later step uses this reference for resources and content queries.
		_mainActivity = (MainActivity) getActivity();
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE with the platform's full Theme makes the dialog fill the screen instead
		// of floating.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog   dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window do not dismiss it; the close and cancel buttons are the
        // intended ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.dialog_mp3_mylist, container, false);
		
		_listView = v.findViewById(R.id.infolist);
		_listView.setOnGroupClickListener(mOnGroupClickListener);
		_listView.setOnGroupExpandListener(mOnGroupExpandListener);
		_listView.setOnChildClickListener(mOnChildClickListener);

		_btntrans = v.findViewById(R.id.btnmulti_mp3_trans_mp3);
		_btncancel = v.findViewById(R.id.btnmulti_mp3_cancel);
		_btnclose = v.findViewById(R.id.btndialog_close);

		_btntrans.setOnClickListener(TJButtonClickListener);
		_btncancel.setOnClickListener(TJButtonClickListener);
		_btnclose.setOnClickListener(TJButtonClickListener);

		// initevent must run after _listView is found, since it attaches the adapter and starts
		// the search.
		initevent();
		return v;
	}
	
	private void initevent() {
		_mp3folders = new ArrayList<Mp3FolderData>();
		_mp3files = new ArrayList<ArrayList<Mp3FolderData>>();
		
		// The adapter receives the same list objects the search fills, so refreshAdapter later
		// works on the populated data.
		_Mp3Adapter	= new Mp3InfoAdapter(_mainActivity, R.layout.row_mp3folder, _mp3folders, R.layout.row_mp3file, _mp3files, 0);
		
		_listView.setAdapter(_Mp3Adapter);
		setList();
	}

	/**
	 * Keeps at most one group expanded: the previously clicked group is always collapsed, and the
	 * clicked group is expanded only if it was closed before the click.
	 */
	OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() {
        int lastClickedPosition = 0;

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Trace: group 2 open and clicked again gives change false, so 2 collapses and stays
            // shut. Clicking 3 next collapses 2 and expands 3, and 3 becomes lastClickedPosition.
            Boolean change = !_listView.isGroupExpanded(groupPosition);

            _listView.collapseGroup(lastClickedPosition);

            if(change)
                _listView.expandGroup(groupPosition);

            // returning true leaves the group indicator untouched
            lastClickedPosition = groupPosition;
            return true;
        }
	};

	OnGroupExpandListener mOnGroupExpandListener = new OnGroupExpandListener() {
		int previousGroup = -1;
		@Override
		public void onGroupExpand(int groupPosition) {
		}
	};

	/**
	 * Transfer gathers ticked files and sends them, while close and cancel only dismiss.
	 */
	OnSingleClickListener TJButtonClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.btnmulti_mp3_trans_mp3:
				try {
					ArrayList<Mp3FolderData> _Send_mp3folders = new ArrayList<Mp3FolderData>();
					boolean ext_flag = false;
					String filename = "";
					
					// Walks every folder's child list and collects the rows whose check flag was
					// set by onChildClick.
					for (int i = 0; i < _mp3folders.size(); i++) {
						for (int j = 0; j < _mp3files.get(i).size(); j++) {
							if(_mp3files.get(i).get(j).is_blcheck()){
								// Takes the text after the last slash, for example
								// "/sdcard/Music/a.mp3" gives "a.mp3".
								String name = _mp3files.get(i).get(j).getPath().substring(_mp3files.get(i).get(j).getPath().lastIndexOf("/")+1, _mp3files.get(i).get(j).getPath().length());
								// A ticked name containing ".m4u" sets ext_flag, which makes the
								// whole transfer be refused with a toast naming that file.
								if(name.toLowerCase().contains(".m4u")){
									filename = name;
									ext_flag = true;
									break;
								}else{
									_Send_mp3folders.add(_mp3files.get(i).get(j));
								}
							}
						}
					}
					
					if(ext_flag){
						Toast.makeText(_mainActivity, "[" + filename + "] The mp3 file of the extension can not be transferred.", Toast.LENGTH_SHORT).show();
					} else {
						if(_Send_mp3folders.size() > 0){
							List<String>				szfilenamelist	= new ArrayList<String>();
							List<String>				szfiledonotlist	= new ArrayList<String>();
							Iterator<Mp3FolderData>		iter;
							int			iAllfilesize = 0;
							
							// Sums get_size of every selected file into iAllfilesize and collects
							// their full paths in selection order.
							for(iter = _Send_mp3folders.iterator(); iter.hasNext();){
								Mp3FolderData mp3filedata = iter.next();
								String filepath = mp3filedata.getPath();
								
								szfilenamelist.add(filepath);
								iAllfilesize += mp3filedata.get_size();
							}
							//전송
							_mainActivity.requestToKaraoke(0, 7100, (byte)1, iAllfilesize, new SocketUserListData(7100, szfilenamelist));
							// The dialog closes only after a request has been issued; an empty
							// selection shows a toast and leaves it open.
							dismiss();
						}else{
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notselfile), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any exception in the collection or the request is only logged, and the
					// dialog stays open.
					TjLog.d("Exception", e.getMessage());
				}
								
				break;
			case R.id.btndialog_close:
			case R.id.btnmulti_mp3_cancel:
				dismiss();
				break;
			}
		}
	};
	private void setList() {
		new SearchTask().execute();
	}

	/**
	 * Loads the folder and file lists in the background behind a non-cancelable progress dialog
	 * and fills the adapter when done.
	 */
	private class SearchTask extends AsyncTask<String, Void, Boolean>{
		CustomProgressDialog 	_Progress;

		@Override
		protected void onPreExecute(){
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);
			_Progress.showDialog();
		}

		@Override
		protected Boolean doInBackground(String... mSongcontry) {
			setListDB();
			// Always reports success, because setListDB catches its own exceptions, so the adapter
			// is refreshed even after a failed query.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean mResult) {
			if( mResult )
				showSongListAdapter();
		}

		private void setListDB() {
			try {
				List<String>	szPathList = new ArrayList<String>();
				String tempString = new String();
				String[] data = new String[] 
						{
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.DISPLAY_NAME
						};
				
				// Only rows whose MIME type is exactly audio/mpeg are used to discover folders.
				String str = "mime_type = ('audio/mpeg')";
				_providerCur = _mainActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data, str, null, null);

				TjLog.d("setListDB", "_providerCur.getColumnCount() = " + _providerCur.getColumnCount());

				if(_providerCur != null && _providerCur.getCount() != 0 &&
						_providerCur.moveToFirst()){
					boolean bFind;

					do{
						String path = _providerCur.getString(0);
						TjLog.d("setListDB", "tempString : " + path);
						// Removes the display name from the path to leave the directory, e.g.
						// "/sdcard/Music/a.mp3" minus "a.mp3" gives "/sdcard/Music/".
						tempString = path.replace(_providerCur.getString(1), ""); // 파일 이름은 빼고 파일 경로만 남김.
						TjLog.d("setListDB", "tempString(replace) : " + tempString);

						bFind = false;

						// A linear scan over folders already seen, so each directory becomes one
						// group no matter how many files it holds.
						for(int i=0; i<szPathList.size(); i++){
							if(tempString.equals(szPathList.get(i))){
								bFind = true;
								TjLog.d("setListDB", "tempString : " + tempString);
								TjLog.d("setListDB", "szPathList.get(i) : " + szPathList.get(i));
								break;
							}
						}
						TjLog.d("setListDB", "================================================");
						if(!bFind){	// 같은 배열값이 없으면 추가
							szPathList.add(tempString);
							TjLog.d("setListDB", "bFind : " + bFind);
							File f = new File(tempString);
							// For "/sdcard/Music/" File.getName ignores the trailing slash and
							// yields "Music" as the group title.
							String pathname = f.getName();
							TjLog.d("setListDB", "path : " + path);
							TjLog.d("setListDB", "tempString : " + tempString);
							TjLog.d("setListDB", "pathname :" + pathname);

							_mp3folders.add(new Mp3FolderData(tempString, pathname));
							// Adds the folder and then its file list right away, which keeps both
							// lists aligned by index.
							setMp3FileList(tempString, pathname, true);
							TjLog.d("setListDB", "================================================");
						}

					}while (_providerCur.moveToNext());
				}
				_providerCur.close();

				String dir;

				// From API 29 upward the recordings live under the app data directory, and on
				// older releases under FilePathConst.FILE_PATH.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					dir = _mainActivity.getDataDir() + "/recordfiles";
				}  else {
					dir = FilePathConst.FILE_PATH + "ph.raldevel/recordfiles";
				}
		    	File recordfilepath = new File(dir);
				if(recordfilepath.exists()){
					// The recordings group is added only when the directory holds at least one
					// entry, and setMp3FileList re-checks the same condition before it adds the
					// matching child list.
					if(recordfilepath.listFiles().length > 0){
						_mp3folders.add(new Mp3FolderData(dir, "Acme 녹음곡"));
						setMp3FileList(dir, "Acme 녹음곡", false);
					}
				}
			}catch(Exception e){
				TjLog.d(e.getMessage());
			}
		}

		/**
		 * realmp3 true queries MediaStore for files in _path, while false lists the recordings
		 * directory and ignores _path.
		 */
		private void setMp3FileList(String _path, String _pathname, boolean realmp3){

			if(!realmp3){
				String dir;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					dir = _mainActivity.getDataDir() + "/recordfiles";
				}  else {
					dir = FilePathConst.FILE_PATH + "ph.raldevel/recordfiles";
				}
		    	File recordfilepath = new File(dir);
				if(recordfilepath.exists()){
					if(recordfilepath.listFiles().length > 0){
						File[] files = recordfilepath.listFiles(); 
						ArrayList<Mp3FolderData> _mp3files_child = new ArrayList<Mp3FolderData>();
						for (int i = 0; i < files.length; i++) {
							// For recordings the file name is the display name, and the parsed
							// absolute path stands in as the Uri.
							_mp3files_child.add(new Mp3FolderData(files[i].getName(), files[i].getAbsolutePath(), _pathname, Uri.parse(files[i].getAbsolutePath()), (int) files[i].length()));
						}
						_mp3files.add(_mp3files_child);
					}
				}

			} else {
				Uri albumUri = Uri.parse("content://media/external/audio/albumart"); // 테이블 Uri
				ArrayList<Mp3FolderData> _mp3files_child = new ArrayList<Mp3FolderData>();
				String[] prj = 
					{	// 가져올 항목
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.MIME_TYPE
						};

				
				// The prefix match also covers subfolders; rows from "/Music/sub/" are skipped in
				// the loop below so they appear only under their own folder. '%' or '_' inside
				// _path also act as wildcards.
				String where = "_data LIKE ?"; // 폴더 
				String[] whereArgs = new String[] { _path + "%" };
				Cursor listCursor = _mainActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, prj, where, whereArgs, null);
				
				if(listCursor != null && listCursor.getCount() != 0 && listCursor.moveToFirst()){
					int titleCol	= listCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int artCol		= listCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int albCol		= listCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					int pathCol		= listCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					
					do{
						String title	= listCursor.getString(titleCol);
						String path		= listCursor.getString(pathCol);
						// Keeps files directly in the folder: with _path "/sdcard/Music/",
						// "/sdcard/Music/sub/b.mp3" has a slash after index 14 and is skipped.
						if(path.indexOf('/', _path.length()) != -1)
							continue;
						long id			= Long.parseLong(listCursor.getString(albCol));
						// Builds an album-art Uri from ALBUM_ID under the albumart table, one per
						// row.
						Uri uri			= ContentUris.withAppendedId(albumUri, id);
						// The TITLE column is used as the display name; the size is the file's.
						_mp3files_child.add(new Mp3FolderData(title, path, _pathname, uri, (int) new File(path).length()));
					}while(listCursor.moveToNext());
				}

				// The child list is added even when empty, so the folder added by the caller still
				// has a matching entry.
				_mp3files.add(_mp3files_child);
				listCursor.close();
			}
		}

		/**
		 * The adapter is set again only if none is attached, and the progress dialog is closed
		 * after the lists are pushed into the adapter.
		 */
		private void showSongListAdapter() {
			if(_listView.getAdapter() == null){
				_listView.setAdapter(_Mp3Adapter);
			}

			_Mp3Adapter.refreshAdapter(_mp3folders, _mp3files);
			if(_Progress.isShowing())
				_Progress.dismiss();
		}
	}

	/**
	 * Flips the check flag stored in the data row and mirrors it on the row's checkbox, so the
	 * state survives view recycling and is what the transfer button reads.
	 */
	OnChildClickListener mOnChildClickListener = new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			ViewChildWrapper viewChildWrapper = (ViewChildWrapper) v.getTag();

			if(_mp3files.get(groupPosition).get(childPosition).is_blcheck()){
				_mp3files.get(groupPosition).get(childPosition).set_blcheck(false);
				viewChildWrapper.getChecked().setChecked(false);
			} else {
				_mp3files.get(groupPosition).get(childPosition).set_blcheck(true);
				viewChildWrapper.getChecked().setChecked(true);
			}

			// Returning false lets the list view go on with its default child-click handling.
			return false;
		}
	};
	
	private FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			if (filename.toLowerCase().endsWith(".m4a")) {
				return false;
			} else
				return true;
		}
	};
}
