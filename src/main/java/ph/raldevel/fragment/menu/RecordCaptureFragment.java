/*
 * Hosts a two-page ViewPager for record and capture tabs, whose nested fragments come from
 * viewPagerAdapter, and implements ITabManager over that pager. The starting tab comes from the
 * constructor. The adapter is built in onCreate and attached in onCreateView through initevent.
 * Page swipes and the two tab buttons stay in step: a button tap changes the page, and a page
 * change calls setStyle and then selectedMe on the new page. Socket messages go to the current
 * page only, while connection status changes reach every child page.
 */
package ph.raldevel.fragment.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;
import ph.raldevel.adapter.viewPagerAdapter;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class RecordCaptureFragment extends AbsMenuBaseFragment implements ITabManager{
	private static final String tag = "RecordCaptureFragment";
	private ViewPager _viewPager;
	viewPagerAdapter _adapter;
	/**
	 * Page count handed to the adapter; setStyle and the tab buttons cover exactly positions 0 and
	 * 1.
	 */
	private final int _pageno = 2;
	private int _tabIdx = 0;
	private Button _btnrecordcapture_tab_record;
	private Button _btnrecordcapture_tab_capture;
	/**
	 * Starts on page 0; the framework re-creates fragments through the no-argument constructor, so
	 * a restored instance also starts on page 0.
	 */
	public RecordCaptureFragment() {
		this(0);
	}
	
	public RecordCaptureFragment(int mTabIdx) {
		_tabIdx = mTabIdx;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate");
		_menu = MenuList.RECORDCAPTURE;
		// Built with the child fragment manager so the nested pages belong to this fragment; _menu
		// is set first because it is passed to the adapter.
		_adapter = new viewPagerAdapter(getChildFragmentManager(), _pageno, _menu, _tabIdx);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_recordcapture, container, false);
		
		Log.d(tag, "onCreateView");
		_viewPager = rootView.findViewById(R.id.viewpager);
		_btnrecordcapture_tab_record = rootView.findViewById(R.id.btnrecordcapture_tab_record);
		_btnrecordcapture_tab_capture = rootView.findViewById(R.id.btnrecordcapture_tab_capture);
		_btnrecordcapture_tab_record.setOnClickListener( TJSubButtonClickListener );
		_btnrecordcapture_tab_capture.setOnClickListener( TJSubButtonClickListener );
		
		initevent( _tabIdx );
		
		_mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_recordcapture));
		
		return rootView;
	}

	@Override
	public void onResume() {
		_mainActivity.setTopMenuColor(_menu);
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		// Forwards socket data only to the fragment on the visible page.
		int currentPgNum = _viewPager.getCurrentItem();
		( (AbsNestedBaseFragment) ( (viewPagerAdapter) _viewPager.getAdapter() ).getFragment(currentPgNum) ).recieveFromSocket(mMsgType, mCallData);
	}
	
	@Override
	public void changeLovesong() {
		
	}

	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		int currentPgNum = _viewPager.getCurrentItem();
		if(mMsgType == 0) {
			int mStatus = (Integer)mData;
			// Acts only on status 7 or 1 that differs from _bfRefreshStatus: 1 followed by 1 again
			// is ignored, while 1 followed by 7 is pushed. Every child the pager counts gets
			// refreshConnectionStatus, and only the visible one also receives the message and
			// selectedMe.
			if(mStatus == 7 || mStatus == 1 ) {
				if(mStatus != _bfRefreshStatus) {
					for(int i = 0; i < _viewPager.getChildCount(); i++ ) {
						AbsNestedBaseFragment mFt = (AbsNestedBaseFragment) ( (viewPagerAdapter) _viewPager.getAdapter() ).getFragment(i);
						mFt.refreshConnectionStatus(mStatus);
						
						if(currentPgNum == i) {
							mFt.recieveFromService(mMsgType, mData);
							mFt.selectedMe();
						}
					}
					_bfRefreshStatus = mStatus;
				}
			}
		}
	}

	@Override
	public int getCurrentItem() {
		return _viewPager.getCurrentItem();
	}

	@Override
	public void setCurrentItem(int mItem) {
		_viewPager.setCurrentItem(mItem);;
	}

	@Override
	public AbsNestedBaseFragment getCurrentFragment() {
		int currentPgNum = _viewPager.getCurrentItem();
		return (AbsNestedBaseFragment) ( (viewPagerAdapter) _viewPager.getAdapter() ).getFragment(currentPgNum);
	}

	private void initevent( int mFirstIdx ) {
		// The adapter must be set before setCurrentItem. The listener is attached afterwards, so
		// the first page fires no onPageSelected and setStyle is called directly. With two pages,
		// an offscreen limit of 1 keeps both alive.
		_viewPager.setAdapter( _adapter );
		_viewPager.setCurrentItem(mFirstIdx);
		_viewPager.setOnPageChangeListener( mPageChangeListener );
		_viewPager.setOffscreenPageLimit(1);
		setStyle(mFirstIdx);
	}
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			setStyle(position);
			// mFt may be null, in which case only the tab style changes.
			AbsNestedBaseFragment mFt = ((AbsNestedBaseFragment)(( (viewPagerAdapter) _viewPager.getAdapter() ).getFragment(position)));
			if( mFt != null ){
				mFt.selectedMe();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	public void setStyle(int position){
		// Both buttons are cleared first so at most one stays selected; a position other than 0 or
		// 1 leaves both unselected.
		_btnrecordcapture_tab_record.setSelected(false);
		_btnrecordcapture_tab_capture.setSelected(false);
		switch(position){
		case 0:
			_btnrecordcapture_tab_record.setSelected(true);
			break;
		case 1:
			_btnrecordcapture_tab_capture.setSelected(true);
			break;
		}
	}
	
	OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			int mId = v.getId();
			switch(mId) {
			case R.id.btnrecordcapture_tab_record:
				// Changing the page triggers mPageChangeListener, which restyles the buttons;
				// tapping the tab already shown changes nothing.
				_viewPager.setCurrentItem(0);
				break;
			case R.id.btnrecordcapture_tab_capture:
				_viewPager.setCurrentItem(1);
				break;
			}
		}
	};
}
