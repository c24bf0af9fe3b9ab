/*
 * Shows one song volume in a full-screen dialog: the title gets the volume number, a list is
 * filled from the local database on a worker thread, and a button downloads the volume's index
 * file from the server and opens it as a PDF. onCreateView builds an empty adapter in initevent
 * and starts SearchTask, which appends rows to _listdata and hands them to the adapter when done.
 * DownTask streams the file into a Download folder, shows progress in its ProgressDialog, and
 * returns a short status code that onPostExecute turns into a toast, a file delete or openPDF. The
 * volume must come through the one-argument constructor.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.VolumeSongAdapter;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.common.ServerURLManager;
import ph.raldevel.common.Utilities;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.VolumeData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.listener.OnSingleClickListener;

public class VolumeInfoDialog extends DialogFragment {
	private static final String TAG = "VolumeInfoDialog";
	
	/**
	 * Set from getActivity() in onCreateView; DownTask uses it to resolve the app's data
	 * directory.
	 */
	Context _context;
	
	protected MainActivity _mainActivity;
	VolumeSongAdapter _listAdapter;
	/**
	 * Filled by SearchTask, which only appends, so each search run on this instance adds to what
	 * is already there.
	 */
	private ArrayList<ListSongData> _listdata = new ArrayList<ListSongData>();
	TextView _emptyText;
	ListView _listview;
	View _footerView;
	
	/**
	 * Set only by the one-argument constructor; a no-arg instance keeps it null and closes itself
	 * in onCreateView.
	 */
	VolumeData _voldata;
	
	public VolumeInfoDialog() {
	}

	public VolumeInfoDialog(VolumeData  mVolumeData) {
		_voldata = mVolumeData;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Taken before super.onCreate so the activity reference is ready for every later callback;
		// the cast fails if the host is not MainActivity.
		_mainActivity = (MainActivity) getActivity();
		super.onCreate(savedInstanceState);
		// No title plus the full platform theme makes the dialog fill the screen.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		// Re-created by the system without the volume its caller gave it: nothing could be shown.
		if (_voldata == null) {
			dismiss();
			return null;
		}
		final View view = inflater.inflate(R.layout.dialog_volumeinfo, container, false);

		TjLog.d(TAG, "Start");
		
		_context = getActivity();
		
		view.findViewById(R.id.btndialog_close).setOnClickListener(TJSubButtonClickListener);
		
		TextView tmpView = view.findViewById(R.id.tv_title);
		// Appends the volume number to the layout's title text, e.g. "Volume" with number 12
		// becomes "Volume (12)".
		tmpView.setText(tmpView.getText() + " ("+_voldata.get_volNo()+")");
		_listview = view.findViewById(R.id.infolist);
		_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		_emptyText = view.findViewById(R.id.tvempty_text);
		
		Button btn_downidx = view.findViewById(R.id.btn_downidx);
		btn_downidx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The index path counts as missing when it is empty, equals a newline followed
					// by spaces, or is under 8 characters; then the "no file" toast replaces the
					// download.
					if(TextUtils.isEmpty(_voldata.get_indexPath()) || _voldata.get_indexPath().equals("\n    ") ||
							_voldata.get_indexPath().length() < 8) {
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_indexnofile),
								Toast.LENGTH_SHORT).show();
					} else {
                        // The path is the task's single parameter and becomes both the URL path
                        // and the saved file name.
                        new DownTask().execute(_voldata.get_indexPath());		
					}
				} catch(Exception e) {
					TjLog.d(e.getMessage());
				}
			}
		});
		initevent();

		return view;
	}

	private void initevent() {
		// Adapter
		_listAdapter = new VolumeSongAdapter(_context, R.layout.row_songinfo);

        // The adapter has just been created empty, so this branch runs on every creation and shows
        // the "no songs" text as the list's empty view until SearchTask fills it.
        if (_listAdapter.getCount() == 0 || _listAdapter.isEmpty()) {
            _emptyText.setText(_context.getResources().getString(
                    R.string.strtext_empty_notexist_volumesong));
            _listview.setEmptyView(_emptyText);
        }
        
        _listview.setAdapter(_listAdapter);
        
        // Loading starts only after the adapter is attached, so the empty view shows while the
        // query runs.
        setList();
	}

	private void setList() {
		new SearchTask().execute();
	}

	/**
	 * Loads the volume's songs off the main thread; its loader can't be cancelled and is closed in
	 * showSongListAdapter.
	 */
	private class SearchTask extends AsyncTask<String, Void, Boolean> {

		CustomProgressDialog _Progress;
		int _allCnt; 
		
		@Override
		protected void onPreExecute() {
		    _Progress = new CustomProgressDialog(_mainActivity);
		    _Progress.setText(getResources().getString(R.string.strcommon_loding));
		    _Progress.setCancelable(false);
		    if(!_Progress.isShowing())
		        _Progress.showDialog();
		}

		@Override
		protected Boolean doInBackground(String... mParam) {
			// Database errors are logged inside setListDB, so this returns true and the list is
			// refreshed in every case.
			setListDB();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean mResult) {
			if (mResult)
				showSongListAdapter();
		}
		
		private void setListDB() {
			try {
				// Queries by volume number; rows go into _listdata on the worker thread and are
				// read again only in onPostExecute on the main thread.
				ArrayList<ListSongData> _ListSongData_temp = SQLiteHandler.getInstance(_mainActivity).selectVolumeSongInfo(_voldata.get_volNo());
				
				for(ListSongData data : _ListSongData_temp) {
					_listdata.add(data);
				}
			} catch (Exception e) {
				TjLog.d(e.getMessage());
			}
					
		}
		
		private void showSongListAdapter() {
			try {
				int songcnt;
				songcnt = _listdata.size();
				// Set Adapter
				if (_listview.getAdapter() == null)
					_listview.setAdapter(_listAdapter);

				// Passes the whole accumulated list to the adapter's list-taking
				// notifyDataSetChanged overload; the adapter is attached just above if the list
				// has none.
				_listAdapter.notifyDataSetChanged(_listdata);
			} catch (Exception e) {
				TjLog.d(TAG,
						e.getMessage());
			} finally {
				// In finally so the non-cancelable loader closes even when refreshing throws.
				if (_Progress.isShowing())
					_Progress.dismiss();
			}
		}
	}
	
	///////////////////////////////////////////// Button
	OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			// Only the close button is wired to this listener; any other id has no effect.
			final int id = v.getId();
			
			if (id == R.id.btndialog_close) {
				dismiss();
			} 
		}
	};

	
	//////////////////////WEBINDEX////////////////////////////////////
	private class DownTask extends AsyncTask<String, String, String> {
		/**
		 * Back or an outside tap cancels this dialog, which only raises _isStoped for the download
		 * loop to notice.
		 */
		ProgressDialog mDlg;
		/**
		 * Last path segment of the requested path, keeping its leading separator, e.g.
		 * "idx/vol12.pdf" gives "/vol12.pdf".
		 */
		private String mFilename = "";
		/**
		 * Replaced according to the SDK level once the server answers; this first value matters
		 * only if the task ends before that.
		 */
		private String mSavepath = Environment.getExternalStorageDirectory()
				+ "/Download";
		boolean _isStoped = false;
		
		@Override
		protected void onPreExecute() {
			mDlg = new ProgressDialog(_mainActivity);
			mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDlg.setMessage("Start");
			mDlg.setCancelable(true);
			mDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					_isStoped =  true;
					
				}
			});
			mDlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... mParam) {
			String param = mParam[0].toString();
			if (NetworkUtil.getConnectivityStatus(_mainActivity) == NetworkUtil.TYPE_NOT_CONNECTED) {
				// With no network the task returns "10" before opening any connection, shown as a
				// retry toast.
				return "10";
			}
			HttpURLConnection conn = null;
			InputStream is = null;
			RandomAccessFile out = null;
			try {
				mFilename =	param.substring(	
										param.lastIndexOf(File.separator),
										param.length());
				
				Thread.sleep(100);
				// The path is URL-encoded as EUC-KR and each '+' URLEncoder makes for a space
				// becomes %20; separators are encoded too, so "a b/c" becomes "a%20b%2Fc" after
				// the server base URL.
				String szurl = ServerURLManager.getURL(1) + "/"
						+ URLEncoder.encode(param, "euc-kr").replaceAll("\\+",
								"%20");
				URL url = new URL(szurl);
				conn = (HttpURLConnection) url.openConnection();

				int urlCode = conn.getResponseCode();

				// 200 and 206 both count as success; 404 maps to "1" and any other status to "2".
				if (urlCode == 200 || urlCode == 206) {
					long filelength = conn.getContentLength();
					byte[] buffer = new byte[1024];

					long total = 0;
					int count;

                    // Above API 28 the file goes to the app's data directory, otherwise to
                    // Download on external storage; onPostExecute repeats the same choice to find
                    // it.
                    if(Build.VERSION.SDK_INT > 28)
                        mSavepath = _context.getDataDir() + "/Download";
                    else
                        mSavepath = Environment.getExternalStorageDirectory()
                                + "/Download";

					File filedir = new File(mSavepath);
					if (!filedir.exists()) {
						filedir.mkdirs();
					}

					File file = new File(mSavepath + "/" + mFilename);
					if (!file.exists()) {
						file.createNewFile();
					}
					is = conn.getInputStream();
					out = new RandomAccessFile(file, "rw");
					// Truncates an existing file so a re-download keeps no stale trailing bytes.
					out.setLength(0);
                    // The bar's maximum is fixed at 100, so progress is sent as a percentage.
                    publishProgress("max", String.valueOf(100));

					while (true) {
						count = is.read(buffer);

						// End of stream: the file is complete and "99" tells onPostExecute to open
						// it.
						if (count == -1) {
							out.close(); 
							if (is != null)
								is.close();
							conn.disconnect();
							return "99";
						}
						
						// Cancellation is checked once per read of up to 1024 bytes, so it takes
						// effect at the next chunk; "3" makes onPostExecute delete the partial
						// file.
						if(_isStoped) {
							out.close(); 
							if (is != null)
								is.close();
							if (conn != null)
								conn.disconnect();
							return "3";
						}
						out.write(buffer, 0, count);
						total += count;

                        // Percent of bytes written so far, e.g. 512 of 2048 bytes gives 512 * 100
                        // / 2048 = 25; the file name goes along as the dialog message.
                        publishProgress("progress", String.valueOf(total * 100 / filelength), mFilename);
					}
				} else if(urlCode == 404){
					return "1";
				} else {
					if(conn != null)
						conn.disconnect();
					return "2";
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (mDlg.isShowing())
					mDlg.dismiss();
				if (conn != null)
					conn.disconnect();
				return "0";
			} catch (IOException e) {
				if (mDlg.isShowing())
					mDlg.dismiss();
				e.printStackTrace();
				if (conn != null)
					conn.disconnect();
				return "0";
			} finally {
				// Runs after every return above, so connection and streams are closed here even
				// where they were already closed.
				if (conn != null)
					conn.disconnect();
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// The first element tags the update: "max" sets the bar limit, "progress" carries a
			// percent and the file name.
			if (progress[0].equals("progress")) {
				mDlg.setProgress(Integer.parseInt(progress[1]));
				mDlg.setMessage(progress[2]);
			} else if (progress[0].equals("max")) {
				mDlg.setMax(Integer.parseInt(progress[1]));
			} 
		}

		@Override
		protected void onPostExecute(String mResult) {
			// Status codes: "99" done, "1" not found, "2" other HTTP status, "3" cancelled, "10"
			// no network, anything else a generic error.
			if (mResult == null) {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_getdownloadfile_err),
						Toast.LENGTH_SHORT).show();
			} else if (mResult.equals("99")) {
				try {
					// Rebuilds the save path doInBackground used, since it depends on the SDK
					// level.
					if(Build.VERSION.SDK_INT > 28)
						mSavepath = _context.getDataDir() + "/Download";
					else
						mSavepath = Environment.getExternalStorageDirectory()
								+ "/Download";

					File file = new File(mSavepath + "/" + mFilename);
					openPDF(mSavepath + "/" + mFilename);
				} catch (Exception e) {
					Toast.makeText(
							_mainActivity,
							_mainActivity
									.getResources()
									.getString(
											R.string.strtoast_common_opendownloadfile_err),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (mResult.equals("1")) {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_nodowndata),
						Toast.LENGTH_SHORT).show();
			} else if (mResult.equals("2")) {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_download_err),
						Toast.LENGTH_SHORT).show();
			}  else if (mResult.equals("3")) {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_download_cancel),
						Toast.LENGTH_SHORT).show();
				// Removes the partly written file left by a cancelled download.
				File file = new File(mSavepath + "/" + mFilename);
				if (file.exists())
					file.delete();
			}else if (mResult.equals("10")) {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_badnetwork_retry),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						_mainActivity,
						_mainActivity.getResources().getString(
								R.string.strtoast_common_download_err),
						Toast.LENGTH_SHORT).show();
			}

			// Closed here for every outcome, including those that did not dismiss it in
			// doInBackground.
			if (mDlg.isShowing())
				mDlg.dismiss();
		}
	}
	
	/**
	 * Opens a local file in an external PDF viewer; does nothing when the file doesn't exist.
	 */
	public void openPDF(String filepath) {
		
		File file = new File(filepath);
		if(file.exists()){
		
			Uri uri = Utilities.changeUri(_mainActivity, filepath);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NO_HISTORY keeps the viewer out of the back stack once left; the read grant lets it
			// open the Uri.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			intent.setDataAndType(uri, "application/pdf");
			
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(_mainActivity, "There is no viewer for pdf on this phone",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
