/*
 * Holds integer codes and timeout values for a Wi-Fi P2P connection flow. There are three groups:
 * callback message codes passed to listeners, status codes that mark each step of the connection
 * state machine, and long timeout values. Nothing here has behavior; other classes compare against
 * these values, so a code only means something when it is unique within its own group. Callback
 * and status codes overlap in value (both groups use 4, for instance), so a bare int cannot tell
 * which group it came from.
 */
package kr.tj.modcom.wifip2p;

public class WifiP2pConstants {

	/*
		CALLBACK 메시지 코드
	*/

	public static final int CALLBACK_MSG_WIFIP2P_STATUS_OFF 			= 0;
	public static final int CALLBACK_MSG_WIFIP2p_STATUS_ON				= 1;
	public static final int CALLBACK_MSG_WIFIP2P_CONN_OFF				= 2;
	public static final int CALLBACK_MSG_WIFIP2P_CONN_ON				= 3;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_NOT				= 4;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_LIST_FAIL			= 5;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_SELECT 			= 6;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_SELECT_TIMEOUT	= 7;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_SELECT_CANCEL		= 8;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_CONN_TIMEOUT		= 9;
	public static final int CALLBACK_MSG_WIFIP2P_STATUS_INI				= 10;
	public static final int CALLBACK_MSG_WIFIP2P_SKIP_TIMEOUT			= 11;
	/**
	 * Shares the value 4 with CALLBACK_MSG_WIFIP2P_PEER_NOT, so a receiver cannot tell the two
	 * apart. A switch also cannot list both as case labels, because Java rejects duplicate case
	 * constants.
	 */
	public static final int CALLBACK_MSG_WIFI_PAIRING_NOT				= 4;
	public static final int CALLBACK_MSG_WIFIP2P_CONN_CANCLE			= 12;
	/**
	 * Has the same value, 12, as CALLBACK_MSG_WIFIP2P_CONN_CANCLE just above, so the same
	 * duplicate-label rule applies.
	 */
	public static final int CALLBACK_MSG_WIFI_PAIRING_CANCLE			= 12;
	public static final int CALLBACK_MSG_WIFIP2P_NORMAL_DISCONECTED		= 13;
	public static final int CALLBACK_MSG_WIFIP2P_CLOSED_FROM_OHTER		= 14;

	public static final int CALLBACK_MSG_WIFIP2P_CONN_DISCONNECT		= 15;

	public static final int CALLBACK_MSG_WIFIP2P_CLOSED_UNAVAILABLE_APP = 16;

	public static final int CALLBACK_MSG_WIFIP2P_CLOSED_UNAVAILABLE_DEVICE = 17;

	public static final int CALLBACK_MSG_WIFIP2P_REQ_PEER_CONINFO_TIMEOUT = 18;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_CONN_FAIL 		  = 19;
	public static final int CALLBACK_MSG_WIFIP2P_PEER_CONN_TIMEOUT_1 	  = 91;

	public static final int CALLBACK_MSG_REQUEST_SELECT_WIFIP2P =	100;

	/*
	  	WiFi P2P 상태코드
	*/

	public static final int STATUS_INITIALIZING             	= 0;
	/**
	 * The step values skip 3, so STATUS_CHANNEL_CONNECTED is 4; code that compares these by
	 * arithmetic must not assume a contiguous range.
	 */
	public static final int STATUS_MAKING_CHANNEL           	= 1;
	public static final int STATUS_CHANNEL_DISCONNECT       	= 2;
	public static final int STATUS_CHANNEL_CONNECTED        	= 4;

	/**
	 * These control values sit outside the 0 to 53 range used by the connection steps, so they
	 * cannot collide with any step.
	 */
	public static final int STATUS_THREAD_END					= 900;
	public static final int STATUS_THREAD_SKIP					= 999;
	public static final int STATUS_CHECK_WIFI_STATUS			= 102;				// wifi 체크.
	public static final int STATUS_RESET_WIFI                	= 101;
	public static final int STATUS_WAIT_AFTER_RESET_WIFI     	= 103;
	public static final int STATUS_P2P_CONNECTION_SUCCESS    	= 1000;

	// 피어리스트 처리지점
	public static final int STATUS_DISCOVER_PEERS_ING        	= 11;
	/**
	 * Status codes are grouped by tens per phase: 11 to 14 for discovery, 21 to 29 for the peer
	 * list, 31 to 34 for peer connect, 41 to 44 for connection info, and 49 to 53 for
	 * disconnection and group role.
	 */
	public static final int STATUS_DISCOVER_PEERS_FAILED     	= 12;
	public static final int STATUS_DISCOVER_PEERS_SUCCESS    	= 14;

	// 피어 접속지점.
	public static final int STATUS_CONNECT_PEER              	= 31;
	public static final int STATUS_CONNECT_PEER_ING          	= 32;
	public static final int STATUS_CONNECT_PEER_FAILED       	= 33;
	public static final int STATUS_CONNECT_PEER_SUCCESS      	= 34;

	public static final int STATUS_REQUEST_CONNECTION_INFO   	= 41;
	public static final int STATUS_REQUEST_CONNECTION_INFO_ING	= 42;
	public static final int STATUS_CONNECTION_INFO_FAILED    	= 43;
	public static final int STATUS_CONNECTION_INFO_AVAILABLE 	= 44;

	public static final int STATUS_DISCONNECTION_PEER        	= 49;
	public static final int STATUS_CONNECTED_GROUP_AS_OWNER  	= 51;
	public static final int STATUS_CONNECTED_GROUP_AS_CLIENT 	= 52;
	public static final int STATUS_CONNECTED_TO_UNKNOWN      	= 53;

	/**
	 * The only negative status, which places it below STATUS_INITIALIZING (0).
	 */
	public static final int STATUS_READY                     	= -1;

	public static final int STATUS_FIRST_REQUEST_PEERS       	= 21;
	public static final int STATUS_REQUEST_PEERS             	= 22;
	public static final int STATUS_REQUEST_PEERS_ING         	= 23;
	public static final int STATUS_PEER_LIST_RECEIVED        	= 24;
	public static final int STATUS_PEER_LIST_SELECT_ING      	= 25;
	public static final int STATUS_PEER_LIST_SELECTED        	= 26;
	public static final int STATUS_PEER_LIST_CANCEL_SELECT   	= 27;
	public static final int STATUS_PEER_LIST_FAILED          	= 29;

	/*
	  Wi-Fi P2P 타임아웃 정의.
	 */

	public static final long NETWORK_CONNECTION_TIMEOUT				= 30000;
	/**
	 * All timeouts share one unit; the connection, peer-change and connection-request waits
	 * (30000) are three times the skip, select and reset waits (10000).
	 */
	public static final long NETWORK_SKIP_TIMEOUT					= 10000;
	public static final long NETWORK_P2P_PEERS_SELECT_TIMEOUT		= 10000;
	public static final long NETWORK_WAITING_WIFI_RESET				= 10000;
	public static final long NETWORK_P2P_PEERS_CHANGE_TIMEOUT		= 30000;
	public static final long NETWORK_CONNECTION_REQUEST_TIMEOUT		= 30000;

}
