/*
 * Shows the reserved-song queue in a list that rows can be dragged to reorder, and turns edits
 * into requests. When getNetStatus reports COM_STATUS_BANJUGI_ON, initevent asks for the list with
 * command 4200. A successful 4200 or 4220 response reaches setList, whose AsyncTask looks each
 * song number up in SQLite, then fills _listdata and refreshes the adapter on the UI thread.
 * Dragging a row or pressing its delete button sends command 4210 with a ReqSetReserveSongList and
 * leaves _listdata as it is, so the rows change only when a new list arrives.
 */
package ph.raldevel.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.InfoReserveSongList;
import kr.tj.modcom.socket.packet.structs.ReqSetReserveSongList;
import kr.tj.modcom.socket.packet.structs.ResReservSongList;
import kr.tj.modcom.socket.packet.structs.innerobj.ReserveSongInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.ReserveSongAdapter;
import ph.raldevel.data.ReserveSongData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.dslv.DragSortController;
import ph.raldevel.dslv.DragSortListView;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.WifiP2pManagerService;

public class ReserveSongDialog extends AbsMenuBaseDialogFragment {

	private static final String tag = "ReserveSongDialog";

	ReserveSongAdapter _adapter;
	DragSortListView _listView;
	TextView _emptyText;
	Button _btnreserve_close;
	ArrayList<ReserveSongData> _listdata;
	listTask _liTask = null;
	
	public ReserveSongDialog() {
	}

	public ReserveSongDialog(Context context, int tabidx) {
		super(context, tabidx);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_reservesong, container, false);
		_emptyText = view.findViewById(R.id.tvempty_text);
		
		_btnreserve_close = view.findViewById(R.id.btndialog_close);
		_btnreserve_close.setOnClickListener(_onClickListener);
		
		_listView = view.findViewById(R.id.dragndroplist);
		_listView.setDropListener(onDrop);
		// No row is removed by a gesture, here or in buildController; deleting goes through each
		// row's delete button.
		_listView.setRemoveListener(null);
		DragSortController controller = buildController(_listView);
		_listView.setFloatViewManager(controller);
		_listView.setOnTouchListener(controller);
		_listView.setDragEnabled(true);
		initevent();

		return view;
	}
	
	View.OnClickListener _onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.btndialog_close:
                dismiss();
                break;
            }

        }
    };

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		int cmdType = mCallData.get_cmd();
		int resCode = mCallData.get_bodytype();
		// Only message type 102 with commands 4200 to 4220 is handled, and within that range 4200,
		// 4210 and 4220 are acted on according to response code 1, 9 or 3.
		if(cmdType >= 4200 && cmdType <= 4220 && mMsgType == 102){
			
			if(resCode == 1){
				// Any drag still floating is ended before the new list is built.
				_listView.dropFloatView();
				
				if(cmdType == 4200){
					// 4200 carries the list directly, while 4220 wraps the same ResReservSongList
					// inside InfoReserveSongList.
					ResReservSongList rsSongList = (ResReservSongList)mCallData.get_data();
					setList(rsSongList.get_reserveSongList());		// 최신 예약정보 세팅 (Database List 생성)
				}else if(cmdType == 4220){
					ResReservSongList rsSongList =  ((InfoReserveSongList)mCallData.get_data()).get_resReservSongList();
					setList(rsSongList.get_reserveSongList());
				}
				
			}else if(resCode == 9){
				/*******************************************************************
				 * 예약곡 변경동작 
				 *******************************************************************/
				if(cmdType == 4210){
					// The data is an Integer result; 100 leaves a floating drag as it is, any
					// other value ends it, and 4211 or 4212 also shows a toast.
					int data = (Integer)mCallData.get_data();
					if(data != 100){
						_listView.dropFloatView();
						
						if(data == 4211){
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_rsp_4210_dif_song_cnt), Toast.LENGTH_SHORT).show();
						}else if(data == 4212){
							Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_rsp_4210_dif_song_info), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}else if(resCode == 3){
				// Code 3 ends any drag for every command in the range; for 4210 the same 4211 and
				// 4212 toasts follow, and any other result shows nothing.
				_listView.dropFloatView();
				if(cmdType == 4210){
					_listView.dropFloatView();
					int data =(Integer)mCallData.get_data();
					if(data == 4211){
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_rsp_4210_dif_song_cnt), Toast.LENGTH_SHORT).show();
					}else if(data == 4212){
						Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_rsp_4210_dif_song_info), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	
	}

	
	@Override
	public void recieveFromService(int mMsgType, Object mData) { 
		// Service message 0 carries an Integer: 7 clears the empty text and asks for the list
		// again, 1 empties the rows and shows the connectban text, and other values are ignored.
		if(mMsgType == 0){
			int callData = (Integer)mData;
			if(callData == 7){
				_emptyText.setText("");
				_mainActivity.requestToKaraoke(0, 4200 );
			}else if(callData == 1){
				_listdata.clear();
				_adapter.notifyDataSetChanged(_listdata);
				_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
			}
		}
	}
	
	
	private void initevent() {
		
		_listdata = new ArrayList<ReserveSongData>();
		// _listdata is made once here and shared with the adapter; later updates clear and refill
		// this same list rather than replacing it.
		_adapter = new ReserveSongAdapter(_mainActivity, R.layout.row_reservesong, _listdata,_listViewRowClickListener);
		
		// If the status is anything else, no request is sent now; a later service message 7
		// triggers it.
		if(_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON){
			_emptyText.setText("");
			_mainActivity.requestToKaraoke(0, 4200 );
		}else{
			_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
		}
		
		_listView.setEmptyView(_emptyText);
		_listView.setAdapter(_adapter);

	}

	/**
	 * A running task is cancelled without waiting before a new one starts. Each task fills its own
	 * list, so two tasks never fill _listdata at the same time.
	 */
	private void setList(ArrayList<ReserveSongInfo> mrsSongList) {
		if (_liTask != null && !_liTask.getStatus().equals(AsyncTask.Status.FINISHED))
			_liTask.cancel(false);

		_liTask = new listTask(mrsSongList);
		_liTask.execute(new String[0]);
	}

	private class listTask extends AsyncTask<String, Void, Boolean> {

		ArrayList<ReserveSongInfo> _reserveSongInfos =null;
		ArrayList<ReserveSongData> _items = new ArrayList<ReserveSongData>();
		
		
		public listTask(ArrayList<ReserveSongInfo> mrsSongList) {
			// The list is cleared on the calling thread. The task fills its own list in the
			// background and copies it in onPostExecute, where the adapter sees the new data.
			_listdata.clear();
			_reserveSongInfos = mrsSongList;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Look up each reserved song number in the local database
			for(ReserveSongInfo rsi : _reserveSongInfos){
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a partial
				// list is never shown.
				if (isCancelled()){
					return false;
				}
				// Each number goes to the database as a decimal string, e.g. 1234 becomes "1234",
				// and _items keeps the order of the server's list.
				String songNo = Integer.toString(rsi.get_songNo());
				ReserveSongData resInfo = SQLiteHandler.getInstance(_mainActivity).selectReserveInfo(songNo);
				_items.add(resInfo);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean mResult) {
			// onPostExecute runs on the UI thread, the same thread as the click, drop and socket
			// handlers that also use _listdata and the adapter.
			_listView.dropFloatView();
			if( mResult){
				_listdata.clear();
				_listdata.addAll(_items);
				showListAdapter();
			}
		}

	
		private void showListAdapter() {
			_adapter.notifyDataSetChanged(_listdata);
			// The empty text follows the status at this moment: the no-reservation text when
			// connected as COM_STATUS_BANJUGI_ON, otherwise the connectban text.
			if(_adapter.getCount() == 0 || _adapter.isEmpty()){
	        	if(_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON){
	    			_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_notexist_reservesong));
	    		}else{
	    			_emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
	    		}
	        }
		}
	}

	OnSingleClickListener _listViewRowClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			
			switch (v.getId()) {
			case R.id.btnreserve_delete:
				try {
					// The position comes from the button's tag; a missing or non-Integer tag, or a
					// song number that is not an integer, throws and is only logged, so no request
					// is sent.
					int posi = (Integer) v.getTag();
					ReserveSongData selectedItem = _adapter.getItem(posi);
					TjLog.d("del posi:" + posi);
					String songNo = selectedItem.get_no();
					
					
					// Sends the row count, the song number, the value 2, the row position and 0.
					// Each byte cast keeps the low 8 bits, so a count or position of 128 or more
					// goes out negative, e.g. 200 becomes -56.
					ReqSetReserveSongList reqChangeReserveList = new ReqSetReserveSongList((byte)_adapter.getCount(), Integer.parseInt(songNo), (byte)2, (byte)posi, (byte)0);
					_mainActivity.requestToKaraoke(0, 4210, reqChangeReserveList);
					
				} catch (Exception e) {
					TjLog.d(e.getMessage());
				}
				break;
			}

		}

	};

	
	
	public DragSortController buildController(DragSortListView dslv) {
	    DragSortController controller = new DragSortController(dslv);
	    // Set up for reordering only; nothing in this dialog removes a row by dragging.
	    controller.setRemoveEnabled(false);
	    controller.setSortEnabled(true);
	    controller.setDragInitMode(2);
	    controller.setRemoveMode(0);
	    return controller;
	  }
	
	private DragSortListView.DropListener onDrop =
		        new DragSortListView.DropListener()
		        {
		            @Override
		            public void drop(int from, int to)
		            {
	                	// A drop onto its own position sends nothing and just calls dropFloatView.
	                	if(from != to){
	                		
	        	            ReserveSongData selectedItem = ( ReserveSongData )_listView.getAdapter().getItem( from);
	                		
	        	            String songNo = selectedItem.get_no();
	        	            
	        	            // Sends the row count, the song number, the value 3, and the from and
	        	            // to positions, e.g. dragging row 0 to row 2 sends 0 and 2; _listdata
	        	            // is not reordered here.
	        	            ReqSetReserveSongList reqChangeReserveList = new ReqSetReserveSongList( 
	        	            		(byte)_adapter.getCount(), Integer.parseInt(songNo), (byte)3, (byte)from, (byte)to);
	        	            
	                	    _mainActivity.requestToKaraoke(0, 4210, reqChangeReserveList);
	                	}else{
	                		_listView.dropFloatView();
	                	}
		            }
		        };
	       
		        
}
