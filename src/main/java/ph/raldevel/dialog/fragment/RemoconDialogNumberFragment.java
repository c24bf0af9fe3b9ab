/*
 * Runs a numeric keypad in a remote-control dialog. Digit buttons build a song number of up to
 * five digits in a text view, and each change starts a background lookup of that number's song
 * title through SQLiteHandler. Action buttons send a keyed request that carries the typed number
 * (command 4000), or a bare key code (command 4100) when nothing is typed. A socket reply of body
 * type 1 or 9 for one of the number-based key types clears the number. onCreateView registers the
 * fragment with its parent RemoconDialog as the current menu.
 */
package ph.raldevel.dialog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.ReqRemoconPackage;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.RemoconDialog;
import ph.raldevel.dialog.base.AbsNestedBaseDialogFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class RemoconDialogNumberFragment extends AbsNestedBaseDialogFragment {

	private static final String tag = "RemoconDialogNumberFragment";
	/**
	 * The number view holds the typed digits and is the only source of the number that is sent.
	 * The title view shows the looked-up title. Both are assigned in onCreateView and used by
	 * every later handler.
	 */
	TextView _tvremocon_number_view,_tvremocon_titleView;

	// *****************************************************************************//
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}// end of onCreate

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_remocon_number, container, false);
		TjLog.d(tag, "onCreateView");
		
		_tvremocon_number_view = v.findViewById(R.id.tvremocon_number_view);
		_tvremocon_titleView = v.findViewById(R.id.tvremocon_titleView);
		
		v.findViewById(R.id.btnremocon_number_0).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_1).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_2).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_3).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_4).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_5).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_6).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_7).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_8).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_9).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_cancel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_start).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_rescancel).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_res).setOnClickListener(_clickListener);
		v.findViewById(R.id.btnremocon_number_1st).setOnClickListener(_clickListener);
		
		((RemoconDialog)getParentFragment()).setCurrentMenu(this);
		return v;
	}// end of onCreateView()

	// *****************************************************************************//
	@Override
	public void refreshConnectionStatus(int mMsgType) {

	}

	@Override
	public void selectedMe() {
		
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		mCallData.get_cmd();
		// Only body types 1 and 9 are handled below; replies of any other body type have no
		// effect.
		int _bodytype = Integer.valueOf(mCallData.get_bodytype());
		switch (_bodytype) {
		case 1:
		case 9:
			// For requests sent by sendPakcet(RemoconPackageUserData), this user data is the
			// SocketUserObjectData built there, and its payload is the original
			// RemoconPackageUserData.
			SocketUserObjectData _request = (SocketUserObjectData) mCallData.get_userData();
			if (_request != null) {
				RemoconPackageUserData _data = (RemoconPackageUserData) _request.get_userData();

				// Clear the typed number once a number-based key was answered
				switch (_data.get_keyType()) {
				case 1200:// Start
				case 1100:// Reserve
				case 1110:// Emergency reserve
				case 1190:// Reserve cancel
					clearNumView();
					break;
				}
			}
			break;
		}
	}
	
	@Override
	public void recieveFromService(int mMsgType, Object mData) {

	}

	// *****************************************************************************//
	
	private void clearNumView() {
		setNumberView("");
	}
	/**
	 * Appends a digit with these rules: an empty value becomes the digit; a value that parses to 0
	 * is replaced, so no leading zero stays; a full five-digit value restarts, so "12345" plus 6
	 * gives "6"; otherwise the digit is appended, so "12" plus 3 gives "123".
	 */
	private void numkeyclick(int mNum){
		String _value = _tvremocon_number_view.getText().toString();
		setNumberView ((_value.equals(""))?Integer.toString(mNum):(Integer.parseInt(_value) == 0?Integer.toString(mNum):(_value.length() ==5?Integer.toString(mNum):_value+Integer.toString(mNum))));
	}
	private void setNumberView(String mNum){
		_tvremocon_number_view.setText(mNum);
		// An empty number clears the title without a query. Each non-empty change starts its own
		// SearchTask, so fast typing runs several lookups.
		if (TextUtils.isEmpty(mNum) ) {
			_tvremocon_titleView.setText("");
		} else {
			new SearchTask().execute(mNum);
		}
	}
	
	/**
	 * doInBackground runs the database query off the UI thread, and onPostExecute writes the
	 * result on the UI thread. Each task has its own _songtitle.
	 */
	private class SearchTask extends AsyncTask<String, Void, Boolean> {
		String _songtitle = "";
		@Override
        protected void onPreExecute() {
			
        }//onPreExecute()

        @Override
        protected Boolean doInBackground(String... mKey) {
        	// Always returns true, so onPostExecute always updates the title view.
        	setListDB(mKey[0].toString());
            return true;
        }//doInBackground()

        @Override
        protected void onPostExecute(Boolean result) {
        	if (result) showSongListAdapter(); }//onPostExecute()
        
        
    	private void setListDB(String mVal){
    		// Any lookup error is swallowed and _songtitle stays empty, which later shows as the
    		// placeholder text.
    		try {
    			 _songtitle = SQLiteHandler.getInstance(_mainActivity).selectSongTitle(mVal);
			} catch (Exception e) {

			}
    		
    	}
    	
    	private void showSongListAdapter(){

    		try {

    			try {
    				// The placeholder replaces an empty title only while a number is still shown.
    				// An empty lookup that finishes after the number was cleared therefore leaves
    				// the title blank.
    				if (!TextUtils.isEmpty(_tvremocon_number_view.getText())) {
    					if (TextUtils.isEmpty(_songtitle)) {
    						_songtitle ="No Song information.";
    					}	
    				}
    				_tvremocon_titleView.setText(_songtitle);
    			} catch (Exception e) {
    				TjLog.d(tag, e.getMessage());
    			}
    		} catch (Throwable e) {
    			throw e;
    		}

    	}
    	
    }// end of async task
	
	OnSingleClickListener _clickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			// The value is read once, before the switch. Each action button sends a bare key code
			// when it is empty, or the parsed number with a key type when it is not.
			String _value = ""+_tvremocon_number_view.getText();
			
			switch (v.getId()) {
			// With nothing typed, 0 sends key 1 instead of typing a digit, so a typed number never
			// starts with 0.
			case R.id.btnremocon_number_0:	if (_tvremocon_number_view.getText().equals("")) {
												sendPakcet(1);
											}else{
												numkeyclick(0);	
											}
			break;
			case R.id.btnremocon_number_1:	numkeyclick(1); break;
			case R.id.btnremocon_number_2:	numkeyclick(2); break;
			case R.id.btnremocon_number_3:	numkeyclick(3); break;
			case R.id.btnremocon_number_4:	numkeyclick(4); break;
			case R.id.btnremocon_number_5:	numkeyclick(5); break;
			case R.id.btnremocon_number_6:	numkeyclick(6); break;
			case R.id.btnremocon_number_7:	numkeyclick(7); break;
			case R.id.btnremocon_number_8:	numkeyclick(8); break;
			case R.id.btnremocon_number_9:	numkeyclick(9); break;
			// With a number typed, cancel only clears it locally and sends no packet.
			case R.id.btnremocon_number_cancel: if (TextUtils.isEmpty(_value)) {
													sendPakcet(12);
												} else{
													setNumberView("");
												}
			break;
			case R.id.btnremocon_number_start:	if (TextUtils.isEmpty(_value)) {
													sendPakcet(11);
												} else {
													// The value has at most five digits, so it always
													// fits in an int (at most 99999).
													int _valueint = Integer.parseInt(_value);
													sendPakcet(new RemoconPackageUserData(1200, _valueint));
												}
			break;
			case R.id.btnremocon_number_rescancel:  if (TextUtils.isEmpty(_value)) {
														sendPakcet(15);
													}else{
														int _valueint = Integer.parseInt(_value);
														sendPakcet(new RemoconPackageUserData(1190, _valueint));
													}
			break;
			case R.id.btnremocon_number_res:	if (TextUtils.isEmpty(_value)) {
													sendPakcet(13);
												}else{
													int _valueint = Integer.parseInt(_value);
													sendPakcet(new RemoconPackageUserData(1100, _valueint));
												}
			break;
			case R.id.btnremocon_number_1st:	if (TextUtils.isEmpty(_value)) {
													sendPakcet(16);
												}else{
													int _valueint = Integer.parseInt(_value);
													sendPakcet(new RemoconPackageUserData(1110, _valueint));
												}
			break;
			}
		}
	};
	
	// Remote key with a song number (command 4000)
	private void sendPakcet(RemoconPackageUserData request ) {
		// The request is also wrapped as SocketUserObjectData, so recieveFromSocket can read its
		// key type back from the reply and clear the number.
		_mainActivity.requestToKaraoke(0, 4000,
										new ReqRemoconPackage(request.get_keyType(), request.get_value()),
										new SocketUserObjectData(4000, request));
	}// end of sendPakcet()
	
	// Remote key without a number (command 4100)
	private void sendPakcet(int _key) {
		// Sends the key code under command 4100 with the byte argument 1 and no number.
		_mainActivity.requestToKaraoke(0, 4100, (byte)1, _key );
	}// end of sendPakcet()
}
