/*
 * Thread that binds a UDP socket to BROADCAST_PORT on the given local address, waits for one
 * datagram of up to 16 bytes, then ends. disconnect may run on another thread: _socketLock and
 * _disconnected make sure a socket opened after disconnect is closed at once rather than stored.
 * Closing a stored socket ends the blocking receive with a SocketException.
 */
package kr.tj.modcom.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class BroadCastPacketListener extends Thread {

	private  DatagramSocket _listeningSocket = null;
	private final Object _socketLock = new Object();
	private boolean _disconnected = false;
	private ISocketToServiceListener _socketToServiceListener = null;	
	private String _localIp;
	private int _socketKind = SocketConstants.SOCKET_TYPE_BS;
	
	public BroadCastPacketListener(String mLocalIp,ISocketToServiceListener mListener) {
		_localIp = mLocalIp;
		_socketToServiceListener = mListener;
	}
	
	public void disconnect() {
		
		try {
			if (this.isAlive()) {
				interrupt();					
			}
			synchronized (_socketLock) {
				_disconnected = true;
				if (_listeningSocket != null) {
					_listeningSocket.close();
					_listeningSocket = null;
				}
			}
			
		} catch (Exception e) {						
		}		
	}
	
	@Override
	public void run() {
		try {
			DatagramSocket socket = new DatagramSocket(SocketConstants.BROADCAST_PORT, InetAddress.getByName(_localIp));
			synchronized (_socketLock) {
				if (_disconnected) {
					socket.close();
					return;
				}
				_listeningSocket = socket;
			}
			// DatagramSocket discards any datagram bytes past the 16 that fit here.
			byte[] packetBuffer = new byte[16];
	        DatagramPacket packet = new DatagramPacket(packetBuffer,16);
			socket.receive(packet);
			
			
		} catch (SocketException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
}
