/*
 * Callback through which socket threads report a socket kind, a MSGTYPE code and a payload.
 */
package kr.tj.modcom.socket;

public interface ISocketToServiceListener  {
	void onCallback(int socketKind,int msgType,Object data);
}
