/*
 * Shows a dialog-styled activity listing the device names passed in the launching intent, hosted
 * in a WifiListFragment. The fragment reports back through a callback that hands the chosen name,
 * or null on the click path, to the Wi-Fi P2P service binder from the base class and then
 * finishes. A broadcast receiver for the "My_Dialog_dismiss" action is registered in onResume and
 * removed in onPause. Back presses are ignored, and the base class's socket and service hooks are
 * left empty.
 */
package ph.raldevel.dialog;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.base.AbsWifiP2pActivity;
import ph.raldevel.dialog.fragment.ICallbackFragmentToActivity;
import ph.raldevel.dialog.fragment.WifiListFragment;
import ph.raldevel.dialog.reciever.DialogReciever;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class ActivityDialog extends AbsWifiP2pActivity {
	// Non-null only between onResume and onPause; stopBroadcast checks it, so a pause without a
	// prior registration never calls unregisterReceiver.
	private DialogReciever _reciever=null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		setContentView(R.layout.activity_dialog_layout);

		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Width becomes 60% of the display width, e.g. a 1080-pixel-wide display gives 648.
		params.width = (int) (size.x * 0.6); //가로

		setFinishOnTouchOutside(false);
		Bundle bundle=getIntent().getExtras();
		// The launching intent must carry extras; without them bundle is null and this line
		// throws.
		ArrayList<CharSequence> res = bundle.getCharSequenceArrayList("DEVICENAME");

		ICallbackFragmentToActivity listener = new ICallbackFragmentToActivity() {
			@Override
			public void callBack(int mMsg,String str) {
				// Sends 0 with the chosen string to the service thread; the callback's mMsg
				// argument is not used.
				_wifiP2pServiceBinder.requestToWifiDirectMgrThread(0,str);
				TjLog.d(str);
				// ActivityDialog.super reaches the base finish from inside the anonymous class.
				ActivityDialog.super.finish();
			}
			@Override
			public void clickListener(View view) {
				// This path sends null instead of a device name before finishing.
				_wifiP2pServiceBinder.requestToWifiDirectMgrThread(0,null);
				ActivityDialog.super.finish();
			}
		};

		WifiListFragment f1 = new WifiListFragment(res,listener);
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		tran.add(R.id.FragLayout, f1);
		tran.commit();
	}

	private void startBroadcast(){
		IntentFilter fi= new IntentFilter("My_Dialog_dismiss");
		registerReceiver(_reciever=new DialogReciever(this),fi);
	}


	private void stopBroadcast(){
		if(_reciever!=null) {
			unregisterReceiver(_reciever);
			_reciever=null;
		}
	}

	@Override
	protected void onPause() {
		stopBroadcast();
		super.onPause();
	}
	@Override
	protected void onResume() {
		startBroadcast();
		super.onResume();
	}

	// Left empty so the back key cannot close the dialog; touching outside is disabled too, so it
	// closes through the fragment callbacks or onClose.
	@Override
	public void onBackPressed() {
	}

	// Takes a View so it can serve as a click handler, for example one named in a layout.
	public void onClose(View v) {
		super.finish();
	}

	@Override
	protected void callBackServiceConStatus(boolean mStatus) {
	}
	@Override
	protected void receiverFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
	}

	@Override
	protected void receiverFromService(int mMsgType, Object mObject) {
	}
	@Override
	public void refreshAfterComCheck(int mType) {
	}
}
