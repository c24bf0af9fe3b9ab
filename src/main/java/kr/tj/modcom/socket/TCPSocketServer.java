/*
 * Thread that accepts one TCP pairing connection on SERVER_PORT, reads a single response packet
 * from it and reports the outcome through the listener. It announces the listen with
 * MSGTYPE_PAIRING and reads a 16-byte little-endian header parsed by ResHeader. It then reads the
 * body and, for body types 1 and 9, hands a CallBackData to the listener as MSGTYPE_PACKET_DATA.
 * Accept timeouts raise the static _retry count, which all instances share and each accepted
 * connection resets; the finally block closes both sockets, so each run serves at most one
 * connection.
 */
package kr.tj.modcom.socket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.DeviceConInfo;
import kr.tj.modcom.socket.packet.structs.ResHeader;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class TCPSocketServer extends Thread {

	private ServerSocket _serverSocket = null;
	private ISocketToServiceListener _socketToServiceListener = null;
	/**
	 * Accept waits in milliseconds: 15 s by default, and 60 s for callers of the three-argument
	 * constructor that pass it.
	 */
	public final static int ACCEPT_TIMEOUT = 15000;
	public final static int ACCEPT_TIMEOUT_ONLYLINSTEN = 60000;
	private int _socketKind = SocketConstants.SOCKET_TYPE_S;
	private boolean _onlyListening;
	private int _acceptTime;
	private  static int _retry = 0;
	
	
	public TCPSocketServer(ISocketToServiceListener mListener) {
		this(mListener,false,ACCEPT_TIMEOUT);
	}
	
	public TCPSocketServer(ISocketToServiceListener mListener,boolean mOnlyListenning,int mAcceptTime) {
		_socketToServiceListener =mListener;
		_onlyListening = mOnlyListenning;
		_acceptTime = mAcceptTime;
	}
	
	
	

	/**
	 * Closing _serverSocket from another thread is what unblocks a pending accept; exceptions from
	 * close are ignored.
	 */
	public void disconnect() {

		try {
			if (this.isAlive()) {
				interrupt();					
			}
			if (_serverSocket != null) {
				_serverSocket.close();
				_serverSocket = null;		
			}
			

		} catch (Exception e) {

		}
	}

	@Override
	public void run() {

		
		Socket _clientSocket = null;
		InputStream inputStream = null;
		
		try {
			_serverSocket = new ServerSocket(SocketConstants.SERVER_PORT);	
							
			// Both branches set the same accept timeout and differ only in the pairing code
			// reported.
			if(_onlyListening  == true){
				_serverSocket.setSoTimeout(_acceptTime);
				_socketToServiceListener.onCallback(_socketKind,SocketConstants.MSGTYPE_PAIRING,SocketConstants.PAIRING_SOCKET_LISTEN_ONLY);
			}else{
				_serverSocket.setSoTimeout(_acceptTime);
				_socketToServiceListener.onCallback(_socketKind,SocketConstants.MSGTYPE_PAIRING,SocketConstants.PAIRING_SOCKET_LISTEN);
				
			}
			TjLog.d("_clientSocket is listen");
			_clientSocket = _serverSocket.accept();
			
			TjLog.d("_clientSocket is accepted");
			
			if (_clientSocket == null) {
				TjLog.d("_clientSocket is null");
				
			}else{ 
				
				_retry = 0;
				inputStream = _clientSocket.getInputStream();				
				// fixed 16-byte response header
				ByteBuffer header = ByteBuffer.allocate(16);
				byte[] byteheader = new byte[16];

				header.order(ByteOrder.LITTLE_ENDIAN);
				int revCnt = 0;
				// read may return fewer bytes than asked, so the loop keeps filling the rest of
				// the header. A return of -1 or 0 means the peer closed and is reported as
				// PAIRING_SOCKET_CLOSE.
				while (revCnt < 16) {
					TjLog.d("B receive Ready ~");
					int bytesread = inputStream.read(byteheader, revCnt,
							(16 - revCnt));
					if((bytesread) > 0){
						revCnt += bytesread;
						TjLog.d("B revCnt :"+ Integer.toString(revCnt));
						
					}else{
						_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PAIRING, SocketConstants.PAIRING_SOCKET_CLOSE);  
						return;
					}
				}

				header.put(byteheader);
				header.rewind();
				ResHeader resHeader = new ResHeader();

				
				
				// Only a header for which byteToObject returns 0 is processed. A bodyLength of 0
				// or less ends the run with no packet reported.
				if (resHeader.byteToObject(header) == 0) {	
					int cmd = resHeader.get_cmd();
					int bodyLen = resHeader.get_bodyLength();
					TjLog.d("Packet CMD:" + cmd);
					TjLog.d("bodyLength:" + bodyLen);
					TjLog.d("bodyType:" + (int) resHeader.get_bodyType());
					if (bodyLen > 0) {
						ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
						// The body is read in chunks of at most 4096 bytes into bodyStream: a
						// bodyLen of 10000 takes reads of up to 4096, 4096 and 1808 bytes.
						byte[] chunk = new byte[Math.min(bodyLen, 4096)];
						revCnt = 0;
						while (revCnt < bodyLen) {
							TjLog.d("B Body receive Ready ~");
							int bytesread = inputStream.read(chunk, 0, Math.min(chunk.length, (bodyLen - revCnt)));
							if((bytesread) > 0){
								bodyStream.write(chunk, 0, bytesread);
								revCnt += bytesread;
								TjLog.d("B Body revCnt :"+ Integer.toString(revCnt));
								
							}else{
								_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PAIRING, SocketConstants.PAIRING_SOCKET_CLOSE);  
								return;
							}
						}

						byte[] byteBody = bodyStream.toByteArray();
						ByteBuffer body = ByteBuffer.wrap(byteBody);
						body.order(ByteOrder.LITTLE_ENDIAN);
						body.rewind();
						// Body type 1 carries an int code, unless cmd is 2000, whose body is
						// parsed as DeviceConInfo. Body type 9 carries an int message. Other body
						// types are read but not reported.
						if (resHeader.get_bodyType() == 1) {
							if (cmd != 2000) {
								int code = TypeUtil.byteArrayToInt(byteBody, 0);
								TjLog.d("code :" + code);
								_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PACKET_DATA, new AbsSocketClientManager.CallBackData(cmd, 1, code));
								
							} else {
								DeviceConInfo info = new DeviceConInfo();
								if (info.byteToObject(body.array()) == 0) {
									_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PACKET_DATA,new AbsSocketClientManager.CallBackData(cmd, 1, info));
								} else {
									TjLog.d("B Data Parsing Err-ssd");
								}

							}
							
						}else if (resHeader.get_bodyType() == 9) {
							int msg = TypeUtil.byteArrayToInt(byteBody, 0);
							TjLog.d("msg :" + msg);
							_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PACKET_DATA,
														new AbsSocketClientManager.CallBackData(cmd,9,msg));
							
						}		
						
						
					}		
					
				}else
				TjLog.d("B Receive Data Err");
			}
		} catch (SocketTimeoutException e) {
			// accept gave up after _acceptTime ms. The run ends after reporting the timeout, so a
			// caller that wants to listen again must start a new thread.
			TjLog.d("listen Socket Time out");
			_retry++;
			_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PAIRING, SocketConstants.PAIRING_SOCKET_ACCEPT_TIMEOUT);  
				
		} catch (Exception e) {
			
			e.printStackTrace();
			// disconnect() interrupts the thread before it closes the socket; that end is no failure.
			if (!isInterrupted())
				_socketToServiceListener.onCallback(_socketKind, SocketConstants.MSGTYPE_PAIRING, SocketConstants.PAIRING_SOCKET_CLOSE);
			
		}finally{
			TjLog.d("Server socket close");
			if (inputStream !=null) {
				try {
					inputStream.close();
					_clientSocket.close();
					
				} catch (Exception e) {					
					e.printStackTrace();
				}			
			} else if (_clientSocket != null) {
				try {
					_clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				if (_serverSocket != null) {
					_serverSocket.close();
					_serverSocket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the number of accept timeouts since the last accepted connection, counted across all
	 * instances.
	 */
	public static int get_retry() {
		return _retry;
	}
}
