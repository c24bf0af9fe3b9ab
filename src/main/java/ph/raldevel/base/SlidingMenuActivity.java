/*
 * An activity whose onCreate shows a drawer layout and keeps the drawer and its left panel, which
 * openDrawer, closeDrawer and isDrawerOpen then act on. onShowSlidingMenu takes a View so that a
 * layout click can open the drawer. The four callbacks inherited from AbsWifiP2pActivity are left
 * empty, and the drawer methods need onCreate to have run first.
 */
package ph.raldevel.base;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;

public class SlidingMenuActivity extends AbsWifiP2pActivity {

	protected DrawerLayout _drawerLayout;
	
	private View _leftMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folding_menu);
		
		_drawerLayout = findViewById(R.id.drawer_layout);
		_leftMenu = findViewById(R.id.sliding_frame);
		
	}
	
	public void onShowSlidingMenu(View v) {
		openDrawer();
	}
	
	public void closeDrawer() {
		_drawerLayout.closeDrawer(_leftMenu);
	}
	
	public void openDrawer() {
		_drawerLayout.openDrawer(_leftMenu);
	}
	
	public boolean isDrawerOpen() {
		return _drawerLayout.isDrawerOpen(_leftMenu);
	}

	@Override
	public void refreshAfterComCheck(int mWhat) {
		
	}

	@Override
	protected void receiverFromService(int mWhat, Object mObj) {
		
	}

	@Override
	protected void callBackServiceConStatus(boolean status) {
		
	}

	@Override
	protected void receiverFromSocket(int mWhat, AbsSocketClientManager.CallBackData mObj) {
		
	}
}
