/*
 * Shows a song list from the local SQLite database in an expandable list, filtered by a value
 * chosen from a side index list and loaded one page at a time. Every load goes through setList,
 * which cancels any running SearchTask and starts a new one. The task reads the total match count
 * and the next page, starting at the current size of _listdata, then appends that page and hides
 * the footer "add" button once all rows are present. Picking an index, a new network status of 1
 * or 7, or changeLovesong empties the list before reloading. Row buttons send remote-control
 * packets or toggle a song's favourite state in the database.
 */
package ph.raldevel.fragment.menu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.ReqRemoconPackage;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.SongIndexAdapter;
import ph.raldevel.adapter.SongInfoAdapter;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class SongBookFragment extends AbsMenuBaseFragment{
	private static final String	TAG				= "SongBookFragment";

	/**
	 * Song rows as expandable groups; the expand listener keeps at most one group open.
	 */
	AnimatedExpandableListView _listView;
	TextView _emptyText;
	View _footerView;
	
	SongInfoAdapter _listAdapter;
	
	ListView _indexListView;
	SongIndexAdapter _idxAdapter;
	
	/**
	 * Index labels from R.array.idx_pop; _strIndexVal is the entry currently used as the query
	 * filter.
	 */
	String[] _indexlist;
	String _strIndexVal;

	/**
	 * Last expanded group, -1 until a group has been expanded.
	 */
	int previousGroup = -1;
	/**
	 * Pages loaded so far; its size is the offset of the next query.
	 */
	private ArrayList<ListSongData>			_listdata			= new ArrayList<ListSongData>();
	/**
	 * Latest load, kept so the next setList can cancel it.
	 */
	private SearchTask						_searchTask;
	
	int _indexposition = 0;

    public SongBookFragment(){

    }

    public SongBookFragment(MenuList mMenu){
    	_menu = mMenu;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-argument constructor leaves _menu unset, so a recreated fragment takes the menu
		// back from the bundle written in onSaveInstanceState.
		if(savedInstanceState != null){
			_menu = (MenuList)savedInstanceState.getSerializable("MENU");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_songbook, container, false);
		
		_listView = rootView.findViewById(R.id.infolist);
		_listView.setOnGroupClickListener(mOnGroupClickListener);
		_listView.setOnGroupExpandListener(mOnGroupExpandListener);
		
		_indexListView = rootView.findViewById(R.id.songbooklist_navi);
		_emptyText = rootView.findViewById(R.id.tvempty_text);
		
		_footerView = inflater.inflate(R.layout.row_footerview, null);
		_footerView.findViewById(R.id.btnfooter_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setList();
			}
		});
		
		initAction();

		_mainActivity.setCurrentMenu(this, this.getResources().getString(R.string.strtitle_book));
        return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);

		outState.putSerializable("MENU", _menu);
	}
	
	@Override
	public void onResume() {
		
		_mainActivity.setTopMenuColor(_menu);
		
		super.onResume();
	}
	
	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		
	}
	
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		
		// Type 0 carries the network status as an Integer; only 1 and 7 reload, and only when
		// different from the last status. Example: 1 then 1 reloads once, 1 then 7 reloads twice.
		if(mMsgType == 0){
			
			int mStatus = (Integer)mData;
			
			if(mStatus != 7 && mStatus != 1){
				return;
			}

			if(mStatus == _bfRefreshStatus){
				return;
			}
			
			// Emptying the list makes the new task's offset 0, so loading restarts from the first
			// page.
			_listdata.clear();
			setList();
			
			_bfRefreshStatus = mStatus;
		}
	}

	@Override
	public void changeLovesong() {
		
		_listdata.clear();
		setList();
	}

	private void initAction(){
		
		// Seeding with the current status stops a first report of that same status from reloading
		// again.
		_bfRefreshStatus = _mainActivity.getNetStatus();

		_indexlist = getResources().getStringArray(R.array.idx_pop);

		_idxAdapter = new SongIndexAdapter(_mainActivity, R.layout.row_songindex, _indexlist, mOnIndexClickListener);
		_indexListView.setAdapter(_idxAdapter);
		
		// Entry 1 is the starting filter; highlight, filter value and position are set together so
		// they agree.
		_idxAdapter.setLayoutIndex(1);
		_strIndexVal = _indexlist[1].toString();
		_indexposition = 1;
		_idxAdapter.notifyDataSetChanged();
		
		int linecolor = getResources().getColor(R.color.color_fc10);
		_listAdapter = new SongInfoAdapter(_mainActivity, mSingleClickListener, linecolor, true);

		_listView.setEmptyView(_emptyText);
		// The footer is added before setAdapter, as older ListView versions require.
		_listView.addFooterView(_footerView);
		_listView.setAdapter(_listAdapter);
		
		setList();
	}
	
	private void setList(){
		_listAdapter.setNetstatus(_mainActivity.getNetStatus());
		// cancel(false) does not interrupt a running query, but a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so its page is never appended.
		if(_searchTask != null)
			_searchTask.cancel(false);
		_searchTask = new SearchTask();
		_searchTask.execute();
	}
	
	ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, final long id) {
			// Returning true consumes the click, so the animated expand and collapse replace the
			// default ones.
			if (_listView.isGroupExpanded(groupPosition)) {
				_listView.collapseGroupWithAnimation(groupPosition);
			} else {
				_listView.expandGroupWithAnimation(groupPosition);
			}
			return true;
		}
	};
	
	ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses the group that was open before, so only the new one stays expanded.
			if (groupPosition != previousGroup){
				_listView.collapseGroupWithAnimation(previousGroup);
			}
			previousGroup = groupPosition;
		}
	};

	OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View mView) {
			
			// The adapter tags each row button with its group position, which picks the song.
			int position = (Integer) mView.getTag();
			ListSongData mItem  = (ListSongData)_listAdapter.getGroup(position);
			switch(mView.getId()){
				
				case R.id.btnreserve :
					
					// Song number strings are parsed to int here; a non-numeric one throws
					// NumberFormatException.
					sendPakcet(new RemoconPackageUserData(1100, Integer.parseInt(mItem.getSongno())));
					
				break;
				
				case R.id.btnfirstre :
					
					sendPakcet(new RemoconPackageUserData(1110, Integer.parseInt(mItem.getSongno())));
					
				break;
				
				case R.id.btnstart :
					
					sendPakcet(new RemoconPackageUserData(1200, Integer.parseInt(mItem.getSongno())));
					
				break;
				
				case R.id.btnfavo :
					
					// The in-memory flag and toast change only when the database call reports
					// success; the adapter is refreshed in every case.
					if(mItem.getLoveFlag().equals(ListSongData.LoveFlag.USE)){
						
						if(SQLiteHandler.getInstance(_mainActivity).deleteLoveSong(mItem.getSongno())){

							mItem.setLoveFlag(ListSongData.LoveFlag.NOTUSE);
							
							_mainActivity.showCustomToast(String.format(_mainActivity.getResources().getString(R.string.strtoast_common_lovesong_delete), Integer.parseInt(mItem.getSongno())));
							
						}
					}
					else{
						
						if(SQLiteHandler.getInstance(_mainActivity).insertLoveSong(mItem.getSongno())){

							mItem.setLoveFlag(ListSongData.LoveFlag.USE);

							_mainActivity.showCustomToast(String.format(_mainActivity.getResources().getString(R.string.strtoast_common_lovesong_insert), Integer.parseInt(mItem.getSongno())));
							
						}
					}
					
					_listAdapter.notifyDataSetChanged();
					
				break;
			}
		}
	};

	/**
	 * Sends a remote-control key packet to the karaoke device.
	 * */
	private void sendPakcet(RemoconPackageUserData mRemoconUserData) {
		
		// The key type and value are sent as a ReqRemoconPackage, and the whole user data travels
		// in SocketUserObjectData with the same 4000.
		_mainActivity.requestToKaraoke(0, 4000, new ReqRemoconPackage(mRemoconUserData.get_keyType(), mRemoconUserData.get_value()),
				new SocketUserObjectData(4000, mRemoconUserData));
	}
	
	private class SearchTask extends AsyncTask<String, Void, Boolean>{
		
		CustomProgressDialog _Progress;
		int _allCnt;
		int _offset;
		ArrayList<ListSongData> _loaded;
		@Override
		protected void onPreExecute() {
			
			// Read on the UI thread before the query: 0 on a fresh load; after a first page of N
			// rows, the footer's next load starts at N.
			_offset = _listdata.size();
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);
			if(!_Progress.isShowing())
				_Progress.showDialog();
		}
		
		@Override
		protected Boolean doInBackground(String... mParam) {
			
			try {
				
				// Falls back to index entry 1 when no filter is set.
				if(_strIndexVal == null || _strIndexVal.equals("")){
					_strIndexVal = _indexlist[1].toString();
				}

				setListDB();
				
			} catch (Exception e) {
				TjLog.d(e.getMessage());
				if(_Progress.isShowing()){
					_Progress.dismiss();
				}
			}
			
			// Returns true even after an exception, so onPostExecute still runs and dismisses the
			// dialog.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean mResult) {
			
			// _loaded stays null when the query threw; nothing is appended, but the footer and
			// adapter are still updated.
			if(_loaded != null)
				_listdata.addAll(_loaded);
			showSongListAdapter();
		}
		
		@Override
		protected void onCancelled() {
			if(_Progress.isShowing())
				_Progress.dismiss();
		}
		
		private void setListDB(){
			
			try {

				// Total rows for this menu and filter, compared with the list size to decide
				// whether more pages remain.
				_allCnt = SQLiteHandler.getInstance(_mainActivity).selectSongCount(_menu, _strIndexVal);
				_loaded = SQLiteHandler.getInstance(_mainActivity).selectSongInfo(_menu, _strIndexVal, _offset);
			
			} catch (Exception e) {
				TjLog.d(e.getMessage());
				if(_Progress.isShowing()){
					_Progress.dismiss();
				}
			}
		}
		
		private void showSongListAdapter(){
			
			try {
				
				int _nowTotalCnt = _listdata.size();

				// Example: 45 matches with 45 loaded hides the footer; 40 loaded keeps it visible
				// for another page.
				if(_allCnt == _nowTotalCnt){

					_footerView.setVisibility(View.GONE);
					_listView.setFooterDividersEnabled(false);
					TjLog.d("showSongListAdapter" + " : footerview out");
				}
				else{
					_listView.setFooterDividersEnabled(true);
					_footerView.setVisibility(View.VISIBLE);
				}
				
				// Reattaches the adapter if the list has none.
				if(_listView.getAdapter() == null) {
					_listView.setAdapter(_listAdapter);
				}
					
				_listAdapter.notifyDataSetChanged(_listdata);
				// Collapses the last opened group so the refreshed rows start closed.
				_listView.collapseGroupWithAnimation(previousGroup);
				
			} catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
			}finally{
				// Dismisses the loading dialog whether or not the update failed.
				if(_Progress.isShowing()){
					_Progress.dismiss();
				}
			}
		}
	}
	
	OnSingleClickListener mOnIndexClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View mView) {
			
			try{

				SongIndexAdapter.IndexInfo mInfo = (SongIndexAdapter.IndexInfo) mView.getTag();
				
				// Views without an IndexInfo tag are ignored.
				if(mInfo == null) return;
				
				int mposition = mInfo.mposition;
				String mValue = mInfo.mValue;
				
				_idxAdapter.setLayoutIndex(mposition);
				_idxAdapter.notifyDataSetChanged();
				
				_strIndexVal = _indexlist[mposition].toString();

				// A new list rather than clear(), so the next task's offset is 0 for the new
				// filter.
				_listdata = new ArrayList<ListSongData>();
				_listView.setSelection(0);
				_indexposition = mposition;				
				
				setList();
			}catch(Exception e){
				TjLog.d(TAG, e.getMessage());
			}
			
		}
	};
}
