/*
 * Declares the byte-level transport that managers drive: connect in a read mode, send, receive,
 * set the read timeout and close; TCPSocketClient implements it. Timeouts are in milliseconds: 10
 * s to connect, 20 s per read, and 0, which Socket.setSoTimeout treats as no limit.
 */
package kr.tj.modcom.socket;

public abstract class AbsSocketClient {
	public static final int CONNECT_TIMEOUT = 10 * 1000;
	public static final int READ_TIMEOUT = 20 * 1000;
	public static final int READ_TIMEOUT_NO = 0; 
	
	protected String _hostIp;
	protected int _hostPort;
	
	abstract public boolean connect(int mReadType);
	abstract public void disconnect() throws Exception;
	abstract public void setReadTimeOut(int mReadTimeOut) throws Exception;
	abstract public int receive(byte[] buffer) throws Exception;
	abstract public int receive(byte[] buffer,int mLen) throws Exception;
	abstract public int receive(byte[] buffer,int mOffset,int mLen) throws Exception;
	abstract public int receive() throws Exception;
	abstract public void sendTo(byte[] mSendData) throws Exception;
	abstract public void sendTo(byte[] mSendData,int mLength) throws Exception;
	abstract public void sendToTjServer(byte[] mSendData,int mHeaderLength) throws Exception;
	
}
