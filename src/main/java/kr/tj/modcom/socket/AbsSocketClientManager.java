/*
 * Base for managers that own one AbsSocketClient and report to a service through
 * ISocketToServiceListener. Callers set the endpoint with setSocketInfo first, then call
 * createSocket, which builds a UDP or TCP client from those stored values. Subclasses supply
 * connect, disconnect and isBusy, and they share the thread, kill-flag and listener fields.
 * CallBackData and ExtData are plain holders for callback payloads; TCPSocketServer wraps parsed
 * packets in CallBackData.
 */
package kr.tj.modcom.socket;

public abstract class AbsSocketClientManager {
	
	public static final int SOCKET_TYPE_UDP_CLIENT = 0;
	public static final int SOCKET_TYPE_TCP_CLIENT = 1;
	
	/**
	 * Read modes passed to connect: EACHTIME gives TCP reads a READ_TIMEOUT limit, while ALWAY
	 * leaves reads blocking.
	 */
	public static final int SOCKET_READ_TYPE_ALWAY = 0;
	public static final int SOCKET_READ_TYPE_EACHTIME = 1;
	
	protected AbsSocketClient _socketClient = null;
	protected boolean _killThread=false;
	protected ISocketToServiceListener _socketToServiceListener = null;
	protected Thread _sendPacketThread = null;
	protected int _socketKind = 0;
	private String _serverIp;
	private int _serverPort ;
	private int _socketType;
	
	/**
	 * Carries a command, a body type and a payload, as in CallBackData(cmd, 1, code) built by
	 * TCPSocketServer.
	 */
	public static class CallBackData{
		public CallBackData(int mCmd,int mBodyType,Object mData,Object mUserData) {
			_cmd = mCmd;
			_bodyType = mBodyType;
			_data = mData;
			_userData = mUserData;
			new ExtData(1);
			
		}
		public CallBackData(int mCmd,int mBodyType) {
			this(mCmd,mBodyType,null,null);
		}
		public CallBackData(int mCmd,int mBodyType,Object mData) {
			this(mCmd,mBodyType,mData,null);
		}
		
		int _cmd;
		int _bodyType;
		Object _data = null;
		Object _userData = null;
		public int get_cmd() {
			return _cmd;
		}
		public int get_bodytype() {
			return _bodyType;
		}
		public Object get_data() {
			return _data;
		}
		
		public Object get_userData() {
			return _userData;
		}
		
	}
	public static class ExtData{
		public ExtData(int mCode) {
			this(mCode,null,null);			
		}
		
		public ExtData(int mCode,Object mData) {
			this(mCode,mData,null);			
		}
		
		public ExtData(int mCode,Object mData,Object mUserData) {
			_code = mCode;
			_data = mData;
			_userData = mUserData;			
		}
		
		int _code;		
		Object _data;
		Object _userData;
		
		
		public int get_code() {
			return _code;
		}
		public Object get_data() {
			return _data;
		}
		public Object get_userData() {
			return _userData;
		}
	}
	
	public AbsSocketClientManager() {
		this(0);
		
	}
	
	public AbsSocketClientManager(int mSocketKind) {
		_socketKind = mSocketKind;		
	}
	
	public void setSocketInfo(int mSocketType,String mHostIp,int mHostPort) {
		_socketType = mSocketType;
		_serverIp = mHostIp;
		_serverPort = mHostPort;
		
	}
	
	public abstract void connect(int readType);
	public abstract void disconnect();
	
	/**
	 * Clears _killThread, then picks the client by _socketType. For TCP an existing client is
	 * first closed through the subclass disconnect; UDP replaces it directly; any other type
	 * leaves _socketClient unchanged.
	 */
	public void createSocket() {
		iniVariable();
		switch (_socketType) {
		case SOCKET_TYPE_UDP_CLIENT:
			_socketClient = new UDPSocketClient(_serverIp,_serverPort,true);
			break;

		case SOCKET_TYPE_TCP_CLIENT:
			if (_socketClient != null) 
				disconnect();
				
				_socketClient = new TCPSocketClient(_serverIp,_serverPort);	
			break;	
			
		default:
			break;
		}
	}
	
	private void iniVariable() {
		_killThread = false;		
	}
	
	public void setServiceListener(ISocketToServiceListener mListener) {
		_socketToServiceListener = mListener;
	}
	
	public abstract boolean isBusy();
}
