/*
 * Implements the song search screen: each edit of the search field runs a SQLite query in a
 * background SearchTask, and the results fill an animated expandable list that can load further
 * pages through a footer button. The spinner picks the sort order, a voice dialog can fill in the
 * search text, and the row buttons either send a remote-control packet or toggle a favorite in the
 * database. _listdata holds every loaded row, and _searchTask is the single query in flight.
 * setList cancels any unfinished task before it starts a new one.
 */
package ph.raldevel.fragment.menu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.ReqRemoconPackage;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.SongSearchAdapter;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.data.SearchSongData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.dialog.VoiceSearchDialog;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class SongSearchFragment extends AbsMenuBaseFragment {

	private static final String TAG = "SongSearchFragment";
	/** <b>view</b> 관련 */
	RelativeLayout _toplinear;
	View _headerView, _footerView;
	TextView _emptyText;
	Spinner _imgSearchType;
	AnimatedExpandableListView _listView;
	SongSearchAdapter _listAdapter;
	EditText _autoText;
	Button _btn_autoclose, _btnVSearch;
	Animation _aniup, _anidown;

	final int _AutoFucusClearGap = 80;
	/**
	 * Accumulates every page loaded so far; its size is the offset used for the next page, and
	 * only SearchTask.onPostExecute replaces or extends it.
	 */
	private ArrayList<SearchSongData> _listdata = new ArrayList<SearchSongData>(); // 노래,가수

	/**
	 * At most one task is kept here, because setList cancels an unfinished task before it assigns
	 * a new one.
	 */
	SearchTask _searchTask;

	/**
	 * These fields hold the state of the top bar for the scroll listener and the animation
	 * listener; _scrollpoint is the last first-visible row seen.
	 */
	int _tabStatus = TAB_STATUS_EXPAND;
	int _scrollpoint = 0;
	/**
	 * -1 means no group has been expanded yet.
	 */
	int previousGroup = -1;
	
	/**
	 * With this constructor _menu is left unset, and onCreate restores it from the saved bundle
	 * when the fragment is recreated.
	 */
	public SongSearchFragment() {
	}

	public SongSearchFragment(MenuList mMenu) {
		this._menu = mMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this._menu = (MenuList) savedInstanceState.getSerializable("MENU");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_songsearch, container, false);
		_toplinear = view.findViewById(R.id.lintopsearch);

		// 핸들러 등록
		_allSearchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setList(true, true, true);
			}
		};

		// 리스트 & 어텝터
		_listView = view.findViewById(R.id.infolist);
		// The group-click listener toggles groups with animation, and the expand listener then
		// collapses the group that was open before.
		_listView.setOnGroupClickListener(mOnGroupClickListener);
		_listView.setOnGroupExpandListener(mOnGroupExpandListener);

		 _aniup = AnimationUtils.loadAnimation(this.getActivity(), R.anim.ani_scaleup);
		_anidown = AnimationUtils.loadAnimation(this.getActivity(), R.anim.ani_scaledown);
		 _aniup.setAnimationListener(mAnimationListener);
		_anidown.setAnimationListener(mAnimationListener);

		_footerView = inflater.inflate(R.layout.row_footerview, null);
		_footerView.findViewById(R.id.btnfooter_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the next page: clearFlag false makes onPreExecute use the current row
				// count as the offset and append the results.
				setList(false, false, true);
			}
		});

		_emptyText = view.findViewById(R.id.tvempty_text);

		_imgSearchType = view.findViewById(R.id.spi_orderby);

		_autoText = view.findViewById(R.id.autotextview);
		_autoText.addTextChangedListener(mTextWacherListener);
		_autoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) _mainActivity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Only hides the keyboard; returning false leaves the editor's default action
					// handling in place.
					imm.hideSoftInputFromWindow(_autoText.getWindowToken(), 0);
				}
				return false;
			}
		});
		_autoText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		_btn_autoclose = view.findViewById(R.id.btn_autoclose);
		_btn_autoclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text runs the watcher's empty branch, which schedules the delayed
				// full reload.
				_autoText.setText("");
				_btn_autoclose.setVisibility(View.INVISIBLE);
			}
		});

		// 음성검색 추가
		_btnVSearch = view.findViewById(R.id.btnVSearch);
		_btnVSearch.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				showvDialog();
			}
		});

		// initAction uses _listView, _footerView, _emptyText, _autoText and _imgSearchType, so it
		// must run after they are found above.
		setCurrentMenu();
		initAction();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("MENU", this._menu);
	}

	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		// Message type 0 carries the network status as an Integer; only statuses 7 and 1 reload,
		// and only when they differ from the last status that caused a refresh, so a repeated
		// status does nothing.
		if (mMsgType == 0) {
			int _networkStatus = (Integer) mData;
			// 네트워크 상태 변경시
			if (_networkStatus == 7 || _networkStatus == 1) {
				if (_networkStatus != _bfRefreshStatus) {
					_listdata.clear();
					setList(true, true, false);
					_bfRefreshStatus = _networkStatus;
				}
			}
		}
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

	}

	@Override
	public void changeLovesong() {
		// Favorites changed elsewhere, so rows are dropped and the first page is requeried to
		// refresh their flags.
		_listdata.clear();
		setList(false, true, false);
	}

	private void setCurrentMenu() {
		_mainActivity.setCurrentMenu(this, getResources().getString(R.string.strtitle_songserarch));
	}

	private void initAction() {
		// Seeded with the current status so that a service message reporting the same status does
		// not reload again.
		_bfRefreshStatus = _mainActivity.getNetStatus();

		SongSearchAdapter.SearchType type = SongSearchAdapter.SearchType.TITLE;
		int childheight = getResources().getColor(R.color.color_fc6);
		_listAdapter = new SongSearchAdapter(_mainActivity, mSingleClickListener, _autoText, type, childheight);
		_listView.setEmptyView(_emptyText);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		_listView.addFooterView(_footerView);
		_listView.setAdapter(_listAdapter);

		String[] orders = getResources().getStringArray(R.array.arr_order_text);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(_mainActivity, R.layout.row_orispinner, orders);
		arrayAdapter.setDropDownViewResource(R.layout.row_orispinner_child);
		_imgSearchType.setAdapter(arrayAdapter);
		_imgSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Re-sorting restarts from the first page; the selected position later indexes
				// arr_order_value, so that array must line up with arr_order_text.
				setList(false, true, true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// 클릭시 애니메이션을 활성
			if (_listView.isGroupExpanded(groupPosition)) {
				_listView.collapseGroupWithAnimation(groupPosition);
			}
			else {
				_listView.expandGroupWithAnimation(groupPosition);
			}
			// true 가 리턴되는 것 중요 클릭을 한번해야하기 때문
			return true;
		}
	};
	
	ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Example: group 2 is open and group 5 is tapped; expanding 5 collapses 2 and sets
			// previousGroup to 5.
			if (groupPosition != previousGroup) {
				_listView.collapseGroupWithAnimation(previousGroup);
			}
			previousGroup = groupPosition;
		}
	};

	// 애니메이션시작시 종료되었을시 리스너 설정
	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Sets the final state once the scale animation finishes: an expanded bar ends visible
			// at full height, and a closed bar ends scaled to 0 and GONE.
			switch (_tabStatus) {
			case TAB_STATUS_EXPAND:
				_toplinear.setVisibility(View.VISIBLE);
				_toplinear.setScaleY(1);
				break;
			case TAB_STATUS_CLOSE:
				_toplinear.setScaleY(0);
				_toplinear.setVisibility(View.GONE);
				break;
			}
		}

	};

	private void setList(boolean mShow, boolean mClearFlag, boolean mPrgShow) {
		_listAdapter.setNetstatus(_mainActivity.getNetStatus());
		// If the replaced task was going to clear the list, that clear is kept. Example: typing
		// starts a clearing task, then a footer tap (clear false) arrives; the new task still
		// clears, so no stale rows are mixed in.
		if ((_searchTask != null) && _searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			mClearFlag |= _searchTask._clearFlag;
			_searchTask.cancel(true);
		}
		_searchTask = new SearchTask(mShow, mClearFlag, mPrgShow);
		// Single quotes are doubled as in SQL string literals; the text is read here on the UI
		// thread, not inside the task.
		String _searchedText = _autoText.getText().toString().replace("'", "''");
		_searchTask.execute(new String[] { _searchedText });
	}

	private void initList() {
		_listView.setSelection(0);
	}

	private void showvDialog() {
		// 데이터 통신 가능 상태 체크
		if (NetworkUtil.getConnectivityStatus(_mainActivity) == NetworkUtil.TYPE_NOT_CONNECTED) {
			Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry),
					Toast.LENGTH_SHORT).show();
		}
		// 음성인식 다이얼로그를 띄운다.
		else{
			new VoiceSearchDialog(_autoText).show(getFragmentManager(), "voicesearch");
		}
		
	}

	OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			// The button's tag holds the group position; the item's song number is parsed to an
			// int and sent with the key type that matches the button.
			int pos = (Integer) v.getTag();
			ListSongData item = (ListSongData) _listAdapter.getGroup(pos);
			switch (v.getId()) {
			case R.id.btnfirstre:
				sendPakcet(new RemoconPackageUserData(1110, Integer.parseInt(item.getSongno())));
				break;
			case R.id.btnreserve:
				sendPakcet(new RemoconPackageUserData(1100, Integer.parseInt(item.getSongno())));
				break;
			case R.id.btnstart:
				sendPakcet(new RemoconPackageUserData(1200, Integer.parseInt(item.getSongno())));
				break;
			case R.id.btnfavo:
				// The flag changes only when the database call reports success, and
				// notifyDataSetChanged then redraws the row's favorite button.
				if (item.getLoveFlag().equals(ListSongData.LoveFlag.USE)) {
					boolean result = SQLiteHandler.getInstance(_mainActivity).deleteLoveSong(item.getSongno());
					if (result) {
						item.setLoveFlag(ListSongData.LoveFlag.NOTUSE);
						_mainActivity.showCustomToast(String.format(
								getResources().getString(R.string.strtoast_common_lovesong_delete),
								Integer.parseInt(item.getSongno())));
					}
				} else {
					boolean result = SQLiteHandler.getInstance(_mainActivity).insertLoveSong(item.getSongno());
					if (result) {
						item.setLoveFlag(ListSongData.LoveFlag.USE);
						_mainActivity.showCustomToast(String.format(
								getResources().getString(R.string.strtoast_common_lovesong_insert),
								Integer.parseInt(item.getSongno())));
					}
				}
				_listAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	TextWatcher mTextWacherListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Drops any pending delayed reload; non-empty text then reloads the first page at once
			// without the progress dialog, while empty text waits 500 ms.
			_allSearchHandler.removeMessages(0);
			initList();
			TjLog.d(TAG, String.format("cont:%s, start:%d, before:%d, count:%d", s, start, before, count));
			if (s.length() >= 1) {
				_btn_autoclose.setVisibility(View.VISIBLE);
				setList(false, true, false);
			}
			else {
				_btn_autoclose.setVisibility(View.INVISIBLE);
				TjLog.d(TAG, "onTextChanged A");
				_allSearchHandler.sendEmptyMessageDelayed(0, 500);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void sendPakcet(RemoconPackageUserData mRemoconUserData) {
		// Builds the request packet from the key type and value, and passes the original user data
		// along with it.
		_mainActivity.requestToKaraoke(0, 4000,
				new ReqRemoconPackage(mRemoconUserData.get_keyType(), mRemoconUserData.get_value()),
				new SocketUserObjectData(4000, mRemoconUserData));
	}

	/**
	 * Runs the database query in doInBackground and touches _listdata and the views only in the
	 * callbacks on the UI thread.
	 */
	private class SearchTask extends AsyncTask<String, Void, Boolean> {
		CustomProgressDialog _Progress;

		int _allCnt;
		int _offset;
		ArrayList<SearchSongData> _result;
		boolean _loaded = false;
		boolean _showIME = false;
		boolean _clearFlag = false;
		boolean _progressShow = false;

		public SearchTask(boolean mShow, boolean mClearFlag, boolean mPrgShow) {
			this._showIME = mShow;
			this._clearFlag = mClearFlag;
			this._progressShow = mPrgShow;
		}

		@Override
		protected void onPreExecute() {
			// Worked on the UI thread before the query runs: a clearing search starts at 0,
			// otherwise with 50 rows loaded the next page starts at 50.
			_offset = _clearFlag ? 0 : _listdata.size();
			try {
				if (_progressShow) {
					_Progress = new CustomProgressDialog(_mainActivity);
					_Progress.setText(getResources().getString(R.string.strcommon_loding));
					_Progress.setCancelable(false);
					// The dialog exists only when _progressShow is set; the surrounding catch
					// ignores any failure to show it.
					if (_Progress != null && !_Progress.isShowing()) {
						_Progress.showDialog();
					}
				}
			}
			catch (Exception e) {
			}
		}

		@Override
		protected Boolean doInBackground(String... mParam) {
			// 로딩
			setListDB(mParam[0].toString());

			// Stays false if setListDB threw, so onPostExecute leaves the current list untouched.
			return _loaded;
		}

		@Override
		protected void onCancelled(Boolean result) {
			if (_Progress != null && _Progress.isShowing())
				_Progress.dismiss();
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean mResult) {
			// focus 설정
			if (mResult) {
				// Clearing happens only on success and only now, so the old rows stay visible
				// until the new ones arrive.
				if (_clearFlag == true)
					_listdata.clear();
				_listdata.addAll(_result);
				showSongListAdapter();
			}
			if (_showIME) {
				// Focus and the keyboard are requested 300 ms later rather than inside this
				// callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						boolean focus = _autoText.requestFocus();
						InputMethodManager imm = (InputMethodManager) _mainActivity
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						boolean result = imm.showSoftInput(_autoText, 0);
						TjLog.d(TAG, "result:" + result + "focus:" + focus);
					}
				}, 300);
			}
		}

		private void setListDB(String mSearchText) {
			try {
				TjLog.d(TAG, "searchTex:" + mSearchText);
				// 조회 전체 카운트...
				_allCnt = SQLiteHandler.getInstance(_mainActivity).searchedSongCount(_menu, mSearchText);

				String[] arrOrder = getResources().getStringArray(R.array.arr_order_value);
				int index = _imgSearchType.getSelectedItemPosition();
				// The spinner position selects the ORDER value passed to the query together with
				// the offset.
				String value = arrOrder[index];
				ArrayList<SearchSongData> temp = SQLiteHandler.getInstance(_mainActivity).searchedSongInfo(_menu,
						mSearchText, value, _offset);
				_result = temp;
				_loaded = true;
			}
			// 오류 시 Progress 해제
			catch (Exception e) {
				TjLog.d(e.getMessage());
				if (_Progress != null && _Progress.isShowing())
					_Progress.dismiss();
			}
		}

		private void showSongListAdapter() {
			try {

				// 전체 개수와 현재 개수가 같으면 푸터를 숨기고, 다르면 푸터를 보인다
				int _curCount = _listdata.size();
				// Example: 120 matches with 100 loaded shows the footer; after the next page
				// brings 120 loaded, the footer is hidden.
				if (_allCnt == _curCount) {
					_footerView.setVisibility(View.GONE);
					_listView.setFooterDividersEnabled(false);
					TjLog.d("showSongListAdapter : footerview out");
				}
				else {
					_listView.setFooterDividersEnabled(true);
					_footerView.setVisibility(View.VISIBLE);
				}
				// Reattaches the adapter if the list has none.
				if (_listView.getAdapter() == null)
					_listView.setAdapter(_listAdapter);
				_listAdapter.notifyDataSetChanged(_listdata);
			}
			catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
			}
			finally {
				// Dismisses the dialog in every case, including when updating the list throws.
				if (_Progress != null && _Progress.isShowing())
					_Progress.dismiss();
			}
		}
	}

	// 탭 상태
	public static final int TAB_STATUS_EXPAND = 0;
	public static final int TAB_STATUS_CLOSE = 1;
	private Handler _allSearchHandler = null;

	AbsListView.OnScrollListener _listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (visibleItemCount == 0) {
				return;
			}

			// Scrolling back toward the top (first visible row decreases) while the bar is closed
			// expands it; scrolling down while it is open slides it up by its height and closes
			// it. Example: the first visible row goes from 3 to 4 while the bar is expanded, so
			// the bar closes.
			if (_scrollpoint > firstVisibleItem && _tabStatus == TAB_STATUS_CLOSE) {
				_tabStatus = TAB_STATUS_EXPAND;
				_toplinear.setTranslationY(0);
				_toplinear.startAnimation(_anidown);
			}
			else if (_scrollpoint < firstVisibleItem && _tabStatus == TAB_STATUS_EXPAND) {
				_tabStatus = TAB_STATUS_CLOSE;
				_toplinear.setTranslationY(-_toplinear.getHeight());
				_toplinear.startAnimation(_aniup);
			}
			// Remembered for the next callback, so only the direction since the last scroll event
			// counts.
			_scrollpoint = firstVisibleItem;
		}
	};

}
