package ph.raldevel.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.CaptureList;
import kr.tj.modcom.socket.packet.structs.RecordList;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.data.BanConnectInfoData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CustomBanConncetDialog;
import ph.raldevel.dialog.WifiInfoDialog;
import ph.raldevel.net.IWifiP2pManagerToActivityListener;
import ph.raldevel.net.TJWifiManager;
import ph.raldevel.net.WifiP2pManagerService;

/**
 * Subclasses supply the service-connection, service-message and socket-message handlers plus
 * refreshAfterComCheck; the connection steps, dialogs and request forwarding below are inherited
 * unchanged.
 */
public abstract class AbsWifiP2pActivity extends BaseActivity{
	private static final String TAG = "AbsWifiP2pActivity";
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; the connect, pairing
	 * and close wrappers check it, while checkBusy and the send methods dereference it directly
	 * and so need the service bound.
	 */
	protected WifiP2pManagerService.WifiP2pManagerServiceBinder _wifiP2pServiceBinder = null;
    /**
     * Kept so an earlier Wi-Fi info dialog can be dismissed before connectMode shows a new one.
     */
    WifiInfoDialog aDialog_Wifiinfo = null;
	/**
	 * Shared not-connected prompt built once in onCreate; showDialog fills in its buttons and text
	 * each time it is opened.
	 */
	AlertDialog _alertDialog;
    /**
     * Gate for showDialog: cleared when the prompt opens and set again by any of its three
     * buttons, so a burst of failed sends opens only one prompt.
     */
    boolean alertFlag = true;
    /**
     * Claim for the single pairing call of a connect attempt: connectMode resets it to false, and
     * each pairing path calls getAndSet(true), which returns the previous value, so the first path
     * sees false and proceeds while later ones see true and return.
     */
    private AtomicBoolean _pairing = new AtomicBoolean();
    /**
     * Set when connectMode starts; the receiver's AP pairing path and its HS result-1 path only
     * open the connect dialog while it is true, and showing the dialog or resuming clears it.
     */
    public boolean _blbanconnectclick = false;
    /**
     * Set when the user leaves for system settings from the Wi-Fi info dialog; onResume consumes
     * it to start pairing with the stored identity number once the user returns.
     */
    public boolean _blPairingStartFlag = false;
    /**
     * Watchdog handler created by startCheckAPState; its message 1 fires ten seconds later unless
     * stopCheckAPState removes it.
     */
    private Handler _timerHandler = null;
    /**
     * True between onStop and onStart; while true, connect paths mark the new dialog with dialog
     * state 1 instead of showing it, and onResume shows any dialog left in that state.
     */
    private boolean _saveInstanceState;

    /**
     * Created in onCreate and replaced by a new instance whenever a connect path needs a fresh
     * dialog; the second constructor argument is 1 on AP paths and 0, together with the hotspot
     * configuration or null, on HS paths.
     */
    public CustomBanConncetDialog _banConnectDialog = null;
    /**
     * The activity itself, kept so anonymous listeners and dialogs can reach it as a Context.
     */
    private Context _con;
	/**
	 * Receives the binder from WifiP2pManagerService asynchronously, some time after bindService
	 * in onCreate.
	 */
	protected ServiceConnection _WifiP2pServiceConnection = new ServiceConnection() {
		
		// Clearing the binder makes the null-checked wrappers skip their calls until the service
		// is bound again.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			_wifiP2pServiceBinder = null;
			
			callBackServiceConStatus(false);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
            TjLog.d("is connected");
			// The service's own binder type is needed to reach its methods; registering the
			// listener here lets service and socket callbacks flow into receiverFromService and
			// receiverFromSocket.
			_wifiP2pServiceBinder = (WifiP2pManagerService.WifiP2pManagerServiceBinder)service;
			_wifiP2pServiceBinder.registerCallBack(_fromServiceListener);
			
			// The subclass is told only after the binder and listener are in place, so it may
			// issue requests from this callback.
			callBackServiceConStatus(true);
		}
	};
	
	/**
	 * Binding uses BIND_AUTO_CREATE so the service is created if it is not already running; the
	 * binder is still null when onCreate returns, and the broadcast receiver starts listening
	 * right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Starts in the not-stopped state so the first dialogs are shown directly.
        _saveInstanceState = false;
        _con = this;
		Intent networkService = new Intent(this, WifiP2pManagerService.class);
		bindService(networkService, _WifiP2pServiceConnection, Context.BIND_AUTO_CREATE);
		// An initial dialog exists so the non-null checks in connectMode and the receiver pass on
		// the first attempt.
		_banConnectDialog = new CustomBanConncetDialog(_con, 1);

        // Button handler for the not-connected prompt: every listed button re-arms alertFlag, and
        // the left (yes) button also asks the subclass to refresh, passing 2000 as
        // refreshAfterComCheck's delay.
        _alertDialog = new AlertDialog(new AlertDialog.CallBackListener() {
            @Override
            public void onClick(View v, int mReqCode) {
                switch(v.getId()){
                    case R.id.commonpopup_leftbtn:
                        alertFlag = true;
                        refreshAfterComCheck(2000);
                        break;
                    case R.id.commonpopup_midbtn:
                        alertFlag = true;
                        break;
                    case R.id.commonpopup_rightbtn:
                        alertFlag = true;
                        break;
                }
                // Dismissal happens after any click, including views not matched by the switch.
                _alertDialog.dismiss();
            }
        },0);

        // The hotspot state action is given as a literal string; its broadcasts drive the HS
        // branch of the receiver, and the other three actions drive the AP branch.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(_wifiStateReciever, intentFilter);

	}
    /**
     * Started after connectMode asks the system to turn the hotspot on: if no hotspot-enabled
     * broadcast stops it within 10000 ms, the user is pointed to system settings. Any pending
     * message 1 on an earlier handler is removed first so an older watchdog cannot fire as well;
     * only the newest handler is kept.
     */
    protected void startCheckAPState(){
        TjLog.d("startCheckAPState");
        if(_timerHandler != null)
            _timerHandler.removeMessages(1);
        // The no-argument Handler constructor binds to the calling thread's Looper, so the prompt
        // runs on the thread that called this method.
        _timerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // While stopped, no fragment dialog is shown, because fragment transactions after
                // onStop can fail with a state-loss exception; a toast with the same message is
                // used instead.
                if(!_saveInstanceState){
                    AlertDialog dialog = new AlertDialog(new AlertDialog.CallBackListener() {
                        @Override
                        public void onClick(View v, int mReqCode) {
                            switch (v.getId()) {
                                // The left button opens the system settings screen so the user can
                                // turn the hotspot on by hand.
                                case R.id.commonpopup_leftbtn:
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    break;
                            }
                        }
                    }, 0);
                    // Only the left button is visible and the dialog is not cancelable, so that
                    // button is the user's way forward.
                    dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsg_btn_gotodevice));
                    dialog.setMidBtn(View.GONE, "");
                    dialog.setRightBtn(View.GONE, "");
                    dialog.setMsgText(getResources().getString(R.string.strtoast_common_Hotspot_jump));
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "start");
                }else{
                    Toast.makeText(_con, getResources().getString(R.string.strtoast_common_Hotspot_jump), Toast.LENGTH_LONG).show();
                }
            }
        };
        // Example: a call at time t fires message 1 at t plus 10 seconds unless a state-13 hotspot
        // broadcast calls stopCheckAPState before then.
        _timerHandler.sendEmptyMessageDelayed(1,10000);
    }
    /**
     * Does nothing when no watchdog exists; nulling the handler lets a later startCheckAPState
     * build a fresh one.
     */
    protected void stopCheckAPState(){
        TjLog.d("stopCheckAPState");
        if(_timerHandler != null){
            _timerHandler.removeMessages(1);
            _timerHandler = null;
        }
    }
	/**
	 * Listener handed to the service in onServiceConnected; it is the only route by which service
	 * and socket events reach the subclass here.
	 */
	private IWifiP2pManagerToActivityListener _fromServiceListener = new IWifiP2pManagerToActivityListener() {
		
		@Override
		public void callBackFromService(int mMsgType, Object mObject) {
			// Every service message is passed through without filtering.
			receiverFromService(mMsgType, mObject);
		}
		
		@Override
		public void callBackFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mObject) {
			// Socket messages are dropped while the net status is 0 or 1; for example a status of
			// 2 forwards them and a status of 1 discards them.
			if (_wifiP2pServiceBinder.getNetStatus() > 1) {
				receiverFromSocket(mMsgType, mObject);
			}
		}
    };
	
	/**
	 * Called with true after the binder and listener are set and with false after the binder is
	 * cleared.
	 */
	protected abstract void callBackServiceConStatus(boolean mIsConnected);
    /**
     * The stopped flag is set before super.onStop so any dialog request arriving from here on is
     * deferred to onResume.
     */
    @Override
    protected void onStop() {
        TjLog.d("MainActivity", "onStop");
        _saveInstanceState = true;
        super.onStop();
    }
	/**
	 * The listener is removed before unbinding so the service stops holding a callback into this
	 * activity, then the receiver registered in onCreate is removed.
	 */
	@Override
	protected void onDestroy() {
        TjLog.d("ABSActivity onDestroy");
		if(_wifiP2pServiceBinder!=null){
		    _wifiP2pServiceBinder.unregisterCallBack(_fromServiceListener);
        }
		unbindService(_WifiP2pServiceConnection);
        if(_wifiStateReciever != null)
            unregisterReceiver(_wifiStateReciever);
    	super.onDestroy();
	}

	/**
	 * Receives every message the service reports through the listener.
	 */
	protected abstract void receiverFromService(int mMsgType, Object mObject);

	/**
	 * Receives socket messages only when the net status is above 1.
	 */
	protected abstract void receiverFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mObject);
	
	/**
	 * Returns true and shows the busy toast when the service reports the given socket type busy,
	 * so callers return without sending; it reads the binder without a null check, so the service
	 * must be bound.
	 */
	private boolean checkBusy(int mSocketType) {
		if (_wifiP2pServiceBinder.isBusy(mSocketType)) {
            TjLog.d("AbsWifiP2pActivity", "isBusy");
			Toast.makeText(this, getResources().getString(R.string.strtoast_common_busyerror), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
    /**
     * Opens the yes/no prompt for the disconnected state unless one is already open; choosing yes
     * then calls refreshAfterComCheck(2000) through the handler built in onCreate.
     */
    public void showDialog(){

        if(!alertFlag)
            return;
        alertFlag = false;
		_alertDialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_yes));
		_alertDialog.setMidBtn(View.GONE, "");
		_alertDialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_no));
		_alertDialog.setMsgText(getResources().getString(R.string.strmsgbox_common_disban_connect));
        _alertDialog.setCancelable(false);
        _alertDialog.show(getSupportFragmentManager(), "start");
    }
    /**
     * When not stopped and a dialog was deferred with state 1, shows it now; if the user went to
     * settings from the Wi-Fi info dialog, pairing starts first, guarded by getAndSet so it does
     * not repeat a pairing another path already issued.
     */
    @Override
    protected void onResume(){
        TjLog.d(TAG,"MainActivtiy onResume");
        if(!_saveInstanceState){
            if(_banConnectDialog != null && _banConnectDialog.get_dialogstate() == 1){
                if(_blPairingStartFlag) {
                    _blPairingStartFlag = false;
                    // Only the first claimer pairs; the identity number comes from the info
                    // connectMode stored in GlobalVar.
                    if (!_pairing.getAndSet(true))
                        pairingKaraoke(GlobalVar.getInstance().get_banConnInfo().get_identityno());
                }
                // The click flag is cleared so a later Wi-Fi broadcast does not open a second
                // dialog over this one.
                _blbanconnectclick = false;
                _banConnectDialog.showDialog();
                TjLog.d(TAG,"onResume _banConnectDialog.showDialog()");
            }
        }
        super.onResume();
    }
    /**
     * Clearing the stopped flag here means dialogs requested between onStart and onResume are
     * shown directly.
     */
    @Override
    protected void onStart() {
        TjLog.d("MainActivity", "onStart");
        _saveInstanceState = false;
        super.onStart();
    }
    /**
     * Entry point for a connect attempt. It saves the requested info in GlobalVar, sets the click
     * flag and resets the pairing claim, then branches on the mode string: "HS" works with the
     * phone's hotspot and "AP" with the Wi-Fi network named by the info's SSID. Any other mode
     * does nothing beyond those three updates.
     */
    public void connectMode(BanConnectInfoData mBanConInfo) {
        GlobalVar.getInstance().set_banConnInfo(mBanConInfo);
        _blbanconnectclick = true;
        _pairing.set(false);
        TJWifiManager manager = new TJWifiManager(this);
        // With hotspot state 13 pairing starts now; state 21 leads to a settings prompt; any other
        // state makes this try to turn the hotspot on and wait for the broadcast.
        if (mBanConInfo.get_mode().equals("HS")) {
            // 13: hotspot enabled
            if (manager.getWifiApEnabled() == 13) {
                // Returns when another path already claimed the pairing for this attempt.
                if (_pairing.getAndSet(true)) {
                    return;
                }
                // isMyApWifi is called with the requested SSID; result 0, result 1 and any other
                // value each take a different branch, and the method is called a second time when
                // the first result is not 0.
                if (manager.isMyApWifi(mBanConInfo.get_ssid())==0) {
                    // With AP power 0 the no-argument pairing call is used; other power values
                    // pass the identity number and mode "HS".
                    if (mBanConInfo.get_apPower() == 0) {
                        pairingKaraoke();
                        WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                        // The stored info is rebuilt from the phone's own hotspot configuration:
                        // SSID and preSharedKey come from WifiConfiguration while identity number,
                        // version, power and registration date are copied from the request, with
                        // version and power turned into strings for the constructor. For example,
                        // a hotspot named "PhoneAP" replaces whatever SSID the request carried.
                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                        TjLog.d("WIFI_AP_CHECK_TRUE");
                        TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                        TjLog.d("get_apPower:" + String.valueOf(0));
                        // Shown now while started; while stopped the new dialog only gets dialog
                        // state 1 so onResume shows it.
                        if (!_saveInstanceState) {
                            // A dialog already on screen is left in place rather than replaced.
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    } else {
                        // Non-zero AP power: pairing is given the identity number and mode "HS".
                        pairingKaraoke(mBanConInfo.get_identityno(), "HS");
                        WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                        TjLog.d("WIFI_AP_CHECK_TRUE");
                        TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                        TjLog.d("get_apPower:" + String.valueOf(mBanConInfo.get_apPower()));
                        if (!_saveInstanceState) {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    }
                }else if(manager.isMyApWifi(mBanConInfo.get_ssid())==1){
                    TjLog.d("WIFI_AP_CHECK_FALSE");
                    if (mBanConInfo.get_apPower() == 0) {
                        pairingKaraoke();
                        WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                        TjLog.d("WIFI_AP_CHECK_FALSE");
                        TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                        TjLog.d("get_apPower:" + String.valueOf(mBanConInfo.get_apPower()));
                        if (!_saveInstanceState) {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    } else {
                        // The request object rides along as the dialog's payload and comes back in
                        // onClick, where the left (yes) button pairs with the no-argument call and
                        // stores the hotspot's SSID and key; other buttons take no action in this
                        // listener.
                        AlertObjectDialog dialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {
                            @Override
                            public void onClick(View v, Object mObject) {
                                switch (v.getId()) {
                                    case R.id.commonpopup_leftbtn:
                                        // This mBanConInfo is the payload passed to the dialog and
                                        // shadows the outer parameter with the same object.
                                        BanConnectInfoData mBanConInfo = (BanConnectInfoData) mObject;
                                        pairingKaraoke();
                                        TJWifiManager manager = new TJWifiManager(_con);
                                        WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                                        TjLog.d("WIFI_AP_CHECK_FALSE");
                                        TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                                        TjLog.d("get_apPower:" + String.valueOf(mBanConInfo.get_apPower()));
                                        if (!_saveInstanceState) {
                                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                                _blbanconnectclick = false;
                                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                                _banConnectDialog.showDialog();
                                            }
                                        } else {
                                            // This deferred branch leaves _blbanconnectclick as it
                                            // is, unlike the shown branch above it.
                                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                                _banConnectDialog.set_dialogstate(1);
                                            }
                                        }
                                        break;
                                }
                            }
                        }, mBanConInfo);
                        dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_yes));
                        dialog.setMidBtn(View.GONE, "");
                        dialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strmsgbox_common_no));
                        dialog.setMsgText(getResources().getString(R.string.strcommon_msg_hotspot_power0));
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), "start");
                    }
                }else {
                    // Any other isMyApWifi result pairs with identity number and mode "HS" and
                    // stores empty SSID and key, so the dialog gets no hotspot configuration.
                    pairingKaraoke(mBanConInfo.get_identityno(), "HS");
                    GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", "", "", mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                    if (!_saveInstanceState) {
                        if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                            _blbanconnectclick = false;
                            _banConnectDialog = new CustomBanConncetDialog(_con, 0, null);
                            _banConnectDialog.showDialog();
                        }
                    } else {
                        if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                            _banConnectDialog = new CustomBanConncetDialog(_con, 0, null);
                            _banConnectDialog.set_dialogstate(1);
                        }
                    }
                }
            }else if(manager.getWifiApEnabled() == 21){
                // Hotspot state 21: the user is offered a jump to system settings instead of
                // pairing.
                AlertDialog dialog = new AlertDialog(new AlertDialog.CallBackListener() {
                    @Override
                    public void onClick(View v, int mReqCode) {
                        switch (v.getId()) {
                            case R.id.commonpopup_leftbtn:
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                break;
                        }
                    }
                }, 0);
                dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsg_btn_gotodevice));
                dialog.setMidBtn(View.GONE, "");
                dialog.setRightBtn(View.GONE, "");
                dialog.setMsgText(getResources().getString(R.string.strtoast_common_Hotspot_jump));
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "start");
            }else {
                // setWifiAPEnable reports whether the request was accepted; on success the
                // receiver's hotspot branch completes pairing once state 13 is broadcast, and the
                // watchdog prompts after ten seconds if that does not happen.
                if(manager.setWifiAPEnable(true)) {
                    Toast.makeText(this, getResources().getString(R.string.strtoast_common_wifiap_enabling), Toast.LENGTH_LONG).show();
                    startCheckAPState();
                }else{
                    // Turning the hotspot on was refused, so the user is sent to settings to do it
                    // by hand.
                    AlertDialog dialog = new AlertDialog(new AlertDialog.CallBackListener() {
                        @Override
                        public void onClick(View v, int mReqCode) {
                            switch (v.getId()) {
                                case R.id.commonpopup_leftbtn:
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    break;
                            }
                        }
                    }, 0);
                    dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strmsg_btn_gotodevice));
                    dialog.setMidBtn(View.GONE, "");
                    dialog.setRightBtn(View.GONE, "");
                    dialog.setMsgText(getResources().getString(R.string.strtoast_common_Hotspot_jump));
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "start");
                }
            }
        } else if (mBanConInfo.get_mode().equals("AP")) {
            // API levels above 28 (Build.VERSION_CODES.P) take the first branch, which pairs only
            // when Wi-Fi is on and already joined to the requested SSID and otherwise shows the
            // SSID and password for the user to join by hand; older levels call setWifiEnabled
            // with the SSID and password directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                TjLog.d("#################### wifiManager.isWifiEnabled() : " + manager.isWifiEnabled().toString());
                // isWifiEnabled returns a Boolean object here, which the && test unboxes.
                if (manager.isWifiEnabled() && manager.isMyWifi(mBanConInfo.get_ssid())) {
                    // isOnlyWifiEnabled decides between pairing now and turning Wi-Fi on with a
                    // toast.
                    if (manager.isOnlyWifiEnabled()) {
                        if (manager.isMyWifi(mBanConInfo.get_ssid())) {
                            //pairing (tcp)
                            if (_pairing.getAndSet(true)) {
                                return;
                            }
                            // AP pairing passes only the identity number.
                            pairingKaraoke(mBanConInfo.get_identityno());

                            if (!_saveInstanceState) {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    _banConnectDialog.showDialog();
                                }
                            } else {
                                // While stopped the dialog is only marked with state 1, leaving
                                // the click flag set for onResume to clear.
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    _banConnectDialog.set_dialogstate(1);
                                }
                            }
                        } else {
                            TjLog.d("setMyWifiEnabled");
                            manager.setWifiEnabled(mBanConInfo.get_ssid(), "", mBanConInfo.get_ssidpwd());
                            if (!_saveInstanceState) {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    _banConnectDialog.showDialog();
                                }
                            } else {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    _banConnectDialog.set_dialogstate(1);
                                }
                            }
                        }
                    } else {
                        // Wi-Fi is switched on; the receiver's connectivity branch continues once
                        // the network comes up, since GlobalVar already holds an "AP" entry.
                        TjLog.d("setWifiEnabled");
                        Toast.makeText(this, "Wifi is Enabling", Toast.LENGTH_LONG).show();
                        manager.setWifiEnabled(true);
                    }
                } else {
                    TjLog.d("#################### wifi is disabled");
                    // Any earlier Wi-Fi info dialog is closed so only one is on screen.
                    if(aDialog_Wifiinfo != null){
                        aDialog_Wifiinfo.dismiss();
                        aDialog_Wifiinfo = null;
                    }
                    // The confirm button opens settings and prepares a deferred dialog with state
                    // 1 plus _blPairingStartFlag, so onResume both shows the dialog and starts
                    // pairing when the user returns.
                    aDialog_Wifiinfo = new WifiInfoDialog(new WifiInfoDialog.CallBackListener() {
                        @Override
                        public void onClick(View v, int mReqCode) {
                            switch (v.getId()) {
                                case R.id.btn_wifiinfo_confirm:
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));

                                    if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                        _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                        _banConnectDialog.set_dialogstate(1);
                                        _blPairingStartFlag = true;
                                    }
                                    break;
                            }
                        }
                    }, 0);
                    // The SSID and password are shown as plain text for the user to enter in the
                    // system Wi-Fi screen.
                    aDialog_Wifiinfo.setMsgText_ssid("WiFi name : " + mBanConInfo.get_ssid());
                    aDialog_Wifiinfo.setMsgText_password("Password : " + mBanConInfo.get_ssidpwd());
                    aDialog_Wifiinfo.show(getSupportFragmentManager(), "start");
                }
            } else {
                // This path skips the isWifiEnabled and SSID pre-check and, when isOnlyWifiEnabled
                // is false, turns Wi-Fi on instead of showing the info dialog.
                if (manager.isOnlyWifiEnabled()) {
                    if (manager.isMyWifi(mBanConInfo.get_ssid())) {
                        //pairing (tcp)
                        if (_pairing.getAndSet(true)) {
                            return;
                        }
                        pairingKaraoke(mBanConInfo.get_identityno());
                        if (!_saveInstanceState) {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    } else {
                        TjLog.d("setMyWifiEnabled");
                        // The target network is requested with its SSID, an empty second argument
                        // and the password; the receiver pairs once connectivity reports it
                        // connected.
                        manager.setWifiEnabled(mBanConInfo.get_ssid(), "", mBanConInfo.get_ssidpwd());
                        if (!_saveInstanceState) {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    }
                } else {
                    TjLog.d("setWifiEnabled");
                    Toast.makeText(this, "Wifi is Enabling", Toast.LENGTH_LONG).show();
                    manager.setWifiEnabled(true);
                }
            }
        }
    }

    /**
	 * WifiP2p 시작
	 */
	public void connectKaraoke() {
		// Starts Wi-Fi P2P through the service; while unbound the call is skipped, and any
		// exception is only printed.
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.connectWifiP2p();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * WifiP2p 시작
	 * @param mSSID
	 */
	public void connectKaraoke(String mSSID) {

	    try {
			// Same as the no-argument form but hands an SSID to the service.
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.connectWifiP2p(mSSID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 페어링 실행 시
	 */
	public void pairingKaraoke() {
		// Pairing wrappers share one pattern: nothing happens before the binder arrives, and
		// exceptions are printed, not thrown. connectMode uses this variant for hotspot power 0
		// and for confirmed result-1 hotspots.
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.pairingKaraoke();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 페어링 실행 시
	 * @param mSerialNo 시리얼 번호
	 */
	public void pairingKaraoke(String mSerialNo) {
		try {
			// Used on AP paths and by onResume with the stored identity number.
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.pairingKaraoke(mSerialNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 페어링 실행 시
	 * @param mSerialNo 시리얼 번호
	 * @param mMode 페어링 타입 : WD, AP, HS
	 */
	public void pairingKaraoke(String mSerialNo, String mMode) {
		try {
			// Used on HS paths where the hotspot check returned 0 with non-zero power, or a value
			// other than 0 and 1.
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.pairingKaraoke(mSerialNo, mMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 연결 끊기
	 * @param mCancel
	 */
	public void disconnectKaraoke(boolean mCancel) {
		// Example: at net status 5 or higher this sends command 3900 on socket type 0 instead of
		// closing; at 4 it closes locally by mode, "WD" via closeWifiP2p and anything else via
		// closeWifiPairing. With no stored info and status below 5 nothing happens. Because
		// getNetStatus returns 0 while unbound, the send branch is only reached with a binder.
		if(getNetStatus() >= 5){
            TjLog.d("requestToKaraoke()");
            requestToKaraoke(0, 3900);
		}else{
            TjLog.d("disconnectKaraoke");
		    if(GlobalVar.getInstance().get_banConnInfo() != null)
            {
                if(GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
                    TjLog.d("closeWifiP2p");
                    closeWifiP2p(mCancel);
                }
                else {
                    TjLog.d("closeWifiPairing");
                    closeWifiPairing(mCancel);
                }
            }
		}
	}
	/**
	 * Same rules as the boolean form, calling the close methods without a cancel argument.
	 */
	public void disconnectKaraoke() {
		if(getNetStatus() >= 5){
			requestToKaraoke(0, 3900);
		}else{
            if (GlobalVar.getInstance().get_banConnInfo() != null)
            {
                if (GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD"))
                    closeWifiP2p();
                else
                    closeWifiPairing();
            }
		}
	}
	/**
	 * Closes by stored mode without checking net status, so nothing is sent over the socket first.
	 */
	public void closeMode(boolean mCancel){
        if(GlobalVar.getInstance().get_banConnInfo() != null)
        {
            if(GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
                TjLog.d("closeWifiP2p");
                closeWifiP2p(mCancel);
            }
            else {
                TjLog.d("closeWifiPairing");
                closeWifiPairing(mCancel);
            }
        }
    }
	/**
	 * WifiP2p 연결 해제
	 */
	public void closeWifiP2p() {
		// Skipped while unbound; exceptions are only printed.
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.closeWifiP2p();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * WifiP2p 연결 해제
	 * @param mCancel
	 */
	public void closeWifiP2p(boolean mCancel) {
		// Passes the cancel flag through unchanged.
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.closeWifiP2p(mCancel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void closeWifiPairing() {
		// Used for every stored mode other than "WD".
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.closeWifiPairing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void closeWifiPairing(boolean mCancel) {
		try {
			if (_wifiP2pServiceBinder != null) {
				_wifiP2pServiceBinder.closeWifiPairing(mCancel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 소켓 재연결
	 */
	public void reconCtrSocket() {
		// Skipped while unbound; errors are only printed.
		try {
			if (_wifiP2pServiceBinder != null) {
                _wifiP2pServiceBinder.reconCtrlSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 파일 스레드 취소
	 */
	public void cancelFileThread() {
		// Like the other wrappers, a no-op before binding.
		try {
			if (_wifiP2pServiceBinder != null) {
                _wifiP2pServiceBinder.cancelFileThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 현재 통신 상태
	 */
	public int getNetStatus() {
		// Returns 0 while unbound, which every status threshold here (above 1, at least 3, at
		// least 5) treats as the lowest state.
		if (_wifiP2pServiceBinder != null) {
			return _wifiP2pServiceBinder.getNetStatus();
		}
		return 0;
	}
	/**
	 * 현재 통신 상태 Set
	 * @param mComStatus
	 */
	public void setNetStatus(int mComStatus) {
		// Status 7 with stored info saves that info to SQLite before the status goes to the
		// service; the save happens even while unbound, but the status itself is then dropped.
		if (mComStatus == 7 && GlobalVar.getInstance().get_banConnInfo() != null) {
			//접속됨에 따라 연결정보 저장.
            TjLog.d("connection 정보 저장");
			SQLiteHandler.getInstance(this).insertBanConnectInfo(GlobalVar.getInstance().get_banConnInfo());
		}
		if (_wifiP2pServiceBinder != null) {
			_wifiP2pServiceBinder.setNetStatus(mComStatus);
		}
	}
	/**
	 * 반주기로 전송
	 * @param mSocketType
	 * @param mCMD
	 */
	public void requestToKaraoke(int mSocketType, int mCMD) {
		// Send pattern for every request method: busy check, then send when net status is at least
		// 3, with null user data here, else the not-connected prompt. For example, status 2 opens
		// the prompt and status 3 sends. The binder is dereferenced without a null check.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, null);
        } else {
			showDialog();
		}
	}
	public void alarmToKaraoke(IRequestPacket mSendPackedata) {

	}
	/**
	 * 반주기로 전송
	 * @param mSocketType
	 * @param mCMD
	 * @param mMsgCode
	 */
	public void requestToKaraoke(int mSocketType, int mCMD, int mMsgCode) {
		// Adds a message code to the request.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mMsgCode, null);
        } else {
			showDialog();
		}
	}
    /**
     * 반주기로 전송
     * @param mSocketType
     * @param mCMD
     * @param mBodyType
     * @param mMsgCode
     */
    public void requestToKaraoke(int mSocketType, int mCMD, byte mBodyType, int mMsgCode) {
        // Adds a body type byte ahead of the message code.
        if (checkBusy(mSocketType)) {
            return;
        }
        if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mBodyType, mMsgCode, null);
        } else {
            showDialog();
        }
    }
    /**
     * 반주기로 전송
     * @param mSocketType
     * @param mCMD
     * @param mSendPackedata
     */
	public void requestToKaraoke(int mSocketType, int mCMD, IRequestPacket mSendPackedata) {
		// Sends a prepared packet object instead of separate fields.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            TjLog.d("AbsWifiP2pActivity", "don't send reason comstatus is row value");
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mSendPackedata, null);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mRecordList
	 */
	public void requestRecordFileToKaraoke(RecordList mRecordList) {
		// Record file lists are checked against socket type 1 for busy state rather than taking a
		// socket type argument.
		if (checkBusy(1)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqRecFilesToKaraoke(mRecordList, null);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mCaptureList
	 */
	public void requestCaptureFileToKaraoke(CaptureList mCaptureList) {
		// Capture lists follow the same socket-type-1 busy check.
		if (checkBusy(1)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqCaptureFilesToKaraoke(mCaptureList, null);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mSocketType
	 * @param mCMD
	 * @param mUserData
	 */
	public void requestToKaraoke(int mSocketType, int mCMD, SocketUserData mUserData) {
		// Passes the caller's user data through to the service instead of null.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mSocketType
	 * @param mCMD
	 * @param mMsgCode
	 * @param mUserData
	 */
	public void requestToKaraoke(int mSocketType, int mCMD, int mMsgCode, SocketUserData mUserData) {
		// Message code plus caller user data.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mMsgCode, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mSocketType
	 * @param mCMD
	 * @param mBodyType
	 * @param mMsgCode
	 * @param mUserData
	 */
	public void requestToKaraoke(int mSocketType, int mCMD, byte mBodyType, int mMsgCode, SocketUserData mUserData) {
		// Body type, message code and caller user data.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mBodyType, mMsgCode, mUserData);
        } else {
			showDialog();
		}
	}
    /**
     * Adds a type byte before the body type.
     */
    public void requestToKaraoke(int mSocketType, int mCMD, byte mType, byte mBodyType, int mMsgCode, SocketUserData mUserData) {
        if (checkBusy(mSocketType)) {
            return;
        }
        if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mType, mBodyType, mMsgCode, mUserData);
        } else {
            showDialog();
        }
    }
    /**
     * 반주기로 전송
     * @param mSocketType
     * @param mCMD
     * @param mSendPacket
     * @param mUserData
     */
	public void requestToKaraoke(int mSocketType, int mCMD, IRequestPacket mSendPacket, SocketUserData mUserData) {
		// Prepared packet plus caller user data.
		if (checkBusy(mSocketType)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.requestToKaraoke(mSocketType, mCMD, mSendPacket, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mRecordList
	 * @param mUserData
	 */
	public void requestRecordFileToKaraoke(RecordList mRecordList, SocketUserData mUserData) {
		// Record file list with caller user data, busy-checked on socket type 1.
		if (checkBusy(1)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqRecFilesToKaraoke(mRecordList, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mCaptureList
	 * @param mUserData
	 */
	public void requestCaptureFileToKaraoke(CaptureList mCaptureList, SocketUserData mUserData) {
		// Capture list with caller user data, busy-checked on socket type 1.
		if (checkBusy(1)) {
			return;
		}
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqCaptureFilesToKaraoke(mCaptureList, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mCmd
	 * @param mUploadFileInfos
	 * @param mUserData
	 */
	public void requestUploadFileToKaraoke(int mCmd, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
		// Upload uses the socket-type-1 busy check and passes the command and file list through.
		if (checkBusy(1)) {
			return;
		}
		
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqUploadFilesToKaraoke(mCmd, mUploadFileInfos, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * Same as the previous upload form with a volume number added.
	 */
	public void requestUploadFileToKaraoke(int mCmd, int mVolNo, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
		if (checkBusy(1)) {
			return;
		}
		
		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqUploadFilesToKaraoke(mCmd, mVolNo, mUploadFileInfos, mUserData);
        } else {
			showDialog();
		}
	}
	/**
	 * 반주기로 전송
	 * @param mCMD
	 * @param mSendPacket
	 * @param mUserData
	 */
	public void requestToBanjugiServer(int mCMD, IRequestPacket mSendPacket, SocketUserData mUserData) {
		// Server requests also use the socket-type-1 busy check.
		if (checkBusy(1)) {
			return;
		}

		if (_wifiP2pServiceBinder.getNetStatus() >= 3) {
            _wifiP2pServiceBinder.reqToBanjugiServer(mCMD, mSendPacket, mUserData);
        } else {
			showDialog();
		}
	}

	/**
	 * Continues connect attempts from system broadcasts: connectivity, network-state and
	 * Wi-Fi-state actions matter only while GlobalVar holds an "AP" entry, and the hotspot action
	 * only while it holds an "HS" entry; with no stored info every action returns early.
	 */
	private BroadcastReceiver _wifiStateReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			TjLog.d("Wifi reciever Action :" + action);

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // This check runs before the stored entry is read, so a null entry cannot reach
                // the SSID lookups below.
                if(GlobalVar.getInstance().get_banConnInfo() == null || !GlobalVar.getInstance().get_banConnInfo().get_mode().equals("AP"))
                    return;
                TJWifiManager manager = new TJWifiManager(AbsWifiP2pActivity.this);
				// The Wi-Fi NetworkInfo may be null, which the checks below allow for.
				NetworkInfo nInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (nInfo != null)
                        TjLog.d(TAG, nInfo.getDetailedState().toString());
					// Once Wi-Fi is connected to the target SSID the pairing claim is taken; the
					// dialog opens only while _blbanconnectclick is set, so broadcasts outside a
					// user's connect attempt do not open it.
					if (nInfo != null && nInfo.isConnected()) {
                        TjLog.d("wifi connected!");
                        if (manager.isMyWifi(GlobalVar.getInstance().get_banConnInfo().get_ssid())) {
                            //pairing (tcp)
                            if (_pairing.getAndSet(true)) {
                                return;
                            }
                            TjLog.d("wifi paring in network_changed_action");
                            pairingKaraoke(GlobalVar.getInstance().get_banConnInfo().get_identityno());
                            if (!_saveInstanceState) {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing() && _blbanconnectclick) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    _banConnectDialog.showDialog();
                                }
                            } else {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing() && _blbanconnectclick) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 1);
                                    // Deferred like the other paths so onResume shows it.
                                    _banConnectDialog.set_dialogstate(1);
                                }
                            }
                        } else {
                            TjLog.d("wifi changed_action");
                            // Connected to some other network: ask to join the target; if that
                            // fails, clearing the stored info makes later broadcasts return at the
                            // mode check.
                            if(!manager.setWifiEnabled(GlobalVar.getInstance().get_banConnInfo().get_ssid(),"",GlobalVar.getInstance().get_banConnInfo().get_ssidpwd()))
                            {
                                Toast.makeText(AbsWifiP2pActivity.this,"Not found AP, Try again",Toast.LENGTH_LONG).show();
                                // After this a new connectMode call is needed to resume the
                                // attempt.
                                GlobalVar.getInstance().set_banConnInfo(null);
                            }
                        }
					}
				} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) && nInfo != null) {
                    // Network-state changes are only logged.
                    TjLog.d(TAG, "wifi network state :" + nInfo.getDetailedState().toString());
                    nInfo.getDetailedState();
				} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					// Wi-Fi state changes are only logged; 0 is the default when the extra is
					// missing.
					int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    TjLog.d(TAG, "wifi state:" + wifiState);
				}
			} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                if(GlobalVar.getInstance().get_banConnInfo() == null || !GlobalVar.getInstance().get_banConnInfo().get_mode().equals("HS"))
                    return;
                // A missing extra defaults to 14, which is not 13, so such a broadcast never
                // starts pairing.
                int hotSpotState = intent.getIntExtra("wifi_state", 14);

                TjLog.d(TAG, "hotSpotState:" + hotSpotState);
                // 13: hotspot enabled
				if (hotSpotState == 13) {
                    // The watchdog is stopped before the claim check, so its prompt is cancelled
                    // even when pairing was already claimed.
                    stopCheckAPState();
                    if (_pairing.getAndSet(true)) {
                        return;
                    }
                    TJWifiManager manager = new TJWifiManager(AbsWifiP2pActivity.this); //manager Create
                    // Non-null here because of the mode check above.
                    BanConnectInfoData mBanConInfo = GlobalVar.getInstance().get_banConnInfo();
                    // Same three-way split as connectMode's hotspot branch, but here result 1
                    // pairs without asking for confirmation, whatever the power.
                    if(manager.isMyApWifi(mBanConInfo.get_ssid())==0) {
                        if (mBanConInfo.get_apPower() == 0) {
                            pairingKaraoke();
                            WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                            GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                            TjLog.d("WIFI_AP_CHECK_TRUE");
                            TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                            TjLog.d("get_apPower:" + String.valueOf(0));
                            if (!_saveInstanceState) {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                    _banConnectDialog.showDialog();
                                }
                            } else {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                    _banConnectDialog.set_dialogstate(1);
                                }
                            }

                        } else {
                            pairingKaraoke(mBanConInfo.get_identityno(), "HS");
                            WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                            GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                            TjLog.d("WIFI_AP_CHECK_TRUE");
                            TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                            TjLog.d("get_apPower:" + String.valueOf(mBanConInfo.get_apPower()));
                            if (!_saveInstanceState) {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                    _banConnectDialog.showDialog();
                                }
                            } else {
                                if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                    _blbanconnectclick = false;
                                    _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                    _banConnectDialog.set_dialogstate(1);
                                }
                            }
                        }
                    }else if(manager.isMyApWifi(mBanConInfo.get_ssid())==1){
                        pairingKaraoke();
                        WifiConfiguration wifiApConfig = manager.getWifiApConfiguration();
                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", wifiApConfig.SSID, wifiApConfig.preSharedKey, mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                        TjLog.d("WIFI_AP_CHECK_FALSE");
                        TjLog.d("wifiApConfig.SSID:" + wifiApConfig.SSID);
                        TjLog.d("get_apPower:" + String.valueOf(mBanConInfo.get_apPower()));
                        if (!_saveInstanceState) {
                            // Result 1 only opens the dialog while _blbanconnectclick is still
                            // set.
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing() && _blbanconnectclick) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing() && _blbanconnectclick) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, wifiApConfig);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    }else {
                        // Other results store empty SSID and key, and the dialog gets no
                        // configuration.
                        pairingKaraoke(mBanConInfo.get_identityno(), "HS");
                        GlobalVar.getInstance().set_banConnInfo(new BanConnectInfoData("HS", "", "", mBanConInfo.get_identityno(), String.valueOf(mBanConInfo.get_comVer()), String.valueOf(mBanConInfo.get_apPower()), mBanConInfo.get_regdate()));
                        if (!_saveInstanceState) {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, null);
                                _banConnectDialog.showDialog();
                            }
                        } else {
                            if (_banConnectDialog != null && !_banConnectDialog.isShowing()) {
                                _blbanconnectclick = false;
                                _banConnectDialog = new CustomBanConncetDialog(_con, 0, null);
                                _banConnectDialog.set_dialogstate(1);
                            }
                        }
                    }
				}
			}
		}
	};
   /**
    * Called with 2000 when the user answers yes on the not-connected prompt.
    */
   public abstract void refreshAfterComCheck(int mDelayTime);

}
