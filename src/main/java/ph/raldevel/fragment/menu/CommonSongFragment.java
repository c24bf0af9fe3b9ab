/*
 * Shows the songs of one menu category from the local SQLite database in an expandable list that
 * grows a page at a time. Each SearchTask reads the total count and the next page, starting at the
 * current size of _listdata, and appends that page on the UI thread. The footer button loads the
 * next page; a change to a new connection status or a favorites change clears the list and reloads
 * from the start. The row buttons either send a remote-control packet with the song number through
 * the main activity or toggle the song as a favorite in the database.
 */
package ph.raldevel.fragment.menu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.ReqRemoconPackage;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.SongInfoAdapter;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class CommonSongFragment extends AbsMenuBaseFragment{
	private static final String TAG = "CommonSongFragment";
	
	View _footerView;
	
	/**
	 * Index of the last expanded group, or -1 before any expand; the expand listener uses it to
	 * keep one group open, and each reload collapses it.
	 */
	int previousGroup = -1;
	
	AnimatedExpandableListView _listView;
	SongInfoAdapter _listAdapter;
	TextView _emptyText;
	/**
	 * Holds every page loaded so far; its size is the offset of the next query, so clearing it
	 * makes the next load start again from the first row.
	 */
	private ArrayList<ListSongData> _listdata = new ArrayList<ListSongData>();
	private SearchTask _searchTask;
	
	public CommonSongFragment(){
	};
	
	/**
	 * The menu picks the title, the row color and which songs the database queries return.
	 */
	public CommonSongFragment(MenuList mMenu)
	{
		super();
		super._menu = mMenu;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			// A fragment recreated by the system goes through the no-arg constructor, which does
			// not set _menu, so it is read back from the saved state here.
			_menu = (MenuList)savedInstanceState.getSerializable("MENU");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frag_common_songlist, container, false);
		_listView = mView.findViewById(R.id.infolist);
		_listView.setOnGroupClickListener(mOnGroupClickListener);
		_listView.setOnGroupExpandListener(mOnGroupExpandListener);
		_emptyText = mView.findViewById(R.id.tvempty_text);
		
		// Each click on the footer button calls setList again, which loads the rows after the ones
		// already shown.
		_footerView = inflater.inflate(R.layout.row_footerview, null);
		_footerView.findViewById(R.id.btnfooter_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setList();
			}
		});
		setCurrentMenu();
		initAction();
		
		return mView;
	}
	
	@Override
	public void onResume() {
		_mainActivity.setTopMenuColor(_menu);
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("MENU", _menu);
	}
	
	@Override
	public void recieveFromSocket(int inkeytype,
			AbsSocketClientManager.CallBackData inobjData) {
	}
	
	@Override
	public void recieveFromService(int inKeyType, Object inData) {
		switch(inKeyType)
		{
		case 0:
			int status = (Integer)inData;
			// reload the list when the connection status changes to 7 or 1
			if(status == 7 || status == 1)
			{
				// Repeating the same status does not reload, so a 7 followed by another 7 triggers
				// one reload, not two.
				if(status != _bfRefreshStatus)
				{
					_listdata.clear();
					setList();
					_bfRefreshStatus = status;
				}
			}
			break;
		}
	}
	
	private void setCurrentMenu()
	{
		switch(_menu)
		{
		case POPULARSONG:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_psong));
			break;
		case SONGTYPE_DUET:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_duet));
			break;
		case SONGTYPE_RS:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_rs));
			break;
		case SONGTYPE_CHORUS:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_chorus));
			break;
		case SONGTYPE_MULTIPLEX:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_multiplex));
			break;
		case SONGTYPE_MTV:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_mtv));
			break;
		case SONGTYPE_LOCAL:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_local));
			break;
		case SONGTYPE_MEDLEY:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_medley));
			break;
		case SONGTYPE_EVENT:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_event));
			break;
		case SONGTYPE_LYLIC:
			_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songtype_lyric));
			break;
		}
	}
	
	private void initAction()
	{
		
		// Seeded with the current status so a later broadcast of that same status does not cause a
		// second load right after the first one.
		_bfRefreshStatus = _mainActivity.getNetStatus();
		// Every menu uses color_fc7 except POPULARSONG, which uses color_fc8.
		int color = getResources().getColor(R.color.color_fc7);
		switch(_menu)
		{
		case POPULARSONG:
			color = getResources().getColor(R.color.color_fc8);
			break;
		}
		_listAdapter = new SongInfoAdapter(_mainActivity, mSingleClickListener, color, false);
		_listView.setEmptyView(_emptyText);
		// The footer is added before setAdapter, the order older ListView versions require.
		_listView.addFooterView(_footerView);
		_listView.setAdapter(_listAdapter);
		setList();
	}

	private void setList()
	{
		_listAdapter.setNetstatus(_mainActivity.getNetStatus());
		// A cancelled task never reaches onPostExecute, so its rows are dropped, and the new task
		// takes its offset from the list as it stands.
		if(_searchTask != null)
			_searchTask.cancel(false);
		_searchTask = new SearchTask();
		_searchTask.execute();
	}
	
	private class SearchTask extends AsyncTask<String, Void, Boolean>
	{
		int _allCnt;
		int _offset;
		ArrayList<ListSongData> _loaded;
		CustomProgressDialog _Progress;
		
		@Override
		protected void onPreExecute() {
			// Read on the UI thread before the query runs; with 50 rows already shown, the next
			// query starts at offset 50.
			_offset = _listdata.size();
			_Progress = new CustomProgressDialog(_mainActivity);
			_Progress.setText(getResources().getString(R.string.strcommon_loding));
			_Progress.setCancelable(false);
			if(!_Progress.isShowing())
				_Progress.showDialog();
		}
		
		@Override
		protected Boolean doInBackground(String... mParam) {
			// This runs on a worker thread; the rows are added to _listdata in onPostExecute.
			setListDB(); //db에 값이 있으면 값을 세팅한다.
			// Always true; a failed query shows up as a null _loaded instead.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean mResult) {
			// Null when the query threw, so nothing is appended and the list keeps its rows.
			if(_loaded != null)
				_listdata.addAll(_loaded);
			showSongListAdapter();
		}
		
		@Override
		protected void onCancelled() {
			if(_Progress.isShowing())
				_Progress.dismiss();
		}
		
		private void setListDB()
		{
			try{
				// Total number of rows for this menu, compared with the list size afterwards to
				// decide whether the footer stays visible.
				_allCnt = SQLiteHandler.getInstance(_mainActivity).selectSongCount(_menu, null);
				_loaded = SQLiteHandler.getInstance(_mainActivity).selectSongInfo(_menu, null, _offset);
			}catch(Exception e){
				TjLog.d(e.getMessage());
				if(_Progress.isShowing())
					_Progress.dismiss();
			}
		}
		
		private void showSongListAdapter()
		{
			try {
				int cnt = _listdata.size();
				// With 120 matching songs and 120 rows loaded the footer is hidden; with 100
				// loaded it stays so the next page can be requested.
				if(_allCnt == cnt)
				{
					_footerView.setVisibility(View.GONE);
					_listView.setFooterDividersEnabled(false);
					TjLog.d("showSongListAdapter : footerview out");
				}
				else
				{
					_listView.setFooterDividersEnabled(true);
					_footerView.setVisibility(View.VISIBLE);
				}
				
				if(_listView.getAdapter() == null)
				{
					_listView.setAdapter(_listAdapter);
				}
				// The adapter's own overload, which takes the full accumulated list.
				_listAdapter.notifyDataSetChanged(_listdata);
				_listView.collapseGroupWithAnimation(previousGroup);
			} catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
			}
			finally
			{
				// Runs on success and on error, so the progress dialog opened in onPreExecute is
				// closed either way.
				if(_Progress.isShowing())
					_Progress.dismiss();
			}
		}
		
	}
	
	ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
    	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                long id) {
    		// Expanding and collapsing are done here with animation, and returning true stops the
    		// list's default handling from doing it a second time.
    		if (_listView.isGroupExpanded(groupPosition)) {
                _listView.collapseGroupWithAnimation(groupPosition);
            } else {
                _listView.expandGroupWithAnimation(groupPosition);
            }
    		return true;
    	}
	};
	
	ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener()
	{
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapsing the previous group keeps at most one group open.
			if(groupPosition != previousGroup)
				_listView.collapseGroupWithAnimation(previousGroup);
			previousGroup = groupPosition;
		}
		
	};
	
	/** 리스트뷰 버튼 클릭 리스너 */
	OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			
			// The button's tag is read as the group index of its row.
			int _index = (Integer)v.getTag();
			ListSongData data = (ListSongData)_listAdapter.getGroup(_index);
			switch(v.getId())
			{
			case R.id.btnreserve: //예악
				// The song number is parsed as an int, so a non-numeric song number throws here.
				sendPakcet(new RemoconPackageUserData(1100, Integer.parseInt(data.getSongno())));
				break;
			case R.id.btnfirstre: //퍼스트
				sendPakcet(new RemoconPackageUserData(1110, Integer.parseInt(data.getSongno())));
				break;
			case R.id.btnstart: //시작
				sendPakcet(new RemoconPackageUserData(1200, Integer.parseInt(data.getSongno())));
				break;
			case R.id.btnfavo: //즐겨찾기
				// The flag changes only when the database update succeeds, so on failure the row
				// keeps its old state; the adapter is refreshed in both cases.
				if(data.getLoveFlag().equals(ListSongData.LoveFlag.USE))
				{
					//삭제 DB
					if(SQLiteHandler.getInstance(_mainActivity).deleteLoveSong(data.getSongno()))
					{
						data.setLoveFlag(ListSongData.LoveFlag.NOTUSE);
						_mainActivity.showCustomToast(String.format(getResources().getString(R.string.strtoast_common_lovesong_delete),Integer.parseInt((data.getSongno()))));
					}
				}
				else
				{
					if(SQLiteHandler.getInstance(_mainActivity).insertLoveSong(data.getSongno()))
					{
						data.setLoveFlag(ListSongData.LoveFlag.USE);
						_mainActivity.showCustomToast(String.format(getResources().getString(R.string.strtoast_common_lovesong_insert),Integer.parseInt((data.getSongno()))));
					}
				}
				_listAdapter.notifyDataSetChanged();
				break;
			}
			
		}
	}; 
	
	
	private void sendPakcet(RemoconPackageUserData inmRemoconUserData)
	{
		// The packet is built from the key type and value, and the same user data goes along with
		// the request inside a SocketUserObjectData.
		_mainActivity.requestToKaraoke(0, 4000, new ReqRemoconPackage(inmRemoconUserData.get_keyType(), inmRemoconUserData.get_value()), new SocketUserObjectData(4000,inmRemoconUserData));
	}
	
	@Override
	public void changeLovesong() {
		// Reloads from the first row so the favorite flags shown match the database.
		_listdata.clear();
		setList();
	}
}
