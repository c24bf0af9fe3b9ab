/*
 * Shows a list of recordings in a dialog with no title and a transparent background, where several
 * rows can be selected. The record button hands the selected RecordInfo items to the
 * RecordCallBackListener given to the constructor and closes the dialog. The delete button asks
 * for confirmation and, on yes, sends request 6200 through MainActivity.requestToKaraoke. setList
 * builds a fresh RecordRecieveAdapter over _recordSongList from onCreateView and after a confirmed
 * delete. setRepleshList swaps in a later list and needs that adapter to exist already.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.ReqDelRecordList;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordFileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordInfo;
import kr.tj.modcom.socket.struct.SocketUserListData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.RecordRecieveAdapter;
import ph.raldevel.listener.OnSingleClickListener;

public class RecordingDialog extends DialogFragment {
	private static final String tag = "RecordingDialog";
	
	Button _btnRecord, _btnRecordDel,_btnrecorddialog_close;
	ListView _listview;
	List<RecordInfo> _recordSongList;
	RecordRecieveAdapter _recordAdapter;
	TextView _emptyText;
	/**
	 * Set only by the two-argument constructor; the default constructor leaves it null.
	 */
	private RecordCallBackListener _clickListner = null;
	
	Context _context;
	
	protected MainActivity _mainActivity;

	public RecordingDialog() {
		_recordSongList = new ArrayList<RecordInfo>();
	}

	public RecordingDialog(List<RecordInfo> mSongList, RecordCallBackListener mclickListner) {
		// The field holds the caller's list object itself, not a copy.
		_recordSongList = mSongList;
		_clickListner = mclickListner;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// Read from the host before super.onCreate; the cast requires the dialog to be hosted by
		// MainActivity, which later sends the delete request.
		_mainActivity = (MainActivity) getActivity();
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
	}

	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature has to run before the dialog's content is set, which happens only after
		// onCreateDialog returns, so it is done right after creation.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible and no
		// window background shows around it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_recording, container, false);
		 TjLog.d(tag,"Start");
		 _context = getActivity();
		 _btnRecord = view.findViewById(R.id.btnrecordpopup);
		 _btnrecorddialog_close = view.findViewById(R.id.btndialog_close);
		 _btnRecordDel = view.findViewById(R.id.btnrecorddel);
		 _listview = view.findViewById(R.id.infolist);
		 // Several rows can be checked; on a button press the selection is read from the adapter,
		 // not from the ListView.
		 _listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 _emptyText = view.findViewById(R.id.tvempty_text);
		 initevent();
		return view;
	}

	private void initevent(){
		_btnrecorddialog_close.setOnClickListener(TJSubButtonClickListener);
		_btnRecord.setOnClickListener(TJSubButtonClickListener);
		_btnRecord.setSelected(false);
		_btnRecordDel.setOnClickListener(TJSubButtonClickListener);
		setList();
	}
	
	OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener(){
		
		@Override
	    public void onSingleClick(View v) {
	        switch(v.getId()) {
	        case R.id.btnrecordpopup:
				// With at least one selected item the callback gets the list and the dialog
				// closes; with none, a toast appears and the dialog stays open.
				if(_recordAdapter.getSelectedRecordInfos().size() > 0){
					_clickListner.onClick(v, _recordAdapter.getSelectedRecordInfos());
                    RecordingDialog.this.dismiss();
		            }else{
		            	Toast.makeText(_context, RecordingDialog.this.getResources().getString(R.string.strtoast_common_notselfile), Toast.LENGTH_SHORT).show();
		            }
	        	break;
	        case R.id.btndialog_close:
	        	RecordingDialog.this.dismiss();
	        	break;
	        case R.id.btnrecorddel:
	        	// The selection is read here and handed to AlertObjectDialog, which passes it back
	        	// as mObject; the callback casts it back to this list type.
	        	final List<RecordFileInfo> selectedRecordDelInfos = _recordAdapter.getSelectedRecordDelInfos();
	        	
	        	// Ask for confirmation before requesting deletion of the selected files
	        	AlertObjectDialog _dialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {
					
					@Override
					public void onClick(View v, Object mObject) {
						// The file names are gathered on any button press, but only the right
						// button uses them, in the SocketUserListData sent with request 6200.
						List<String> delfilenamelist = new ArrayList<String>();
						final List<RecordFileInfo> selectedRecordDelInfos = (List<RecordFileInfo>) mObject;
						for(int i = 0; i < selectedRecordDelInfos.size(); i ++){
							delfilenamelist.add(selectedRecordDelInfos.get(i).get_fileName());
						}
						// Only the right (yes) button acts here; the left (cancel) button's id
						// leaves everything unchanged.
						if(v.getId() == R.id.commonpopup_rightbtn){
							if(selectedRecordDelInfos.size() > 0){
								//삭제 전문
		        				_mainActivity.requestToKaraoke(0, 6200, new ReqDelRecordList(selectedRecordDelInfos), new SocketUserListData(6200, delfilenamelist));
		        			}else{
		        				Toast.makeText(_context, RecordingDialog.this.getResources().getString(R.string.strtoast_common_notselfile), Toast.LENGTH_SHORT).show();
		        			}
							// Rebuilds the adapter over the same _recordSongList after the
							// request; the list itself is not changed here.
							setList();
						}
						
					}
				}, selectedRecordDelInfos);
				_dialog.setLeftBtn(View.VISIBLE, RecordingDialog.this.getResources().getString(R.string.strcommon_cancel));
				_dialog.setMidBtn(View.GONE,"");
				_dialog.setRightBtn(View.VISIBLE, RecordingDialog.this.getResources().getString(R.string.strcommon_yes));
				_dialog.setMsgText(RecordingDialog.this.getResources().getString(R.string.strmsg_recorddelete));
				// Back presses and outside touches do not dismiss the confirmation.
				_dialog.setCancelable(false);
				_dialog.show(getFragmentManager(), tag);
	    	break;
	        }
	    }};
	    
		
	    public interface RecordCallBackListener {
	        public void onClick(View v, List<RecordInfo> mRecordInfo);
	    }

	

	private void setList(){
		// Each call makes a new adapter, passing _btnRecord to it, and puts it on the ListView in
		// place of the old one.
		_recordAdapter = new RecordRecieveAdapter(_context, R.layout.row_recordingcheck, _recordSongList, _btnRecord);
		_emptyText.setText(_context.getResources().getString(R.string.strtext_empty_notexist_recordfile));
		_listview.setEmptyView(_emptyText);
		_listview.setAdapter(_recordAdapter);
	}


	/**
	 * Needs onCreateView to have run, since _recordAdapter is made there. The old list is cleared,
	 * then the field points to mList, which also goes to the adapter through its
	 * notifyDataSetChanged(List) overload.
	 */
	public void setRepleshList(List<RecordInfo> mList) {
		_recordSongList.clear();
		_recordSongList = mList;
		_recordAdapter.notifyDataSetChanged(mList);
		
	}

}
