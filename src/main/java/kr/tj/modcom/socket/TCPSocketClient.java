/*
 * Connects a java.net.Socket to a host and port and passes bytes straight through its streams,
 * rethrowing any exception to the caller. connect must succeed before send or receive, since the
 * stream fields stay null until then. connect first closes any earlier socket, so calling it again
 * reconnects.
 */
package kr.tj.modcom.socket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import kr.tj.modcom.util.TjLog;

public class TCPSocketClient extends AbsSocketClient{
	
	private static final String TAG = "TCPSocketClient";
	
	private Socket _socket = null;
	private InputStream _inputStream = null;
	private OutputStream _outputStream = null;
	
	public TCPSocketClient(String mHostIp,int mHostPort) {
		_hostIp = mHostIp;
		_hostPort = mHostPort;
		
	}
	
	/**
	 * Connects within CONNECT_TIMEOUT and sets READ_TIMEOUT only for SOCKET_READ_TYPE_EACHTIME, so
	 * in the other mode reads block until data arrives or the socket closes. Any failure is logged
	 * and turned into false.
	 */
	@Override
	public boolean connect(int mReadType) {
		try {
			disconnect();				
			
			_socket = new Socket();
			_socket.connect(new InetSocketAddress(_hostIp, _hostPort), CONNECT_TIMEOUT);
			if (mReadType == AbsSocketClientManager.SOCKET_READ_TYPE_EACHTIME) 
				_socket.setSoTimeout(READ_TIMEOUT);
			
			_inputStream = _socket.getInputStream();
			_outputStream = _socket.getOutputStream();
			
			return true;
				
		} catch (Exception e) {
			TjLog.d(TAG, e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setReadTimeOut(int mReadTimeOut) throws Exception {
		
		try {
			_socket.setSoTimeout(mReadTimeOut);
			
		} catch (Exception e) {
			throw e;
			
		}
	}
	
	
	/**
	 * Closes input, then output. If a stream close throws, the exception still propagates, but the
	 * finally block closes the socket first. A null socket makes this a no-op.
	 */
	@Override
	public void disconnect() throws Exception {
		if(_socket !=null){
			try {
				if (_inputStream != null) {
					_inputStream.close();
					_inputStream = null;
				}
				
				if (_outputStream != null) {
					_outputStream.close();
					_outputStream = null;
				}
				
				 
			} catch (Exception e) {
				throw e;
				
			}finally{
				try {
					_socket.close();
					_socket = null;
					
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
	}

	@Override
	public void sendTo(byte[] mSendData) throws Exception {
		
		try {
			_outputStream.write(mSendData);

		} catch (Exception e) {
			throw e;
			
		}
		
	}
	
	@Override
	public void sendTo(byte[] mSendData,int mLength) throws Exception {
		
		try {
			_outputStream.write(mSendData,0,mLength);

		} catch (Exception e) {
			throw e;
			
		}
		
	}
	
	/**
	 * Writes the first mHeaderLength bytes, then the rest: for a 20-byte array and header length
	 * 8, it writes bytes 0–7 and then 8–19.
	 */
	@Override
	public void sendToTjServer(byte[] mSendData,int mHeaderLength) throws Exception {		
		try {
			_outputStream.write(mSendData,0,mHeaderLength);
			_outputStream.write(mSendData,mHeaderLength,mSendData.length-mHeaderLength);
			
			

		} catch (Exception e) {
			throw e;			
		}		
	}

	/**
	 * Each receive returns the count read, or -1 at end of stream, as InputStream.read does. With
	 * a read timeout set, a slow peer raises SocketTimeoutException instead.
	 */
	@Override
	public int receive(byte[] buffer) throws Exception {
		
		try {
			return _inputStream.read(buffer);

		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public int receive(byte[] buffer,int mLen) throws Exception {
		
		try {
			return _inputStream.read(buffer,0,mLen);

		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public int receive() throws Exception {
		
		try {
			return _inputStream.read();

		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public int receive(byte[] buffer,int mOffset,int mLen) throws Exception {
		
		try {
			return _inputStream.read(buffer,mOffset,mLen);

		} catch (Exception e) {
			 throw e;
		}
	}
	

}
