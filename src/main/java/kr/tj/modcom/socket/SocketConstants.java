/*
 * Shared codes for the socket layer: ports, socket kinds passed as the first onCallback argument,
 * MSGTYPE values passed as the second, and status and sub-codes carried as the payload. For
 * example, TCPSocketServer reports (SOCKET_TYPE_S, MSGTYPE_PAIRING, PAIRING_SOCKET_LISTEN) when it
 * starts listening.
 */
package kr.tj.modcom.socket;

public class SocketConstants {
	public static final String SERVER_IP_T = "203.0.113.10";
	public static final String SERVER_IP_B = "203.0.113.11";
	public static final String SERVER_IP_R = "203.0.113.12";
	
	/**
	 * Port TCPSocketServer listens on for a pairing connection.
	 */
	public static final int SERVER_PORT = 9999;
	public static final int SERVER_SERVER_SOCKET_PORT = 7788;
	public static final int SERVER_CONTROL_SOCKET_PORT = 7070;
	public static final int SERVER_DATA_SOCKET_PORT = 7071;
	public static final int SERVER_STREAMING_SERVER_PORT = 7072;
	
			
	/**
	 * UDP port BroadCastPacketListener binds on the local address.
	 */
	public static final int BROADCAST_PORT = 7040;
	
	/**
	 * Socket kinds: TCPSocketServer reports as S and BroadCastPacketListener uses BS.
	 */
	public static final int SOCKET_TYPE_C = 0;
	public static final int SOCKET_TYPE_D = 1;
	public static final int SOCKET_TYPE_S = 2;
	public static final int SOCKET_TYPE_BS = 3;
	
	public static final int SOCKET_STATUS_OFF = 0;
	public static final int SOCKET_STATUS_ON = 1;
	
	public static final int SOCKET_STATUS_CONNECTION_ERR = 2;
	public static final int SOCKET_STATUS_NORMAL_CLOSE = 3;
	public static final int SOCKET_STATUS_RETRY_FAIL = 4;	
	public static final int SOCKET_STATUS_RETRY_OK = 5;
	public static final int SOCKET_STATUS_REQ_CLOSE_FROM_OTHER = 6;
	
	public static final int SOCKET_STATUS_UNKNOWN_ERR = 7;
	
	//정상 닫기 사유코드
	public static final int SOCKET_STATUS_NORMAL_CLOSE_UNAVAILABLE_APP = 31;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_UNAVAILABLE_DEVICE = 32;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_ALL_LINE_BUSY = 33;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_NOT_EQUAL_PW = 34;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_RESTART = 35;	
	public static final int SOCKET_STATUS_NORMAL_CLOSE_START_BS = 36;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_REQ_ANOTHER_DEVICE = 37;
	public static final int SOCKET_STATUS_ALIVE_TIME_OUT = 38;
	public static final int SOCKET_STATUS_NORMAL_CLOSE_PROGRAM_UPDATE_RESTART = 39;
	
	// 오류 사유코드
	public static final int SOCKET_STATUS_CLOSE_UNAVAILABLE_APP = 31;
	/**
	 * These error reasons reuse 31 to 33, the same values as the matching normal-close reasons, so
	 * the value alone does not tell an error reason from a normal-close reason.
	 */
	public static final int SOCKET_STATUS_CLOSE_UNAVAILABLE_DEVICE = 32;
	public static final int SOCKET_STATUS_CLOSE_ALL_LINE_BUSY = 33;
	
	
	/**
	 * Message types start at 100; 108 has no constant here.
	 */
	public static final int MSGTYPE_ERROR_CODE = 100;
	public static final int MSGTYPE_SOCKET_STATUS = 101;
	public static final int MSGTYPE_PACKET_DATA = 102;
	public static final int MSGTYPE_RECORD_FILES = 103;
	public static final int MSGTYPE_FILE_DOWN = 104;
	public static final int MSGTYPE_FILE_UPLOAD = 105;
	public static final int MSGTYPE_SOCKET_SYNC = 106;
	public static final int MSGTYPE_PACKET_PARSE_ERR = 107;
	public static final int MSGTYPE_PAIRING = 109;
	public static final int MSGTYPE_SOCKET_STATUS_EXT = 110;
	
	public static final int SUB_THREAD_ISINTERRUPT = 0;
	public static final int SUB_UNKNOWN_EXCEPTION = 1;
	public static final int SUB_CONNECTION_ERR = 3;
	
	public static final int SUB_CLOSE_SOCKET = 2;
	
	public static final int SUB_CODE_FILE_OPEN_ERR = 0;
	public static final int SUB_CODE_FILE_START_ALL = 1;
	public static final int SUB_CODE_FILE_START = 2;
	public static final int SUB_CODE_FILE_PROCESS = 3;
	public static final int SUB_CODE_FILE_END = 4;
	public static final int SUB_CODE_FILE_ERR = 5;
	public static final int SUB_CODE_FILE_DOWN_ALL = 10;
	
	public static final int SYNC_DATASOCK_UPLOAD_THREAD_END = 0;
	
	/**
	 * Payloads TCPSocketServer sends with MSGTYPE_PAIRING: LISTEN or LISTEN_ONLY when it starts
	 * waiting, depending on its only-listening flag; ACCEPT_TIMEOUT when no client connects in
	 * time; and CLOSE when the peer ends the stream mid-packet or an error ends the thread.
	 */
	public static final int PAIRING_SOCKET_LISTEN = 0;
	public static final int PAIRING_SOCKET_CLOSE = 1;
	public static final int PAIRING_SOCKET_ACCEPT_TIMEOUT = 2;
	public static final int PAIRING_SOCKET_LISTEN_ONLY = 3;
	
	
	
}
