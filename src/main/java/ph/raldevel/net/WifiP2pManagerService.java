/*
 * Runs as a bound Android service that owns the phone's link to a karaoke unit. That link is made
 * of a Wi-Fi Direct manager thread, a control socket, a data socket, a UDP broadcaster and a
 * listening TCP server for pairing. Clients bind, register listeners through the binder, start
 * either Wi-Fi Direct (connectWifiP2p) or pairing (pairingKaraoke), then send commands with
 * requestToKaraoke. Worker threads report through listener objects that post Messages to Handlers,
 * so handleMsgFromWifiP2p and handleMsgFromSocket run on the handler thread. There they update the
 * shared _comStatus, open or tear down sockets, start or stop the alive-check timer and Wi-Fi
 * lock, and forward results to registered listeners.
 */
package ph.raldevel.net;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.ControlSocketManager;
import kr.tj.modcom.socket.DataSocketManager;
import kr.tj.modcom.socket.ISocketToServiceListener;
import kr.tj.modcom.socket.TCPSocketServer;
import kr.tj.modcom.socket.packet.structs.CaptureList;
import kr.tj.modcom.socket.packet.structs.DeviceConInfo;
import kr.tj.modcom.socket.packet.structs.RecordList;
import kr.tj.modcom.socket.packet.structs.ReqDeviceInfo;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.wifip2p.IWifiToServiceListener;
import kr.tj.modcom.wifip2p.WifiDirectMgrThread;

import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.dialog.ActivityDialog;
import kr.tj.modcom.socket.SocketConstants;

public class WifiP2pManagerService extends Service {
	private static final String TAG = "WifiP2pManagerService";

	public static final int COM_ERR_SOCKET_CONNECT = 0;
	public static final int COM_ERR_SOCKET_RETRY_CONNECT = 1;

	/**
	 * Connection states held in _comStatus; handlers compare them numerically, so anything above
	 * COM_STATUS_WIFI_ON (3) counts as a socket or BANJUGI state and is dropped back to 3 when the
	 * control socket reports certain statuses.
	 */
	public static final int COM_STATUS_UNKNOWN = 0;
	public static final int COM_STATUS_ALL_OFF = 1;
	public static final int COM_STATUS_WIFI_ING = 2;
	public static final int COM_STATUS_WIFI_ON = 3;
	/**
	 * These share the values 2 and 3 with the WIFI constants, so a stored status cannot tell the
	 * two pairs apart.
	 */
	public static final int COM_STATUS_WIFIP2P_ING = 2;
	public static final int COM_STATUS_WIFIP2P_ON = 3;
	public static final int COM_STATUS_SOCKET_ING = 4;
	public static final int COM_STATUS_SOCKET_ON = 5;
	public static final int COM_STATUS_BANJUGI_ING = 6;
	public static final int COM_STATUS_BANJUGI_ON = 7;

	public static final String WIFIP2PMANAGERSERVICEBINDER_KEY = "BINDER_KEY_0";

	/**
	 * These values are sent as the second argument of a kind-3 listener callback when the control
	 * socket reports message 110 with one of the close codes handled in handleMsgFromSocket.
	 */
	public static final int TOACTIVITY_MSG_WIFIP2P_NORMAL_DISCONECTED = 0;

	public static final int TOACTIVITY_MSG_WIFIP2P_CLOSED_REQ_ANOTHER_DEVICE = 1;

	//어플이 없다.
	public static final int TOACTIVITY_MSG_WIFIP2P_CLOSED_UNAVAILABLE_APP = 2;

	//디바이스 자체사용불가능
	public static final int TOACTIVITY_MSG_WIFIP2P_CLOSED_UNAVAILABLE_DEVICE = 3;

	public static final int TOACTIVITY_MSG_WIFIP2P_CLOSED_RESTART = 6;

	public static final int TOACTIVITY_MSG_WIFIP2P_SOCKET_STATUS_NORMAL_CLOSE_PROGRAM_UPDATE_RESTART = 7;

	/**
	 * Only request kind accepted by requestToWifiDirectMgrThread; other values are ignored.
	 */
	public static final int REQ_MSG_SELECTED_WIFIP2P_DEVICE = 0;
	public static final String BUNDLE_KEY_DILALOG_STATE = "DIALOG_STATE";

	/**
	 * Bundle key under which OpenDialog passes the discovered device names to ActivityDialog.
	 */
	public static final String BUNDLE_KEY_DEVICENAME = "DEVICENAME";


	/**
	 * Current connection state, one of the COM_STATUS values; read by clients through the binder
	 * and pushed to listeners as kind-0 callbacks.
	 */
	private int _comStatus;
	private WifiDirectMgrThread _wifiMgr = null;
	private ControlSocketManager _controlSocketMgr = null;
	private DataSocketManager _dataSocketMgr = null;
	/**
	 * Separate DataSocketManager used only for the UDP broadcast of this device's connection info;
	 * its target is set when the pairing server reports sub-code 0.
	 */
	private DataSocketManager _udpSocketMgr = null;
	/**
	 * Pairing server; replaced on each pairingKaraoke call and cleared by closeListeningSocket.
	 */
	private TCPSocketServer _listeningServer = null;

	private WifiP2pManagerServiceBinder _binder = null;
	/**
	 * Listeners kept in registration order; order matters because targeted callbacks go only to
	 * the last entry.
	 */
	private ArrayList<IWifiP2pManagerToActivityListener> _callBackToActivitys = new ArrayList<>();

	/**
	 * Each handler forwards to handleMsgFromWifiP2p or handleMsgFromSocket with a fixed socket
	 * type (0 control, 1 data, 2 server), moving worker-thread callbacks onto the thread whose
	 * looper the handlers were bound to.
	 */
	ServiceHandlerFromWifiP2p _handler;
	ServiceHandlerFromSocket _handlerFromCtrlSocket;
	ServiceHandlerFromSocket _handlerFromDataSocket;
	ServiceHandlerFromSocket _handlerFromServerSocket;

	/**
	 * Counts connectWifiP2p attempts on the current manager thread: set to 1 on creation, raised
	 * on each retry, reset to 0 by closeWifiMgr; event 9 uses it to decide whether to give up.
	 */
	private int _wifiRetryCnt = 0;

	private WifiManager.WifiLock _wifiLock;

	/**
	 * Serial number put into each UDP broadcast; empty until pairingKaraoke(serialno, ...) sets
	 * it.
	 */
	private String _serialno = "";

	/**
	 * Pairing mode; only "HS" changes behaviour (hotspot address and server options), any other
	 * value takes the default path.
	 */
	private String _comMode = "AP";

	/**
	 * Handler driving the alive check; non-null only while the timer runs.
	 */
	private Handler _timerHandler = null;

	private CountDownTimer _sendUdpPacketTimer;

	/**
	 * Handlers are built in the constructor, so they bind to the looper of the thread that
	 * instantiates the service, which for an Android service is the main thread.
	 */
	public WifiP2pManagerService(){
		_handler = new ServiceHandlerFromWifiP2p(this);
		_handlerFromCtrlSocket = new ServiceHandlerFromSocket(this);
		_handlerFromDataSocket = new ServiceHandlerFromSocket(this, 1);
		_handlerFromServerSocket = new ServiceHandlerFromSocket(this, 2);
	}

	@Override
	public void onCreate() {
		// Listeners from an earlier lifetime are dropped; only the control and data managers get a
		// service listener, the UDP manager gets none.
		_callBackToActivitys.clear();
		_controlSocketMgr = new ControlSocketManager();
		_controlSocketMgr.setServiceListener(new SocketToServiceListener());
		_dataSocketMgr = new DataSocketManager();
		_dataSocketMgr.setServiceListener(new SocketToServiceListener());

		_udpSocketMgr = new DataSocketManager();
		_binder = new WifiP2pManagerServiceBinder();

		_comStatus = COM_STATUS_ALL_OFF;

		// Broadcasts this device's connection info over UDP while waiting for the karaoke to connect
		_sendUdpPacketTimer = new CountDownTimer(3500, 1000){

			@Override
			public void onFinish() {
				TjLog.d(TAG, "finish udp sending!!");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks about once a second over the 3.5 second window, and each tick recreates
				// the UDP socket before sending. In "HS" mode the advertised IP comes from a
				// system property with TJWifiManager.HOTSPOT_IP as fallback, otherwise from the
				// current Wi-Fi address; the port is always SocketConstants.SERVER_PORT.
				TjLog.d(TAG, "send udp!!"+ millisUntilFinished);
				_udpSocketMgr.createSocket();
				if(_comMode.equals("HS")) {
					_udpSocketMgr.BroadCastData(2000, new DeviceConInfo(_serialno, System.getProperty("tj.hotspot.ip", TJWifiManager.HOTSPOT_IP), SocketConstants.SERVER_PORT));
				} else {
					TJWifiManager mw = new TJWifiManager(WifiP2pManagerService.this);
					_udpSocketMgr.BroadCastData(2000, new DeviceConInfo(_serialno, mw.getIPAddress(), SocketConstants.SERVER_PORT));
				}
			}};

		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	@Override
	public void onDestroy() {
		TjLog.d(TAG, "WifiP2pService Destroy");
		// Teardown order: sockets first, then the pending UDP broadcast, the Wi-Fi Direct thread,
		// the pairing server and finally the alive timer, which also releases the Wi-Fi lock.
		_controlSocketMgr.disconnect(true);
		_dataSocketMgr.disconnect();
		if(_sendUdpPacketTimer != null)
			_sendUdpPacketTimer.cancel();
		_udpSocketMgr.disconnect();
		closeWifiMgr();
		closeListeningSocket();
		stopAliveChecktimer();
		super.onDestroy();
	}

	/**
	 * Binder returned from onBind; its methods run on the caller's thread and change service
	 * fields directly, without the handler hop used for worker callbacks.
	 */
	public class WifiP2pManagerServiceBinder extends Binder {
		private static final String TAG = "WifiP2pManagerServiceBinder";

		public WifiP2pManagerServiceBinder(){
		}

		/**
		 * The first call creates and starts a WifiDirectMgrThread with _wifiRetryCnt = 1; a call
		 * while that thread still exists counts as a retry, raising the counter and asking the
		 * running thread to change status instead of creating another. Listeners see
		 * COM_STATUS_WIFI_ING before either path.
		 */
		public void connectWifiP2p () {
			TjLog.d(TAG, "connect");
			_comStatus = COM_STATUS_WIFI_ING;
			eachCallBackToActivityD(0, _comStatus);	
			
			if(_wifiMgr == null) {
				_wifiRetryCnt = 1;
				_wifiMgr = new WifiDirectMgrThread(WifiP2pManagerService.this);
				_wifiMgr.setServiceListener(new WifiToServiceListener());
				_wifiMgr.start();
			} else {
				_wifiRetryCnt++;
				_wifiMgr.setStatus(101);
			}
		}	
		
		/**
		 * Same as the no-argument form, but a new thread gets a one-element SSID list built from
		 * item; on a retry item is not passed to the running thread.
		 */
		public void connectWifiP2p (String item) {
			TjLog.d(TAG, "connect");
			_comStatus = COM_STATUS_WIFI_ING;
			eachCallBackToActivityD(0, _comStatus);	
			
			if(_wifiMgr == null) {
				_wifiRetryCnt = 1;
				ArrayList<String> ssidList =  new ArrayList<>();
				ssidList.add(item);
				_wifiMgr = new WifiDirectMgrThread(WifiP2pManagerService.this, ssidList, 1);
				_wifiMgr.setServiceListener(new WifiToServiceListener());
				_wifiMgr.start();
			} else {
				_wifiRetryCnt++;
				_wifiMgr.setStatus(101);
			}
		}		

		/**
		 * Discards any previous pairing server before starting a new one; exceptions are caught
		 * and ignored, so a failure leaves only the WIFI_ING status already sent.
		 */
		public void pairingKaraoke () {
			try {
				_comStatus = COM_STATUS_WIFI_ING;
				eachCallBackToActivityD(0, _comStatus);
                if(_listeningServer != null) {
                    _listeningServer.disconnect();
                    _listeningServer = null;
                }
                _listeningServer = new TCPSocketServer(new SocketToServiceListener(), true, 60000);
                _listeningServer.start();
            } catch(Exception e) {
			}
		}

		public void pairingKaraoke (String serialno) {
			pairingKaraoke(serialno, "AP");
		}

		/**
		 * Stores serialno and mode for the UDP broadcast, then restarts the pairing server; "HS"
		 * passes explicit constructor options, other modes use the default constructor. When the
		 * server reports sub-code 0 under message 109, handleMsgFromSocket starts the broadcast.
		 */
		public void pairingKaraoke (String serialno, String mode) {
			try {
				_comStatus = COM_STATUS_WIFI_ING;
				eachCallBackToActivityD(0, _comStatus);
				_serialno = serialno;
				_comMode = mode;

				if(_listeningServer != null) {
					_listeningServer.disconnect();
					_listeningServer = null;
				}

				if(_comMode.equals("HS")) {
					_listeningServer = new TCPSocketServer(new SocketToServiceListener(), false, 60000);
				} else {
					_listeningServer = new TCPSocketServer(new SocketToServiceListener());
				}
				_listeningServer.start();
			} catch(Exception e) {
			}
		}

		/**
		 * Resets status and stops Wi-Fi Direct without notifying listeners.
		 */
		public void closeWifiP2p () {
			_comStatus = COM_STATUS_ALL_OFF;
			closeWifiMgr();
		}

		/**
		 * As above, then notifies every listener with kind 1 and reason 12 or 15 depending on
		 * mdial.
		 */
		public void closeWifiP2p (boolean mdial) {
			_comStatus = COM_STATUS_ALL_OFF;

			closeWifiMgr();
			if(mdial) {
				eachCallBackToActivityD(1, 12);
			} else {
				eachCallBackToActivityD(1, 15);
			}
		}
		
		/**
		 * Stops pairing and both sockets without any listener callback; the control socket is
		 * disconnected with true, the data socket with the no-argument form.
		 */
		public void closeWifiPairing () {
			_comStatus = COM_STATUS_ALL_OFF;
			closeListeningSocket();
			_controlSocketMgr.disconnect(true);
			_dataSocketMgr.disconnect();
		}

		/**
		 * Like closeWifiPairing(), but sends kind 1, reason 12 first when mdial is true.
		 */
		public void closeWifiPairing (boolean mdial) {
			TjLog.d(TAG, "closeWifiPairing : " + mdial);
			_comStatus = COM_STATUS_ALL_OFF;
			closeListeningSocket();
			if(mdial) {
				eachCallBackToActivityD(1, 12);
			}
			_controlSocketMgr.disconnect(true);
			_dataSocketMgr.disconnect();
		}

		public void disconnectWifiP2p () {
			if(_wifiMgr != null)
				_wifiMgr.disconnect();
		}

		/**
		 * Reconnects the control socket using the address last set through setSocketInfo by the
		 * Wi-Fi Direct or pairing path.
		 */
		public void reconCtrlSocket () {
			_comStatus = COM_STATUS_SOCKET_ING;
			eachCallBackToActivityD(0, _comStatus);
			_controlSocketMgr.createSocket();
			_controlSocketMgr.connect(0);
		}

		public void cancelFileThread () {
			_dataSocketMgr.cancelFileThread();
		}
		
		/**
		 * Socket type 0 is control and 1 is data; any other value reports not busy.
		 */
		public boolean isBusy(int socketType) {
			if(socketType == 0) {
				return _controlSocketMgr.isBusy();
			} else if(socketType == 1) {
				return _dataSocketMgr.isBusy();				
			}
			return false;	
		}
		
		/**
		 * Control requests are written to the existing control connection; data requests first
		 * call createSocket on the data manager, whose address was set alongside the control link.
		 * Other socket types are ignored, and the overloads below follow the same routing.
		 */
		public void requestToKaraoke(int socketType, int cmd, SocketUserData bData) {
			if(socketType == 0) {
				_controlSocketMgr.writeCMDToStream(cmd, bData);
			} else if(socketType == 1) {
				_dataSocketMgr.createSocket();
				_dataSocketMgr.writeCMDToStream(cmd, bData);				
			}
		}
		
		public void requestToKaraoke(int socketType, int cmd, int comCode, SocketUserData bData) {
			if(socketType == 0) {
				_controlSocketMgr.writeCMDToStream(cmd, comCode, bData);
			} else if(socketType == 1) {
				_dataSocketMgr.createSocket();
				_dataSocketMgr.writeCMDToStream(cmd, comCode, bData);				
			}
		}

		public void requestToKaraoke(int socketType, int cmd, byte bodyType, int dataCode, SocketUserData bData) {
			if(socketType == 0) {
				_controlSocketMgr.writeCMDToStream(cmd, bodyType, dataCode, bData);
			} else if(socketType == 1) {
				_dataSocketMgr.createSocket();
				_dataSocketMgr.writeCMDToStream(cmd, bodyType, dataCode, bData);
			}
		}
		
		/**
		 * The data path inserts an extra (byte) 0x01 argument that the control path does not pass.
		 */
		public void requestToKaraoke(int socketType, int cmd, byte type, byte bodyType, int dataCode, SocketUserData bData) {
			if(socketType == 0) {
				_controlSocketMgr.writeCMDToStream(cmd, type, bodyType, dataCode, bData);
			} else if(socketType == 1) {
				_dataSocketMgr.createSocket();
				_dataSocketMgr.writeCMDToStream(cmd, (byte) 0x01, type, bodyType, dataCode, bData);
			}
		}
		
		public void requestToKaraoke(int socketType, int cmd, IRequestPacket body, SocketUserData bData) {
			if(socketType == 0) {
				_controlSocketMgr.writeCMDToStream(cmd, body, bData);
			} else if(socketType == 1) {
				_dataSocketMgr.createSocket();
				_dataSocketMgr.writeCMDToStream(cmd, body, bData);				
			}
		}
		
		public void reqToBanjugiServer(int port, IRequestPacket body, SocketUserData bData) {
			
		}
		
		/**
		 * Fixed command 6100 over the data socket; the capture variant below uses 6400 the same
		 * way.
		 */
		public void reqRecFilesToKaraoke(RecordList body, SocketUserData bData) {
			_dataSocketMgr.createSocket();
			_dataSocketMgr.writeCMDToStream(6100, body, bData);
		}	
		
		public void reqCaptureFilesToKaraoke(CaptureList body, SocketUserData bData) {
			_dataSocketMgr.createSocket();
			_dataSocketMgr.writeCMDToStream(6400, body, bData);
		}
				
		/**
		 * The two upload variants pick different data-manager writers; the second also passes
		 * voldID.
		 */
		public void reqUploadFilesToKaraoke(int cmd, List<UploadFileInfo> ufList, SocketUserData bData) {
			_dataSocketMgr.createSocket();
			_dataSocketMgr.writeUploadFileToStream(cmd, ufList, bData);
		}
		
		public void reqUploadFilesToKaraoke(int cmd, int voldID, List<UploadFileInfo> ufList, SocketUserData bData) {
			_dataSocketMgr.createSocket();
			_dataSocketMgr.writeUploadVolFileToStream(cmd, voldID, ufList, bData);
		}
				
		public int getNetStatus() {
			return _comStatus;
		}
		
		/**
		 * Overrides the status from outside and notifies every listener with kind 0.
		 */
		public void setNetStatus(int status) {
			_comStatus = status;
			eachCallBackToActivityD(0, _comStatus);			
		}

		/**
		 * Duplicates, as judged by contains, are ignored, so one listener is not called twice per
		 * broadcast.
		 */
		public void registerCallBack(IWifiP2pManagerToActivityListener callback) {
			if(!_callBackToActivitys.contains(callback))
				_callBackToActivitys.add(callback);
		}
		
		/**
		 * A listener that was never registered leaves the list unchanged.
		 */
		public void unregisterCallBack(IWifiP2pManagerToActivityListener callback) {
			_callBackToActivitys.remove(callback);	
		}
		
		/**
		 * Forwards the choice made in the device picker to the running manager thread; dropped
		 * when no thread exists.
		 */
		public void requestToWifiDirectMgrThread(int reqInt, String arg) {
			if(reqInt == REQ_MSG_SELECTED_WIFIP2P_DEVICE) {
				if(_wifiMgr != null) {
					_wifiMgr.selectDevice(arg);
				}
			}
		}
		
	}

	/**
	 * With sendType false this behaves like the two-argument form; the true branch is used by
	 * control status 0.
	 */
	private void eachCallBackToActivityD(boolean sendType, int msg, Object arg2) {
		if(sendType) {
			// Only the most recently registered listener gets the message
			if(!_callBackToActivitys.isEmpty()) {
				IWifiP2pManagerToActivityListener activitiesCallback = _callBackToActivitys.get(_callBackToActivitys.size()-1);
				activitiesCallback.callBackFromService(msg, arg2);
			}
		} else {
			for(IWifiP2pManagerToActivityListener activitiesCallback : _callBackToActivitys) {
				activitiesCallback.callBackFromService(msg, arg2);
			}
		}
	}

	/**
	 * Broadcast to every listener; the first argument is a message kind used here as 0 with a
	 * COM_STATUS value, 1 with a close reason, 3 with a TOACTIVITY constant, and 2 or 4 with event
	 * values.
	 */
	private void eachCallBackToActivityD(int msg, Object arg2) {
		for(IWifiP2pManagerToActivityListener activitiesCallback : _callBackToActivitys) {
			activitiesCallback.callBackFromService(msg, arg2);
		}
	}

	/**
	 * Socket results go through callBackFromSocket, separate from the service-event callback, with
	 * the original message type as msg.
	 */
	private void eachCallBackToActivity(int msg, AbsSocketClientManager.CallBackData arg2) {
		for(IWifiP2pManagerToActivityListener activitiesCallback : _callBackToActivitys) {
			activitiesCallback.callBackFromSocket(msg, arg2);
		}
	}

	/**
	 * Called from the manager thread; re-posts the event to _handler with msgType as what and the
	 * payload as obj, so handleMsgFromWifiP2p runs on the handler thread.
	 */
	public class WifiToServiceListener implements IWifiToServiceListener {
		@Override
		public void onCallback(int msgType, Object arg2) {
			Message hMsg = _handler.obtainMessage(msgType);
			hMsg.obj = arg2;
			_handler.sendMessage(hMsg);
		}
	}

	/**
	 * Routes by socket type to one of three handlers; unknown types are dropped.
	 */
	public class SocketToServiceListener implements ISocketToServiceListener {
		@Override
		public void onCallback(int socketType, int msgType, Object arg2) {
			if(socketType == 0) {
				Message hMsg = _handlerFromCtrlSocket.obtainMessage(msgType);
				hMsg.obj = arg2;
				_handlerFromCtrlSocket.sendMessage(hMsg);
			} else if (socketType == 1) {
				Message hMsg = _handlerFromDataSocket.obtainMessage(msgType);
				hMsg.obj = arg2;
				_handlerFromDataSocket.sendMessage(hMsg);
			} else if (socketType == 2) {
				Message hMsg = _handlerFromServerSocket.obtainMessage(msgType);
				hMsg.obj = arg2;
				_handlerFromServerSocket.sendMessage(hMsg);
			}
		}
	}

	/**
	 * The static handler classes hold an explicit service reference and delegate every message
	 * back to it.
	 */
	private static class ServiceHandlerFromWifiP2p extends Handler {

		WifiP2pManagerService _service = null;

		public ServiceHandlerFromWifiP2p(WifiP2pManagerService service){
			_service = service;
		}
		@Override
		public void handleMessage(Message msg) {
			_service.handleMsgFromWifiP2p(msg);
		}
	}

	private static class ServiceHandlerFromSocket extends Handler {

		WifiP2pManagerService _service = null;
		private int _socketType;

		public ServiceHandlerFromSocket(WifiP2pManagerService service){
			this(service, 0);
		}
		public ServiceHandlerFromSocket(WifiP2pManagerService service, int mSocketType){
			_service = service;
			_socketType = mSocketType;
		}
		@Override
		public void handleMessage(Message msg) {
			_service.handleMsgFromSocket(_socketType, msg);
		}
	}

	/**
	 * Shows the device picker by firing a one-shot PendingIntent for ActivityDialog that carries
	 * the discovered device names; an empty list is passed as is. Send failures are only printed.
	 */
	private void OpenDialog(ArrayList<WifiP2pDevice> list){
		ArrayList<CharSequence> temp = new ArrayList<>();

		for(WifiP2pDevice device: list){
			temp.add(device.deviceName);
		}

		Bundle mBundle = new Bundle();
		mBundle.putCharSequenceArrayList(BUNDLE_KEY_DEVICENAME, temp);

		Intent intent = new Intent(getBaseContext(), ActivityDialog.class);
		intent.putExtras(mBundle);

		PendingIntent sender = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

		try {
			sender.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts the My_Dialog_dismiss action with DISSMISS set to true; event 7 sends it before
	 * tearing down Wi-Fi Direct.
	 */
	private void sendBroadcastForDialog(){
		Intent intent = new Intent("My_Dialog_dismiss");
		intent.putExtra("DISSMISS", true);
		sendBroadcast(intent);
	}

	/**
	 * Events from WifiDirectMgrThread. Each teardown case sets COM_STATUS_ALL_OFF and reports the
	 * raw event code to listeners as kind 1; codes 0, 2 and 10 also drop both sockets, while codes
	 * 4, 5, 8, 18 and 19 leave them.
	 */
	private void handleMsgFromWifiP2p (Message msg) {
		int protocol = msg.what;
		TjLog.d(TAG, "wifiP2p Type:" + protocol);
		switch(protocol) {
			case 0:
			case 2:
			case 10:
				_comStatus = COM_STATUS_ALL_OFF;
				_controlSocketMgr.disconnect();
				_dataSocketMgr.disconnect();
				closeWifiMgr();
				eachCallBackToActivityD(1, protocol);
				break;
			case 4:
			case 5:
			case 8:
			case 18:
			case 19:
				_comStatus = COM_STATUS_ALL_OFF;
				closeWifiMgr();
				eachCallBackToActivityD(1, protocol);
				break;
			case 3:
				_comStatus = COM_STATUS_SOCKET_ING;
				eachCallBackToActivityD(0, _comStatus);
				// Event 3 carries a WifiDirectInfo: the own device address is stored globally for
				// later device-info requests, and the control socket connects to the group owner.
				// The data socket is only aimed at the same host and opens later, when a data
				// request calls createSocket.
				WifiDirectMgrThread.WifiDirectInfo wdInfo = (WifiDirectMgrThread.WifiDirectInfo)msg.obj;
				WifiP2pDevice device = wdInfo.getnMyDevice();
				GlobalVar.getInstance().set_wifiMac(device.deviceAddress);
				WifiP2pInfo info = wdInfo.getnConnInfo();
				_controlSocketMgr.setSocketInfo(1, info.groupOwnerAddress.getHostAddress(), SocketConstants.SERVER_CONTROL_SOCKET_PORT);
				_controlSocketMgr.createSocket();
				_controlSocketMgr.connect(0);
				_dataSocketMgr.setSocketInfo(1, info.groupOwnerAddress.getHostAddress(), SocketConstants.SERVER_DATA_SOCKET_PORT);
				break;
			case 6:
				eachCallBackToActivityD(4, protocol);
				break;
			case 100:
				// Event 100 carries the discovered peers; listeners are told first, then the
				// picker opens.
				ArrayList<WifiP2pDevice> dList = (ArrayList<WifiP2pDevice>)msg.obj;
				eachCallBackToActivityD(4, protocol);
				OpenDialog(dList);
				break;
			case 7:
				sendBroadcastForDialog();
				_comStatus = COM_STATUS_ALL_OFF;	
				closeWifiMgr();				
				eachCallBackToActivityD(1, msg.what);
				break;
			// On the first attempt (_wifiRetryCnt 1) listeners get 9 and the thread is kept for a
			// retry; from the second attempt on they get 91 and the thread is closed, which resets
			// the counter.
			case 9:
				_comStatus = COM_STATUS_ALL_OFF;
				if(_wifiRetryCnt > 1) {
					eachCallBackToActivityD(1, 91);
					closeWifiMgr();
				} else {
					eachCallBackToActivityD(1, msg.what);
				}
				break;
			case 11:
				closeWifiMgr();
				break;
				
			default:
				break;
		}
	}

	/**
	 * For control sockets, what 101 carries a status code and 110 a close code, and any other
	 * message is a reply that also resets the alive counter.
	 */
	private void handleMsgFromSocket (int socketType, Message msg) {
		if(socketType == 0) {
			int protocol = msg.what;
			if(protocol == 101) {
				int statusCode = (int) msg.obj;
				switch(statusCode) {
					case 0:
						// Runs only when a socket or BANJUGI state is active: at
						// COM_STATUS_BANJUGI_ON (7), for example, status falls to
						// COM_STATUS_WIFI_ON (3) and only the newest listener is told. The data
						// socket drops and the alive timer stops while the Wi-Fi lock stays held.
						// After a one second pause on this thread, a device-info request (command
						// 3000) goes out if the control socket is idle.
						if(_comStatus > COM_STATUS_WIFI_ON) {
							_comStatus = COM_STATUS_WIFI_ON;
							eachCallBackToActivityD(true, 0, _comStatus);
							_dataSocketMgr.disconnect();
							stopAliveChecktimer(false);
							try {
								Thread.sleep(1000);
								if(!_controlSocketMgr.isBusy()) {
									ReqDeviceInfo deviceInfo = new ReqDeviceInfo(NetworkUtil.getPhonNumber(this), GlobalVar.getInstance().get_wifiMac());
									_controlSocketMgr.writeCMDToStream(3000, deviceInfo, new SocketUserData(3000));
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						break;
					case 1:
						// Status 1 moves to BANJUGI_ING and takes the Wi-Fi lock, which also
						// starts the alive timer when GlobalVar holds connection info.
						_comStatus = COM_STATUS_BANJUGI_ING;
						enableLock();
						eachCallBackToActivityD(0, _comStatus);
						break;
					case 2:
						// Lowers the status without a status callback and reports kind 2 with
						// value 0; stopping the timer here also releases the lock.
						if(_comStatus > COM_STATUS_WIFI_ON) {
							_comStatus = COM_STATUS_WIFI_ON;
						}
						eachCallBackToActivityD(2, 0);
						stopAliveChecktimer();
						break;
					case 3:
						TjLog.d(TAG, "normal close");
						_comStatus = COM_STATUS_ALL_OFF;
						// Wi-Fi Direct is torn down only when the stored connection mode is "WD";
						// the same check guards the close cases below, and other modes keep the
						// Wi-Fi link up.
						if(GlobalVar.getInstance().get_banConnInfo() != null
								&& GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(1, 13);
						_dataSocketMgr.disconnect();
						stopAliveChecktimer();
						break;
					case 4:
						eachCallBackToActivityD(2, 1);
						stopAliveChecktimer();
						break;
					// Status 5 reaches BANJUGI_ON; enableLock keeps an existing lock, but it does
					// restart the alive timer.
					case 5:
						enableLock();
						_comStatus = COM_STATUS_BANJUGI_ON;
						eachCallBackToActivityD(0, _comStatus);
						break;
					case 6:
						TjLog.d(TAG, "other close");
						_comStatus = COM_STATUS_ALL_OFF;
						if(GlobalVar.getInstance().get_banConnInfo() != null
								&& GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(1, 14);
						_dataSocketMgr.disconnect();
						stopAliveChecktimer();
						break;
					case 7:
						TjLog.d(TAG, "UNKNOWN_ERR");
						// Same recovery as status 0, but every listener gets the status update,
						// and the data socket and timer are stopped even when no socket state was
						// active.
						if(_comStatus > COM_STATUS_WIFI_ON) {
							_comStatus = COM_STATUS_WIFI_ON;
							eachCallBackToActivityD(0, _comStatus);
							try {
								Thread.sleep(1000);
								if(!_controlSocketMgr.isBusy()) {
									ReqDeviceInfo deviceInfo = new ReqDeviceInfo(NetworkUtil.getPhonNumber(this), GlobalVar.getInstance().get_wifiMac());
									_controlSocketMgr.writeCMDToStream(3000, deviceInfo, new SocketUserData(3000));
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						_dataSocketMgr.disconnect();
						stopAliveChecktimer(false);
						break;
					case 31:
						TjLog.d(TAG, "unavailable app close");
						_comStatus = COM_STATUS_ALL_OFF;
						if(GlobalVar.getInstance().get_banConnInfo() != null
								&& GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(1, 16);
						stopAliveChecktimer();
						break;
					case 32:
						TjLog.d(TAG, "unavailable device close");
						_comStatus = COM_STATUS_ALL_OFF;
						if(GlobalVar.getInstance().get_banConnInfo() != null
								&& GlobalVar.getInstance().get_banConnInfo().get_mode().equals("WD")) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(1, 17);
						stopAliveChecktimer();
						break;
					// Status 38 is the value the alive timer posts when it gives up (see
					// startAliveCheckTimer); here it only drops the control socket.
					case 38:
						TjLog.d(TAG, "SOCKET_STATUS_ALIVE_TIME_OUT");
						_controlSocketMgr.disconnect();
						break;
					default:
						break;
				}
			} else if(protocol == 110) {
				// Every close code sets ALL_OFF. Codes 31, 32, 35, 37 and 39 also close Wi-Fi
				// Direct when connection info exists, send a kind-3 reason and stop the timer;
				// other codes send nothing.
				int closeCode = (int) msg.obj;
				_comStatus = COM_STATUS_ALL_OFF;
				TjLog.d(TAG, "SOCKET_STATUS_NORMAL_CLOSE:" + closeCode);
				switch(closeCode) {
					case 31:
						if(GlobalVar.getInstance().get_banConnInfo() != null) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(3, TOACTIVITY_MSG_WIFIP2P_CLOSED_UNAVAILABLE_APP);
						stopAliveChecktimer();
						break;
					case 32:
						if(GlobalVar.getInstance().get_banConnInfo() != null) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(3, TOACTIVITY_MSG_WIFIP2P_CLOSED_UNAVAILABLE_DEVICE);
						stopAliveChecktimer();
						break;
					case 35:
						if(GlobalVar.getInstance().get_banConnInfo() != null) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(3, TOACTIVITY_MSG_WIFIP2P_CLOSED_RESTART);
						stopAliveChecktimer();
						break;
					case 37:
						if(GlobalVar.getInstance().get_banConnInfo() != null) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(3, TOACTIVITY_MSG_WIFIP2P_CLOSED_REQ_ANOTHER_DEVICE);
						stopAliveChecktimer();
						break;
					case 39:
						if(GlobalVar.getInstance().get_banConnInfo() != null) {
							closeWifiMgr();
						}
						eachCallBackToActivityD(3, TOACTIVITY_MSG_WIFIP2P_SOCKET_STATUS_NORMAL_CLOSE_PROGRAM_UPDATE_RESTART);
						stopAliveChecktimer();
						break;
				}
			} else {
				// Any other control message counts as traffic and resets the alive counter before
				// being forwarded.
				_aliveChk = 0;
				if(msg.obj instanceof AbsSocketClientManager.CallBackData) {
					eachCallBackToActivity(msg.what, (AbsSocketClientManager.CallBackData)msg.obj);
				}
			}

		} else if (socketType == 1) {
			// Data-socket traffic also resets the alive counter.
			_aliveChk = 0;
			if(msg.obj instanceof AbsSocketClientManager.CallBackData) {
				eachCallBackToActivity(msg.what, (AbsSocketClientManager.CallBackData)msg.obj);
			}
		} else if (socketType == 2) {
			int protocol = msg.what;
			switch(protocol) {
				case 109:
					// Sub-code 0 (logged as listening) sets the UDP target and starts the
					// broadcast timer. The target is the hotspot broadcast address in "HS" mode or
					// the current network's broadcast address otherwise, on
					// SocketConstants.BROADCAST_PORT. Sub-codes 1 and 2 stop broadcasting and
					// report kind 1, reason 4.
					int pairingPro = (int)msg.obj;
					TjLog.d(TAG, "msgType_pairing subCode :" + pairingPro);
					switch(pairingPro) {
						case 1:
						case 2:
							if(_sendUdpPacketTimer != null)
								_sendUdpPacketTimer.cancel();
							_comStatus = COM_STATUS_ALL_OFF;
							eachCallBackToActivityD(1, 4);
							break;
						case 0:
							TjLog.d(TAG, "Server listen");
							if(_comMode.equals("HS")) {
								_udpSocketMgr.setSocketInfo(0,  System.getProperty("tj.hotspot.broadcast", TJWifiManager.BROADCAST_IP), SocketConstants.BROADCAST_PORT);
							} else {
								TJWifiManager mw = new TJWifiManager(this);
								_udpSocketMgr.setSocketInfo(0,  mw.getBroadcastAddress().getHostAddress(), SocketConstants.BROADCAST_PORT);
							}

							if(_sendUdpPacketTimer != null)
								_sendUdpPacketTimer.start();
							break;
						case 3:
							TjLog.d(TAG, "Server listen only");
							break;
					}
					break;

				case 102:
					// Message 102 stops the broadcast first. Only a body of type 1 is read as
					// DeviceConInfo: its address and port feed the control socket, and the data
					// socket reuses the IP with the fixed data port.
					if(_sendUdpPacketTimer != null)
						_sendUdpPacketTimer.cancel();
					AbsSocketClientManager.CallBackData data = (AbsSocketClientManager.CallBackData) msg.obj;
					if(data.get_bodytype() == 1) {
						_comStatus = COM_STATUS_SOCKET_ING;
						eachCallBackToActivityD(0, _comStatus);
						DeviceConInfo devcon = (DeviceConInfo)data.get_data();
						TjLog.d(TAG, devcon.get_ip() + ":" + devcon.get_port());
						_controlSocketMgr.setSocketInfo(1, devcon.get_ip(), devcon.get_port());
						_controlSocketMgr.createSocket();
						_controlSocketMgr.connect(0);
						_dataSocketMgr.setSocketInfo(1, devcon.get_ip(), SocketConstants.SERVER_DATA_SOCKET_PORT);
					}
					break;

				default:
					if(msg.obj instanceof AbsSocketClientManager.CallBackData) {
						eachCallBackToActivity(msg.what, (AbsSocketClientManager.CallBackData)msg.obj);
					}
					break;
			}
		}
	}

	/**
	 * Does nothing when no thread exists; otherwise ends the connection and clears both the thread
	 * and the retry counter, so the next connectWifiP2p starts fresh.
	 */
	private void closeWifiMgr() {
		if(_wifiMgr != null) {
			_wifiRetryCnt = 0;
			_wifiMgr.endConnection();
			_wifiMgr = null;
		}
	}

	/**
	 * Does nothing when no server exists.
	 */
	private void closeListeningSocket() {
		if(_listeningServer != null) {
			_listeningServer.disconnect();
			_listeningServer = null;
		}
	}

	/**
	 * Intervals without traffic since the last reset; raised by the alive timer, zeroed by control
	 * or data traffic and by stopAliveChecktimer().
	 */
	private int _aliveChk = 0;

	// Checks every 10 seconds; after 5 checks without traffic the control socket is treated as timed out
	private void startAliveCheckTimer() {
		// Pending checks on the old handler are removed before a new handler replaces it. Trace:
		// checks at 10 to 50 seconds raise the counter from 0 to 5. The check at 60 seconds finds
		// 5, passes its own message (what 101, obj 38) to handleMsgFromSocket as a control status,
		// and schedules no further check. Any traffic in between resets the count.
		if(_timerHandler != null) {
			_timerHandler.removeMessages(101);
		}
		// Binds to the calling thread's looper; callers reach this through enableLock from the
		// socket handlers.
		_timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(_aliveChk >= 5) {
					TjLog.d(TAG, "alive false");
					handleMsgFromSocket(0, msg);
				} else {
					TjLog.d(TAG, "alive true");
					_aliveChk++;
					Message timePro = _timerHandler.obtainMessage(101);
					timePro.obj = 38;
					_timerHandler.sendMessageDelayed(timePro, 10000L);
				}
			}
		};
		Message msg = _timerHandler.obtainMessage(101);
		msg.obj = 38;
		_timerHandler.sendMessageDelayed(msg, 10000L);
	}

	/**
	 * Full stop: zeroes the counter, releases the Wi-Fi lock and cancels pending checks.
	 */
	private void stopAliveChecktimer() {
		_aliveChk = 0;
		stopAliveChecktimer(true);
	}

	/**
	 * With lock false the Wi-Fi lock stays held and the counter is kept, so a later restart
	 * continues from the old count.
	 */
	private void stopAliveChecktimer(boolean lock) {
		if(lock) {
			releaseLock();
		}
		if(_timerHandler != null) {
			_timerHandler.removeMessages(101);
			_timerHandler = null;
		}
	}
	
	/**
	 * Synchronized with releaseLock. The alive timer starts on every call when connection info
	 * exists, but a lock is created and acquired only while none exists, so repeated calls do not
	 * acquire twice.
	 */
	private synchronized void enableLock() {
		if(GlobalVar.getInstance().get_banConnInfo() != null) {
			startAliveCheckTimer();
		}
		if(_wifiLock == null) {
			WifiManager wm = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			TjLog.d(TAG, "_wifiLock default create");
			_wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "raldevel_wifilock");
			if(!_wifiLock.isHeld()) {
				_wifiLock.acquire();
				TjLog.d(TAG, "_wifiLock acquire");

			}
		}
	}	
	
	/**
	 * Releases the lock only if it is held and always drops the reference, so the next enableLock
	 * creates a new one.
	 */
	private synchronized void releaseLock() {
		if(_wifiLock != null) {
			if(_wifiLock.isHeld()) {
				_wifiLock.release();
				TjLog.d(TAG, "_wifiLock release");
			}
			_wifiLock = null;
		}
	}
}
