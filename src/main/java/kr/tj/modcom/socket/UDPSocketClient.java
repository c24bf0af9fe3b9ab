/*
 * Sends UDP datagrams to the host and port given at construction, with broadcast optionally
 * enabled. connect must succeed before sendTo or setReadTimeOut, because both use the socket it
 * creates.
 */
package kr.tj.modcom.socket;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPSocketClient extends AbsSocketClient {
	private DatagramSocket _socket = null;
	private boolean _broadcast = false;
	
	public UDPSocketClient(String mHostIp, int mHostPort, boolean mBroadcast) {
		_hostIp = mHostIp;
		_hostPort = mHostPort;
		
		_broadcast = mBroadcast;
	}	
	
	@Override
	public boolean connect(int mReadTimeOut) {
		try {
			// Closing any earlier socket first means connect can be called again to replace the
			// socket.
			disconnect();
			// The socket binds to any free local port; the target address is applied per packet in
			// sendTo.
			_socket = new DatagramSocket();
			_socket.setBroadcast(_broadcast);
		} catch (Exception e) {
			// Any failure, including one from disconnect, is reported as false rather than thrown.
			return false;
		}
		
		return true;		
	}

	@Override
	public void disconnect() throws Exception {
		if ( _socket != null) {
			_socket.close();
			// Clearing the field makes a repeated disconnect do nothing.
			_socket = null;
		}
	}

	@Override
	public void sendTo(byte[] mSendData) throws Exception {
		try {
			DatagramPacket packet = new DatagramPacket(mSendData, mSendData.length, 
						InetAddress.getByName(_hostIp), _hostPort);
			_socket.send(packet);			
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void sendTo(byte[] mSendData, int mLength) throws Exception {
	}

	@Override
	public void sendToTjServer(byte[] mSendData, int mHeaderLen) throws Exception {
	}	
	
	@Override
	public void setReadTimeOut(int mReadTimeOut) throws Exception {
		try {
			// If connect has not succeeded, _socket is null and this throws NullPointerException.
			_socket.setSoTimeout(mReadTimeOut);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public int receive() throws Exception {
		return 0;
	}	

	@Override
	public int receive(byte[] buffer) throws Exception {
		return 0;
	}	

	@Override
	public int receive(byte[] buffer, int mLen) throws Exception {
		return 0;
	}	
	
	@Override
	public int receive(byte[] buffer, int off, int mLen) throws Exception {
		return 0;
	}	
}
