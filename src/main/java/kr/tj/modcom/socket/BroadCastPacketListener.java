package kr.tj.modcom.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class BroadCastPacketListener extends Thread {

	private  DatagramSocket _listeningSocket = null;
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
			if (_listeningSocket != null) {
				_listeningSocket.close();
				_listeningSocket = null;
			}
			
		} catch (Exception e) {						
		}		
	}
	
	@Override
	public void run() {
		try {
			_listeningSocket = new DatagramSocket(SocketConstants.BROADCAST_PORT, InetAddress.getByName(_localIp));
			byte[] packetBuffer = new byte[16];
	        DatagramPacket packet = new DatagramPacket(packetBuffer,16);
			_listeningSocket.receive(packet);
			
			
		} catch (SocketException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
}
