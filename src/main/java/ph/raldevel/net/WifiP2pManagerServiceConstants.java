/*
 * Integer message-type codes 0 through 4, naming kinds of messages sent toward an activity:
 * status, Wi-Fi exception, error, message and Wi-Fi status.
 */
package ph.raldevel.net;

public class WifiP2pManagerServiceConstants {
	
	public static final int MSGTYPE_TOACTIVITY_COMSTATUS=0;
	public static final int MSGTYPE_TOACTIVITY_WIFI_EXCEPTION=1;
	public static final int MSGTYPE_TOACTIVITY_ERR=2;
	public static final int MSGTYPE_TOACTIVITY_MSG=3;
	public static final int MSGTYPE_TOACTIVITY_WIFI_STATUS=4;
	
}
