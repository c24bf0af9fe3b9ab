/*
 * Runs a remote-control dialog with three pages in a ViewPager, whose fragments come from
 * viewPagerDialogAdapter with the REMOCON menu list. Three tab buttons, each with an underline
 * view, switch pages, and setStyle keeps their selected state matched to the current page, both at
 * start and through the page change listener. Socket messages with command 4100 or 4000 go to the
 * page on screen and also to page 1.
 */
package ph.raldevel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;
import ph.raldevel.adapter.viewPagerDialogAdapter;
import ph.raldevel.common.Utilities;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.dialog.base.AbsNestedBaseDialogFragment;

public class RemoconDialog extends AbsMenuBaseDialogFragment {

	private static final String TAG = "AlertDialog";

	public RemoconDialog() {
	}

	public RemoconDialog(Context context, int tabno) {
		super(context, tabno);
	}

	private Button _btnPadControl, _btnPadNumber, _btnPadMenu;
	private View _linePadControl, _linePadNumber, _linePadMenu;
	private ViewPager _viewPager;
	
	public int _currenttab = 0;

	
	AbsNestedBaseDialogFragment _funcurrentMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** 커스텀 다이얼로그의 레이아웃을 정해줌     **/
		View v = inflater.inflate(R.layout.dialog_remocon, container, false);
		
		Utilities.setGlobalFont(v);
		
		v.findViewById(R.id.btndialog_close).setOnClickListener(TJSubButtonClickListener);
		_viewPager = v.findViewById(R.id.viewpager);
		_btnPadControl = v.findViewById(R.id.btnremocon_tab_control);
		_btnPadNumber = v.findViewById(R.id.btnremocon_tab_number);
		_btnPadMenu = v.findViewById(R.id.btnremocon_tab_function);
		_linePadControl = v.findViewById(R.id.lineremocon_tab_control);
		_linePadNumber = v.findViewById(R.id.lineremocon_tab_number);
		_linePadMenu = v.findViewById(R.id.lineremocon_tab_function);

		
		initViewInfo();

		return v;

	}
	
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		// Example: with page 2 showing, page 2 gets the message and then page 1 does too; with
		// page 1 showing, page 1 gets it only once.
		if(mCallData.get_cmd() == 4100 
				|| mCallData.get_cmd() == 4000){
			int currentItem = _viewPager.getCurrentItem();
			// getFragment can return null for a page that does not exist yet, so each forward is
			// null-checked.
			AbsNestedBaseDialogFragment currentFragment = (AbsNestedBaseDialogFragment)(((viewPagerDialogAdapter)_viewPager.getAdapter()).getFragment(currentItem));
			if(currentFragment != null){
				currentFragment.recieveFromSocket(mMsgType, mCallData);
			}
			// Page 1 receives status updates, even when not shown, once the adapter has created it
			if(currentItem != 1){
				AbsNestedBaseDialogFragment statusFragment = (AbsNestedBaseDialogFragment)(((viewPagerDialogAdapter)_viewPager.getAdapter()).getFragment(1));
				if(statusFragment != null){
					statusFragment.recieveFromSocket(mMsgType, mCallData);
				}
			}
		}
	}


	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This one-argument setStyle is this class's tab highlighter, not
			// DialogFragment.setStyle(int, int).
			setStyle(position);
			AbsNestedBaseDialogFragment fragment = (AbsNestedBaseDialogFragment)(((viewPagerDialogAdapter)_viewPager.getAdapter()).getFragment(position));
			if(fragment != null){
				// selectedMe runs only on a page change; the page shown at start does not get it
				// from this listener.
				fragment.selectedMe();
			}
		}
	};

	private void initViewInfo() {
		// The page count of 3 matches the three tab buttons and the cases in setStyle.
		_viewPager.setAdapter(new viewPagerDialogAdapter(getChildFragmentManager(), 3,AbsMenuBaseDialogFragment.dMenuList.REMOCON));


		// The start page is set before the listener is attached, so onPageSelected does not run
		// for it and setStyle is called directly below.
		_viewPager.setCurrentItem(_tabno);
		_viewPager.setOnPageChangeListener(mPageChangeListener);
		// With three pages, a limit of 2 keeps every created page alive from any position, so page
		// 1 can still receive forwarded messages while page 0 or 2 is shown.
		_viewPager.setOffscreenPageLimit(2);
		
		setStyle(_tabno);
		

		_btnPadControl.setOnClickListener(TJSubButtonClickListener);
		_btnPadNumber.setOnClickListener(TJSubButtonClickListener);
		_btnPadMenu.setOnClickListener(TJSubButtonClickListener);
		// Records the network status at the time the view was built in the field held by the base
		// class.
		_bfRefreshStatus = _mainActivity.getNetStatus();
	}

    public void setCurrentMenu(AbsNestedBaseDialogFragment mCurrentMenu){
        _funcurrentMenu = mCurrentMenu;
    }

	public void setStyle(int tabIndex ){
		
		// All six views are cleared first, so exactly one tab and line pair ends up selected; an
		// index outside 0 to 2 leaves none selected.
		_btnPadControl.setSelected(false);
		_btnPadNumber.setSelected(false);
		_btnPadMenu.setSelected(false);
		
		_linePadControl.setSelected(false);
		_linePadNumber.setSelected(false);
		_linePadMenu.setSelected(false);
		
		
		switch(tabIndex){
		case 0:
			_btnPadControl.setSelected(true);
			_linePadControl.setSelected(true);
			break;
		case 1:
			_btnPadNumber.setSelected(true);
			_linePadNumber.setSelected(true);
			break;
		case 2:
			_btnPadMenu.setSelected(true);
			_linePadMenu.setSelected(true);
			break;
		default :
			break;
			
		}
	}

	View.OnClickListener TJSubButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnremocon_tab_control:
				_viewPager.setCurrentItem(0);
				break;
			
			case R.id.btnremocon_tab_number:
				_viewPager.setCurrentItem(1);
				break;
			case R.id.btnremocon_tab_function:
				_viewPager.setCurrentItem(2);
				break;
				
			case R.id.btndialog_close:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

}
