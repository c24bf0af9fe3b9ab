/*
 * Lets the user pick photos from the device's media store, folder by folder, and hands copies of
 * the chosen ones to a caller's CallBackListener. On creation, folderTask lists the image buckets;
 * tapping a folder runs listTask, which fills the grid with that bucket's images, and tapping a
 * grid cell toggles its checked flag in _listdata. The transfer button runs TranTask, which copies
 * each checked non-PNG image and reports the copies' paths with code "99"; cancel and close report
 * an empty code. The listener is only set by the one-argument constructor, and the click handlers
 * call it without a null check.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.ThumbFolderAdapter;
import ph.raldevel.adapter.ThumbImageAdapter;
import ph.raldevel.common.ExifManager;
import ph.raldevel.common.FileManager;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.data.ThumbFolderData;
import ph.raldevel.data.ThumbImageData;
import ph.raldevel.listener.OnSingleClickListener;

public class ThumbImageDialog extends DialogFragment {
	Context _context;
	GridView _gridview;
	ListView _listview;
	Button _btntrans;
	Button _btncancel;
	ThumbImageAdapter _adapter;
	ThumbFolderAdapter _Fadapter;
	/**
	 * Images of the folder currently shown; each row's checked flag lives here, and TranTask reads
	 * it.
	 */
	ArrayList<ThumbImageData> _listdata = new ArrayList<ThumbImageData>();
	/**
	 * Folder rows refilled by folderTask on its background thread and shown by its onPostExecute.
	 */
	ArrayList<ThumbFolderData> _folderdata = new ArrayList<ThumbFolderData>();
	private static final String tag = "AlertDialog";

	private CallBackListener _clickListner = null;

	/**
	 * Leaves _clickListner null; onActivityCreated dismisses such an instance once it has been
	 * restored.
	 */
	public ThumbImageDialog() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-created by the system without its caller's listener: nothing could answer it.
		if (savedInstanceState != null && _clickListner == null) {
			this.dismiss();
		}
	}

	public ThumbImageDialog(final CallBackListener mCallBackListener) {
		_clickListner = mCallBackListener;
	}

	/**
	 * Receives "99" with the copied files' paths after a transfer, or "" with null paths on cancel
	 * or close.
	 */
	public interface CallBackListener {
		abstract void onClick(String code, List<String> paths);
	}

    /* ---------------------------------
			init 설정
		--------------------------------- */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, on the platform's full-screen theme.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Together with the two setCancelable(false) calls below, keeps outside taps and the back
		// key from closing it; the buttons and a successful transfer close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 별도의 배경 설정을 해주기 위해서 Rootview에 해당하는 부분의 배경을 투명하게 한다.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		setCancelable(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 다이얼로그의 레이아웃에 해당하는 xml을 inflate한다.
		View view = inflater.inflate(R.layout.dialog_image_selecte, container, false);
		// The hosting activity, used by the adapters, the media queries, the copy step and the
		// toasts; it must be set before initevent runs.
		_context = getActivity();

		_gridview = view.findViewById(R.id.gvImageList);
		_gridview.setOnItemClickListener(mItemClickListener);
		_listview = view.findViewById(R.id.liImageFolder);
		// Both views share one item listener, which tells them apart by the parent's id.
		_listview.setOnItemClickListener(mItemClickListener);

		// 닫기 버튼을 리스너를 달아서 클릭 이벤트를 처리한다.
		final Button btnClose = view.findViewById(R.id.btndialog_close);
		btnClose.setOnClickListener(_mclickListener);

		_btntrans = view.findViewById(R.id.btnthumb_trans);
		_btncancel = view.findViewById(R.id.btnthumb_cancel);
		_btntrans.setOnClickListener(_mclickListener);
		_btncancel.setOnClickListener(_mclickListener);
		// Must run after the views are found, because it binds their adapters and starts the
		// folder load.
		initevent();
		return view;
	}

	OnSingleClickListener _mclickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch(v.getId()) {
				case R.id.btnthumb_trans:
					try{
						// Each tap starts a new TranTask; the progress dialog it shows cannot be
						// cancelled.
						new TranTask().execute();
					}catch(Exception e){}
					break;
				case R.id.btnthumb_cancel:
				case R.id.btndialog_close:
					_clickListner.onClick("", null);
					dismiss();
					break;
			}
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int idx = parent.getId();
			switch(idx) {
				case R.id.gvImageList:
					// The cell's checkbox and the data flag are flipped together, so the redrawn
					// cell and TranTask see the same state.
					ThumbImageAdapter.ViewWrapper wrapper = (ThumbImageAdapter.ViewWrapper)view.getTag();
					if(_listdata.get(position).getCheckedState()){
						wrapper.getCheckImage().setChecked(false);
						_listdata.get(position).setCheckedState(false);
					}else{
						wrapper.getCheckImage().setChecked(true);
						_listdata.get(position).setCheckedState(true);
					}
					break;
				case R.id.liImageFolder:
					// The folder id is the bucket id, which listTask uses as its selection
					// argument.
					String folderid = _folderdata.get(position).getId();
					new listTask().execute(folderid);
					break;
			}
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
	}

	private void initevent(){
		// Both adapters hold the same list objects that the tasks refill, so each notify call
		// redraws from them.
		_Fadapter = new ThumbFolderAdapter(_context, R.layout.row_multi_imagecheck_folder, _folderdata);
		_listview.setAdapter(_Fadapter);

		_adapter = new ThumbImageAdapter(_context, R.layout.row_multi_imagecheck_child, _listdata);
		_gridview.setAdapter(_adapter);
		setList();
	}

	private void setList(){
        new folderTask().execute();
    }

	/**
	 * Rows arrive sorted so that a bucket's rows are adjacent, so comparing each row with the
	 * previous row's bucket id is enough. For bucket ids A, A, B, the first A builds a folder
	 * entry, the second A is skipped and B builds the next one.
	 */
	private class folderTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		protected Boolean doInBackground(final String... arg) {
			setListDB();
			return true;
		}

		protected void onPostExecute(Boolean mResult) {
			if(mResult) {
				showListAdapter();
			}
		}

		private void setListDB() {
			try{
				_folderdata.clear();
				String[] proj = { MediaStore.Images.Media.BUCKET_ID ,
						MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
				// Rows with MIME type image/png are left out of the query.
				String sel = MediaStore.Images.Media.MIME_TYPE + " != ? ";
				String[] selArg = {"image/png"};
				String order = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " desc, " + MediaStore.Images.Media.BUCKET_ID;
				Cursor cursor = _context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, selArg, order);
				try {
				// A null or empty cursor leaves _folderdata empty and the list blank.
				if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
					final int groupKeyColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					final int imageDataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					final int groupDispalyColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
					String firstId = "";
					do {
						String groupKey = cursor.getString(groupKeyColumn);
						String ImagePath = cursor.getString(imageDataColumn);
						String groupDispaly = cursor.getString(groupDispalyColumn);
						if(firstId.equals("")) {
							int orientationVal = ExifManager.GetExifOrientation(ImagePath);
							File f = new File(ImagePath);
							String albumimage = "";

							int albumcnt = 0;
							if(f.getParentFile() == null){
								albumcnt = 0;
							}else{
								// Count and cover come from the files on disk in the image's
								// parent directory that pass the filter, not from the media store.
								// A folder holding three .jpg and two .png files gets a count of
								// 3, and its cover is whichever match listFiles returns first.
								albumcnt = f.getParentFile().listFiles(filter).length;
								if(TextUtils.isEmpty(albumimage)) {
									if(albumcnt > 0) {
										File[] imgs = f.getParentFile().listFiles(filter);
										albumimage = imgs[0].getAbsolutePath();
									}
								}
							}
							// A folder with no matching files on disk gets no entry.
							if(albumcnt > 0) {
								if (!TextUtils.isEmpty(albumimage)) {
									_folderdata.add(new ThumbFolderData(groupKey, albumimage, groupDispaly, albumcnt, ExifManager.GetExifOrientation(albumimage)));
								}
							}
						}else {
							if(firstId.equals(groupKey)){
								// same bucket as the previous row: already added
							}else{
								File f = new File(ImagePath);
								int orientationVal = ExifManager.GetExifOrientation(ImagePath);
								String albumimage = "";
								int albumcnt = 0;
								if(f.getParentFile() == null){
									albumcnt = 0;
								}else{
									albumcnt = f.getParentFile().listFiles(filter).length;
									if(TextUtils.isEmpty(albumimage)) {
										if(albumcnt > 0) {
											File[] imgs = f.getParentFile().listFiles(filter);
											albumimage = imgs[0].getAbsolutePath();
										}
									}
								}
								if(albumcnt > 0) {
									if (!TextUtils.isEmpty(albumimage)) {
										_folderdata.add(new ThumbFolderData(groupKey, albumimage, groupDispaly, albumcnt, ExifManager.GetExifOrientation(albumimage)));
									}
								}
							}
						}
						// Remembers this row's bucket so the next row can be compared with it.
						firstId = groupKey;
					} while(cursor.moveToNext());
				}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				// Any exception ends the scan; folders added before it stay in the list.
				TjLog.d(tag, e.getMessage());
			}
		}

		private void showListAdapter() {
			// The adapter's own overload, which takes the refreshed list.
			_Fadapter.notifyDataSetChanged(_folderdata);
		}
	}

	private class listTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Rows are collected here, one list per task, and moved into _listdata only in
		 * onPostExecute.
		 */
		ArrayList<ThumbImageData> _loaded = new ArrayList<ThumbImageData>();

		@Override
		protected void onPreExecute() {
		}

		protected Boolean doInBackground(final String... arg) {
			// The single argument is the bucket id of the tapped folder.
			setListDB(arg[0].toString());
			return true;
		}

		protected void onPostExecute(Boolean mResult) {
			if(mResult) {
				// The shown grid and the taps on it keep using _listdata until the new folder's
				// rows replace it here, on the UI thread.
				_listdata.clear();
				_listdata.addAll(_loaded);
				showListAdapter();
			}
		}

		private void setListDB(String rootpath) {
			// The rows are gathered apart from the shown list, so a failed query leaves the grid
			// empty.
			try {
				String[] projection = new String[] {MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.TITLE,
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.ORIENTATION,
						MediaStore.Images.ImageColumns.MIME_TYPE};
				String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
				String uri = rootpath;

				String[] selectionArgs =  new String[] {uri};
				// Newest images first.
				String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc ";
				Cursor cursor = _context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
				try {
				if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
					final int groupKeyColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					final int groupTitleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
					final int imageDataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					final int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					do {
						String groupKey 	= cursor.getString(groupKeyColumn);
						String groupTitle 	= cursor.getString(groupTitleColumn);
						String ImagePath 	= cursor.getString(imageDataColumn);
						int orientationVal	= ExifManager.GetExifOrientation(ImagePath);
						// Only these two spellings of the suffix are skipped, so a name ending in
						// ".Png" is still listed.
						if(ImagePath.endsWith(".PNG") || ImagePath.endsWith(".png")) {
							// PNG images are not listed
						}else{
							// Every image starts unchecked, so opening another folder drops the
							// checks made in the previous one.
							_loaded.add(new ThumbImageData(groupKey, ImagePath, false, orientationVal));
						}
					} while(cursor.moveToNext());
				}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				TjLog.d(tag, e.getMessage());
			}
		}

		private void showListAdapter() {
			_adapter.notifyDataSetChanged(_listdata);
			// Moves the grid back to its first cell for the new folder.
			_gridview.requestFocusFromTouch();
			_gridview.setSelection(0);
		}
	}

	private class TranTask extends AsyncTask<String, Void, Boolean> {
		CustomProgressDialog _Progress;
		/**
		 * Set when any checked file is a PNG, so onPostExecute can say it was skipped.
		 */
		boolean pngflag = false;
		List<String> paths = new ArrayList<String>();
		public TranTask() {
		}
		@Override
		protected void onPreExecute() {
			// Shown before the background copy starts, and built on the UI thread.
			_Progress = new CustomProgressDialog(_context);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);
			if(!_Progress.isShowing()){
				_Progress.showDialog();
			}
		}

		protected Boolean doInBackground(final String... arg) {
			paths = new ArrayList<String>();
			boolean flag = false;
			try{
				for(int i=0;i<_listdata.size();i++) {
					// Adapter item i and _listdata entry i are the same list position, so the flag
					// and the path belong to one image.
					if(_adapter.getItem(i).getCheckedState()) {
						String filepath = _listdata.get(i).getData();
						int rotserver = _listdata.get(i).getOrientation();
						File f = new File(filepath);
						if(f.getName().endsWith(".PNG") || f.getName().endsWith(".png")) {
							pngflag = true;
						}else{
							// Gets the image's path and stored orientation and returns the copy's
							// file name; an empty result means no copy and nothing is added.
							String tran = FileManager.copyPhotoByRename(_context, filepath, rotserver);
							if(!TextUtils.isEmpty(tran)) {
								// Above Android 9 the copy is addressed under the app's data
								// directory in "imgfiles"; otherwise under
								// FilePathConst.MY_PHOTO_PATH.
								if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
									paths.add(_context.getDataDir() + "/imgfiles" + "/" + tran);
								}else{
									paths.add(FilePathConst.MY_PHOTO_PATH+ "/" + tran);
								}
							}
						}
					}
				}
				// Success needs at least one copied path; if only two PNGs were checked, paths
				// stays empty and the "no image" toast is shown.
				if(paths.size() > 0 ) {
					flag = true;
				}
			}catch(Exception e){
				TjLog.d(tag, e.getMessage());
				// After an exception the copies made before it still count.
				flag = paths.size() > 0;
			}
			return flag;
		}

		protected void onPostExecute(Boolean mResult) {
			if(_Progress.isShowing()) {
				_Progress.dismiss();
			}
			if(mResult) {
				// Some checked PNGs were skipped, but the others are still sent.
				if(pngflag) {
					Toast.makeText(_context, getResources().getString(R.string.strmulti_toast_notpng), Toast.LENGTH_SHORT).show();
				}
				// Allows state loss because the task can finish after the activity has saved its
				// state.
				dismissAllowingStateLoss();
				_clickListner.onClick("99", paths);
			}else {
				// On failure the dialog stays open so the user can choose again.
				Toast.makeText(_context,getResources().getString(R.string.strtoast_common_notexist_sendimage) , Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Accepts names ending in jpg, jpeg or gif, in all-lower or all-upper case; it is used only
	 * for the folder counts and covers.
	 */
	private final FilenameFilter filter = new FilenameFilter(){
		public boolean accept(final File dir, String filename) {
			return filename.endsWith(".JPG") || filename.endsWith(".jpg") || filename.endsWith(".GIF") || filename.endsWith(".gif") || filename.endsWith(".JPEG") || filename.endsWith(".jpeg");
		}
	};
}
