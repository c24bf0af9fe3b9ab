/*
 * Shows the remote's playback-control page inside the parent remote dialog and turns each button
 * press into one key value sent to the karaoke side. onCreateView inflates the layout, wires a
 * shared click listener to the buttons and a touch listener to the up/down pairs, then registers
 * this fragment with its parent RemoconDialog as the current menu. The click listener maps a view
 * id to a fixed key value and hands it to sendPakcet, which forwards it through the activity's
 * requestToKaraoke. The touch listener only mirrors a pair's pressed state onto the group that
 * holds it. Socket replies with body type 9 are shown as a short toast.
 */
package ph.raldevel.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.dialog.RemoconDialog;
import ph.raldevel.dialog.base.AbsNestedBaseDialogFragment;

public class RemoconDialogControlFragment extends AbsNestedBaseDialogFragment{
	
	private static final String tag = "RemoconDialogControlFragment";

	/**
	 * Group containers whose pressed state is driven by the touch listener, so a whole row looks
	 * pressed while either of its two buttons is held.
	 */
	LinearLayout _lin_madi;
	FrameLayout _lin_key,_lin_tempo,_lin_music,_lin_mic,_lin_echo;
	
	float _lastx = 0;
	float _lasty = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The group fields are looked up in this freshly inflated view, so they are only set once
		// onCreateView has run, and the touch listener depends on them.
		View v = inflater.inflate(R.layout.dialog_remocon_control, container, false);
		TjLog.d(tag, "onCreateView");
		_lin_madi = v.findViewById(R.id.lin_madi);
		_lin_key = v.findViewById(R.id.lin_key);
		_lin_tempo = v.findViewById(R.id.lin_tempo);
		_lin_music = v.findViewById(R.id.lin_music);
		_lin_mic = v.findViewById(R.id.lin_mic);
		_lin_echo = v.findViewById(R.id.lin_echo);
		v.findViewById(R.id.btnremocon_control_interlude).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_verse).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_left)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_right)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_key_up)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_key_down)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_tempo_up)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_tempo_down)).setOnClickListener(_clickListener);
		
		v.findViewById(R.id.btnremocon_control_mf).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_melody).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_music_up)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_music_down)).setOnClickListener(_clickListener);

		((ImageButton) v.findViewById(R.id.btnremocon_control_mic_up)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_mic_down)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_echo_up)).setOnClickListener(_clickListener);
		((ImageButton) v.findViewById(R.id.btnremocon_control_echo_down)).setOnClickListener(_clickListener);
		// Each id here already has the click listener from above; the touch listener is added
		// alongside it and, because it returns false, does not stop the click from firing.
		for (int id : new int[]{R.id.btnremocon_control_left, R.id.btnremocon_control_right,
				R.id.btnremocon_control_key_up, R.id.btnremocon_control_key_down,
				R.id.btnremocon_control_tempo_up, R.id.btnremocon_control_tempo_down,
				R.id.btnremocon_control_music_up, R.id.btnremocon_control_music_down,
				R.id.btnremocon_control_mic_up, R.id.btnremocon_control_mic_down,
				R.id.btnremocon_control_echo_up, R.id.btnremocon_control_echo_down}) {
			v.findViewById(id).setOnTouchListener(_ontouchListener);
		}
		

		v.findViewById(R.id.btnremocon_control_vocal).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_bgv).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_applause).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_cancel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_lyric).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_control_start).setOnClickListener(_clickListener);
		
		((RemoconDialog) getParentFragment()).setCurrentMenu(this);

		// Before returning, the parent is told this page is the current menu; getParentFragment
		// must be a RemoconDialog or that cast throws ClassCastException.
		return v;
	}
	
	/**
	 * Maps each button id to one fixed key value; an id with no case sends nothing. Example:
	 * tapping key up sends 21 and key down sends 22, each through sendPakcet.
	 */
	View.OnClickListener _clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnremocon_control_start :
				sendPakcet(11);
				break;
			case R.id.btnremocon_control_cancel :
				sendPakcet(12);
				break;
			case R.id.btnremocon_control_melody :
				sendPakcet(501);
				break;
			case R.id.btnremocon_control_mic_up :
				sendPakcet(39);
				break;
			case R.id.btnremocon_control_mic_down :
				sendPakcet(40);
				break;
			case R.id.btnremocon_control_echo_up :
				sendPakcet(41);
				break;
			case R.id.btnremocon_control_echo_down :
				sendPakcet(42);
				break;
				
			case R.id.btnremocon_control_left :
				sendPakcet(27);
				break;
			case R.id.btnremocon_control_right :
				sendPakcet(26);
				break;
			case R.id.btnremocon_control_interlude:
				sendPakcet(28);
				break;
			case R.id.btnremocon_control_verse:
				sendPakcet(29);
				break;
			case R.id.btnremocon_control_mf :
				sendPakcet(500);
				break;
			case R.id.btnremocon_control_key_up:
				sendPakcet(21);
				break;
			case R.id.btnremocon_control_key_down:
				sendPakcet(22);
				break;
			case R.id.btnremocon_control_tempo_up:
				sendPakcet(17);
				break;
			case R.id.btnremocon_control_tempo_down:
				sendPakcet(18);
				break;
			case R.id.btnremocon_control_music_up:
				sendPakcet(37);
				break;
			case R.id.btnremocon_control_music_down:
				sendPakcet(38);
				break;
				
			case R.id.btnremocon_control_vocal :
				sendPakcet(32);
				break;
			case R.id.btnremocon_control_bgv :
				sendPakcet(35);
				break;
			case R.id.btnremocon_control_applause :
				sendPakcet(34);
				break;
			case R.id.btnremocon_control_lyric :
				sendPakcet(66);
				break;
			}
			
		}
	}; 
	
	/**
	 * Keeps a group's pressed state in step with a finger on either of its buttons: ACTION_DOWN
	 * sets it, ACTION_UP or ACTION_CANCEL clears it, and any other action, such as a move, leaves
	 * it as it is.
	 */
	View.OnTouchListener _ontouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId()){
			case R.id.btnremocon_control_mic_up :
			case R.id.btnremocon_control_mic_down :
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_mic.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_mic.setPressed(false);
				}
				break;
				
			case R.id.btnremocon_control_echo_up :
			case R.id.btnremocon_control_echo_down :
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_echo.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_echo.setPressed(false);
				}
				break;
				
			case R.id.btnremocon_control_left :
			case R.id.btnremocon_control_right :
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_madi.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_madi.setPressed(false);
				}
				break;
			case R.id.btnremocon_control_key_up:
			case R.id.btnremocon_control_key_down:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_key.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_key.setPressed(false);
				}
				break;
			case R.id.btnremocon_control_tempo_up:
			case R.id.btnremocon_control_tempo_down:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_tempo.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_tempo.setPressed(false);
				}
				break;
				
			case R.id.btnremocon_control_music_up:
			case R.id.btnremocon_control_music_down:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					_lin_music.setPressed(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					_lin_music.setPressed(false);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the button still gets its own
			// pressed state and its click; for example, lifting a finger from tempo up first
			// clears _lin_tempo here, then the click listener sends 17.
			return false;
		}
	};

	/**
	 * Service messages are not handled by this page.
	 */
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		
	}
	
	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		// Only body type 9 is handled: its data must be an Integer result code, which
		// CodeMsgManager turns into the toast text.
		switch(Integer.valueOf(mCallData.get_bodytype())){
		case 9 :
			int resultcode = (Integer) mCallData.get_data();
			Toast.makeText(_mainActivity, CodeMsgManager.getCommonMsg(resultcode), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public void refreshConnectionStatus(int mStatus) {
		// The status value is ignored; only the inherited _changeConStatus flag is set.
		_changeConStatus = true;
	}
	
	/**
	 * 백상 소켓 컨트롤러로부터의 액션 패킷 전송
	 * @param mKeyVal
	 */
	private void sendPakcet(int mKeyVal){
		// Every key value goes out with the same leading arguments 0, 4100 and (byte) 1; only
		// mKeyVal differs between buttons.
		_mainActivity.requestToKaraoke(0, 4100, 
				(byte) 1, mKeyVal);
	}
	
	/**
	 * Nothing happens here when the page is selected.
	 */
	@Override
	public void selectedMe() {
		
	}
}
