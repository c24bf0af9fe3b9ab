/*
 * Callback contract that delivers socket events and service events to an activity, each tagged
 * with an integer message type.
 */
package ph.raldevel.net;

import kr.tj.modcom.socket.AbsSocketClientManager;

public interface IWifiP2pManagerToActivityListener {
	
	public void callBackFromSocket(int msgType, AbsSocketClientManager.CallBackData callBackData);
	public void callBackFromService(int msgType, Object callBackData);

}
