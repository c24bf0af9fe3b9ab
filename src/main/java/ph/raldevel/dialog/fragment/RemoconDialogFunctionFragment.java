/*
 * Shows the remote's function page inside the parent remote dialog and sends one fixed key value
 * per button to the karaoke side. onCreateView inflates the layout, gives all fifteen buttons the
 * same listener and registers this fragment with its parent RemoconDialog as the current menu.
 * Clicks arrive in onSingleClick, which maps the view id to a key value and passes it to
 * sendPakcet, the same forwarding call the control page uses. Socket replies with body type 9 are
 * shown as a toast.
 */
package ph.raldevel.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.dialog.RemoconDialog;
import ph.raldevel.dialog.base.AbsNestedBaseDialogFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class RemoconDialogFunctionFragment extends AbsNestedBaseDialogFragment{
	
	private static final String tag = "RemoconDialogFunctionFragment";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_remocon_function, container, false);
		TjLog.d(tag, "onCreateView");
		v.findViewById(R.id.btnremocon_function_perfect).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_rec).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_wifi).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_menu).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_up).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_user).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_left).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_sel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_right).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_cancel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_down).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_start).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_rescancel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_res).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_function_reslist).setOnClickListener(_clickListener);
		
		((RemoconDialog) getParentFragment()).setCurrentMenu(this);

		// The cast to RemoconDialog before this return needs the parent fragment to be that
		// dialog, or it throws ClassCastException.
		return v;
	}
	
	/**
	 * Clicks come through OnSingleClickListener's onSingleClick rather than a plain
	 * View.OnClickListener; ids without a case send nothing. Start (11) and cancel (12) send the
	 * same values as on the control page.
	 */
	OnSingleClickListener _clickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			switch(v.getId()){
			case R.id.btnremocon_function_start :
				sendPakcet(11);
				break;
			case R.id.btnremocon_function_sel :
				sendPakcet(49);
				break;
			case R.id.btnremocon_function_cancel :
				sendPakcet(12);
				break;
			case R.id.btnremocon_function_reslist :
				sendPakcet(14);
				break;
			case R.id.btnremocon_function_rec :
				sendPakcet(53);
				break;
			case R.id.btnremocon_function_wifi :
				sendPakcet(64);
				break;
			case R.id.btnremocon_function_menu :
				sendPakcet(65);
				break;
			// The direction buttons send 45 for up, 46 for down, 47 for left and 48 for right,
			// with 49 for sel.
			case R.id.btnremocon_function_up :
				sendPakcet(45);
				break;
			case R.id.btnremocon_function_left :
				sendPakcet(47);
				break;
			case R.id.btnremocon_function_right :
				sendPakcet(48);
				break;
			case R.id.btnremocon_function_down :
				sendPakcet(46);
				break;
			case R.id.btnremocon_function_perfect :
				sendPakcet(55);
				break;
			case R.id.btnremocon_function_user :
				sendPakcet(67);
				break;
			case R.id.btnremocon_function_res :
				sendPakcet(13);
				break;
			case R.id.btnremocon_function_rescancel :
				sendPakcet(15);
				break;
			}
			
		}
	}; 
	
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		
	}
	
	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		// Only body type 9 is handled: its data must be an Integer result code, which
		// CodeMsgManager turns into the toast text.
		switch(Integer.valueOf(mCallData.get_bodytype())){
		case 9 :
			int resultcode =  (Integer) mCallData.get_data();
			Toast.makeText(_mainActivity, CodeMsgManager.getCommonMsg(resultcode), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Unlike the control page, a connection status change sets no flag here.
	 */
	@Override
	public void refreshConnectionStatus(int mStatus) {
	}
	/**
	 * 백상 소켓 컨트롤러로부터의 액션 패킷 전송
	 * @param mKeyVal
	 */
	private void sendPakcet(int mKeyVal){
		// Same call as the control page: fixed arguments 0, 4100 and (byte) 1, with only mKeyVal
		// varying.
		_mainActivity.requestToKaraoke(0, 4100, 
				(byte) 1, mKeyVal);
	}
	
	/**
	 * Selecting this page does nothing.
	 */
	@Override
	public void selectedMe() {
		
	}
}
