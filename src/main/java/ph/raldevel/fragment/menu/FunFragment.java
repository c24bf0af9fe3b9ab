/*
 * Shows a menu screen with three buttons, each of which opens one sub-menu through the main
 * activity's selectMenu. The menu is fixed to FUN in onCreate, the title is set when the view is
 * created and the top menu color on each resume. Connection status updates are only recorded, and
 * the socket and favorites callbacks do nothing.
 */
package ph.raldevel.fragment.menu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class FunFragment extends AbsMenuBaseFragment{
	
	private static final String tag = "FunFragment";
	
	Button _btn_fun_mp3, _btn_fun_photo, _btn_fun_board;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate");
		// Assigned before super.onCreate, so the menu is already set while the base class's
		// onCreate runs.
		_menu = MenuList.FUN;
		super.onCreate(savedInstanceState);
	}
	
	Context _context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frag_fun, container,false);
		_context = _mainActivity;
		Log.d(tag, "onCreateView");
		
		_btn_fun_mp3 = mView.findViewById(R.id.btn_fun_mp3);
		_btn_fun_photo = mView.findViewById(R.id.btn_fun_photo);
		_btn_fun_board = mView.findViewById(R.id.btn_fun_board);
		
		_btn_fun_mp3.setOnClickListener(_OnClickListener);
		_btn_fun_photo.setOnClickListener(_OnClickListener);
		_btn_fun_board.setOnClickListener(_OnClickListener);
		
		initevent();
		//set Title
		_mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_fun));
		
		return mView;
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
	
	/**
	 * One listener serves all three buttons and picks the target menu by view id; the other
	 * selectMenu arguments are the same for each.
	 */
	OnSingleClickListener _OnClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_fun_mp3:
				_mainActivity.selectMenu(true, MenuList.FUN_MP3, 0, true);
				
				break;
				
			case R.id.btn_fun_photo:
				_mainActivity.selectMenu(true, MenuList.FUN_PHOTO, 0, true);
				break;
				
			case R.id.btn_fun_board://보드판
				_mainActivity.selectMenu(true, MenuList.FUN_BOARD, 0, true);
				break;
			}
		}
	};
	
	private void initevent()
	{
		
	}
	
	@Override
	public void changeLovesong() {
		
	}
	
	@Override
	public void recieveFromService(int inKeyType, Object inData) {
		switch(inKeyType)
		{
		case 0:
			int status = (Integer)inData;
			// remember the new connection status when it changes to 7 or 1
			if(status == 7 || status == 1)
			{
				// The new status is only stored; nothing on this screen is reloaded.
				if(status != _bfRefreshStatus)
				{
					_bfRefreshStatus = status;
				}
			}
			break;
		}
	}
	@Override
	public void recieveFromSocket(int inkeytype,
			AbsSocketClientManager.CallBackData inobjData) {
		
	}
}
