/*
 * Hosts a two-page ViewPager whose page 0 is a VolInfoFragment and page 1 is a
 * VolAuthListFragment, with one tab button for each page. Paging is refused, by a toast and a
 * snap-back, while the page being left reports that it is still supplying. Socket messages go to
 * the visible page, and status-code service messages go to the attached pages. onCreate must build
 * the adapter before onCreateView attaches it in initevent.
 */
package ph.raldevel.fragment.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.viewPagerAdapter;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.nested.VolAuthListFragment;
import ph.raldevel.fragment.nested.VolInfoFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.WifiP2pManagerService;

public class VolAuthDownFragment extends AbsMenuBaseFragment implements ITabManager
{
	private static final String tag = "VolAuthDownFragment";
	private ViewPager _viewPager;
	/**
	 * Page count handed to the adapter; the listener and setStyle handle exactly positions 0 and
	 * 1.
	 */
	private final int _pageno = 2;
	viewPagerAdapter _adapter;
	
	Button _btnvolauthdown_tab_volauth;   
	Button _btnvolauthdown_tab_voldown; 
	MainActivity _context;
	/**
	 * Page shown first; stays 0 when the no-argument constructor is used.
	 */
	private int _tabIdx =0; 
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() 
	{
		@Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    }
	 
	    @Override
	    public void onPageSelected(int position) 
	    {
	    	// Moving to page 0 while page 1 is still supplying undoes the swipe. setCurrentItem(1)
	    	// re-enters this listener with position 1, and the final setStyle call then highlights
	    	// page 1 again.
	    	if(position ==0){
	    		VolAuthListFragment volAuthListFragment = (VolAuthListFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(1);
	    		if(volAuthListFragment !=null && volAuthListFragment.is_isSupplyingVol() == true){
	    			Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_insertvolume_selmenu), Toast.LENGTH_SHORT).show();
	                position = 1;
	                _viewPager.setCurrentItem(position);
	                // Re-marks page 1 as supplying so the bounce-back leaves its state unchanged.
	                volAuthListFragment.set_isSupplyingVol(true);
	    		}else{
	    			AbsNestedBaseFragment nestedBase = (AbsNestedBaseFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(position); 	    			
	    			setStyle(position);
	    			
	    			if(volAuthListFragment !=null){
	    				nestedBase.selectedMe();
	    			}
	    			
	    			
	    			// The update prompt appears only when the net status is BANJUGI_ON and the
	    			// reported program version, parsed as an int, is below ENCRYPTION_PROGRAM_VER;
	    			// for example, 3 against a required 4 shows it.
	    			if( _context.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON){
	    				if(Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover().toString()) < GlobalVar.getInstance().ENCRYPTION_PROGRAM_VER){
	    					TjLog.d("#########################################");
	    					TjLog.d("#########################################"+GlobalVar.getInstance().get_banjugiInfo().get_prover());
	    					_context.showCustomUpdateInfo();
	    				}
	    			}
	    		}
	    	}else if(position ==1){
	    		
	    		VolInfoFragment volInfoFragment = (VolInfoFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(0);
	    		
	    		if(volInfoFragment !=null && volInfoFragment.is_isSupplyingVol() == true){
	    			
	    			Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_insertprogram_selmenu), Toast.LENGTH_SHORT).show();
	                position = 0;
	                _viewPager.setCurrentItem(position);
	                volInfoFragment.set_isSupplyingVol(true);
	    		}else{
	    			AbsNestedBaseFragment nestedBase = (AbsNestedBaseFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(position); 
	    			if(volInfoFragment !=null){
	    				nestedBase.selectedMe();
	    			}
	    		}
	    	}
	    	// Runs after every branch, so when a move is refused, position already holds the
	    	// restored page.
	    	setStyle(position);	
	    }
	 
	    @Override
	    public void onPageScrollStateChanged(int state) {
	 
	    }
	};
	
	OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() 
	{
		@Override
		public void onSingleClick(View v) 
		{
			switch (v.getId()) 
			{
				// This button leads to page 1, but stays put with a toast if page 0 is current and
				// still supplying.
				case R.id.btnvolauthdown_tab_volauth:
					
					int currentItem = _viewPager.getCurrentItem();
					
					if(currentItem==0){
			    		VolInfoFragment volInfoFragment = (VolInfoFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(0);
			    		
			    		if(volInfoFragment !=null && volInfoFragment.is_isSupplyingVol() == true){
			    			Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_insertprogram_selmenu), Toast.LENGTH_SHORT).show();
			                return;
			    		}
					}
					
					
					
					_viewPager.setCurrentItem(1);
		           
		           
					
					 
					break;
				// Mirror of the case above: leads to page 0 unless page 1 is current and
				// supplying.
				case R.id.btnvolauthdown_tab_voldown:
					
					currentItem = _viewPager.getCurrentItem();
					if(currentItem ==1){
			    		VolAuthListFragment volAuthListFragment = (VolAuthListFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(1);
			    		if(volAuthListFragment !=null && volAuthListFragment.is_isSupplyingVol() == true){
			    			Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_insertvolume_selmenu), Toast.LENGTH_SHORT).show();
			                return;
			    		}
					}

					_viewPager.setCurrentItem(0);
					
					 
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Used when the framework recreates the fragment; _context is then filled in onCreate from the
	 * hosting activity.
	 */
	public VolAuthDownFragment (){};

	public VolAuthDownFragment( int mTabIdx , MainActivity maincontext){
		_tabIdx = mTabIdx;
		_context = maincontext;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag,"onCreate");
		_menu = MenuList.AUTHSONG;
		if(_context == null){
			_context = (MainActivity) getActivity();
		}
		// The adapter is built here, before any view exists, so initevent in onCreateView can
		// attach it.
		_adapter = new viewPagerAdapter(getChildFragmentManager(), _pageno , _menu  , _tabIdx);
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.frag_volauthdown, container, false);
		Log.d(tag,"onCreateView");
		_viewPager = view.findViewById(R.id.viewpager);
		
		_btnvolauthdown_tab_volauth = view.findViewById(R.id.btnvolauthdown_tab_volauth); 
		_btnvolauthdown_tab_voldown = view.findViewById(R.id.btnvolauthdown_tab_voldown);
		
		_btnvolauthdown_tab_volauth.setOnClickListener(TJSubButtonClickListener);
		_btnvolauthdown_tab_voldown.setOnClickListener(TJSubButtonClickListener);
		
		// Must follow the findViewById calls, because setStyle touches both buttons.
		initevent(_tabIdx);
		
		_mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_authdown));
		
		return view;
	}
	
	public void onResume() {
		_mainActivity.setTopMenuColor(_menu);

		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) 
	{
		// Socket data reaches only the page currently shown.
		int currentItem = _viewPager.getCurrentItem();
		AbsNestedBaseFragment nestedBase = (AbsNestedBaseFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(currentItem);
		nestedBase.recieveFromSocket(mMsgType, mCallData);	
	}
	
	@Override
	public void recieveFromService(int mMsgType, Object mData) 
	{
		
		int currentItem = _viewPager.getCurrentItem();
		
		// only message type 0 carries a connection status code
		if(mMsgType != 0) return;
		
		// Type 0 messages are expected to carry an Integer payload.
		int statusCode = (Integer)mData;
		
		// Only codes 7 and 1 are acted on, and only when the code differs from _bfRefreshStatus,
		// the last code handled. A second 7 in a row is ignored, while 7 followed by 1 refreshes
		// again.
		if(statusCode== 7 || statusCode == 1)
		{
			if(statusCode != _bfRefreshStatus)
			{
				// Bounded by the pager's attached child count. Every page in that range refreshes
				// its status, and only the current page also gets the message and selectedMe.
				for(int i=0;i<_viewPager.getChildCount();i++)
				{
					AbsNestedBaseFragment nestedBase = (AbsNestedBaseFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(i);
					
					nestedBase.refreshConnectionStatus(statusCode);
					if(currentItem == i)
	    			{
	    				nestedBase.recieveFromService(mMsgType, mData);
	    				nestedBase.selectedMe();
	    			}
				}
				
				// Remembered so the same code does not trigger another refresh.
				_bfRefreshStatus = statusCode;
			}
		}
	}
	
	@Override
	public int getCurrentItem() 
	{
		return _viewPager.getCurrentItem();
	}
	@Override
	public void setCurrentItem(int mItem) 
	{
		_viewPager.setCurrentItem(mItem);
	}
	@Override
	public AbsNestedBaseFragment getCurrentFragment() 
	{
		int currentItem = _viewPager.getCurrentItem();
		
		return (AbsNestedBaseFragment) ((viewPagerAdapter)_viewPager.getAdapter()).getFragment(currentItem);
	}
	/**
	 * The adapter is set before setCurrentItem so the index is valid. The listener is attached
	 * afterwards, so the initial selection does not fire it, and setStyle is called directly
	 * instead.
	 */
	private void initevent(int mTabIdx) 
	{
		_viewPager.setAdapter(_adapter);
		
		
		_viewPager.setCurrentItem(mTabIdx);
		_viewPager.setOnPageChangeListener(mPageChangeListener);
		// Keeps one neighbouring page alive, which with two pages holds both in memory.
		_viewPager.setOffscreenPageLimit(1);
		
		setStyle(mTabIdx);
		

	}

	/**
	 * Clears both buttons, then highlights voldown for page 0 or volauth for page 1; any other
	 * position leaves both cleared.
	 */
	public void setStyle(int position)
	{
		
		_btnvolauthdown_tab_volauth.setSelected(false);
		_btnvolauthdown_tab_voldown.setSelected(false);
		
		switch(position)
		{
			case 0: 	
				
				_btnvolauthdown_tab_voldown.setSelected(true);
				
				break;
				
			case 1: 	
			
				_btnvolauthdown_tab_volauth.setSelected(true);
				
				break;

		}
		
		
	}


	/**
	 * Intentionally empty; this screen does nothing for this ITabManager callback.
	 */
	@Override
	public void changeLovesong() {
		
	}
}
