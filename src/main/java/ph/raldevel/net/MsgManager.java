/*
 * Turns a numeric Wi-Fi P2P error code into a user-facing message built from string resources,
 * usually with the code shown alongside the text.
 */
package ph.raldevel.net;

import android.content.res.Resources;

import ph.raldevel.R;

public class MsgManager{
	
	/**
	 * Each case picks one resource. Most cases append the code as "(n)", so code 4 gives the
	 * peer_not text followed by "(4)". Cases 19 and 18 and the default instead pass the code
	 * through String.format, so the resource's own format string decides where it appears. Case 13
	 * shows the text with no code at all.
	 */
	public static String getWifiExceptionMsg(int mCode, Resources mResuorce){		
		String strMsg=null;		
		
		switch(mCode){
		case 0:			
			strMsg= mResuorce.getString(R.string.strtoast_common_wifip2p_state_off)+"("+mCode+")";			
			break;
			
		case 2:
			
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_conn_off)+"("+mCode+")";			
			break;		
			
		case 5:
			
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_peer_list_fail)+"("+mCode+")";			
			break;
			
		case 4:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_peer_not)+"("+mCode+")";			
			break;
			
		case 9:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_peer_conn_timeout)+"("+mCode+")";			
			break;
			
		case 7:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_peer_sel_timeout)+"("+mCode+")";			
			break;
			
		case 8:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_sel_cancel)+"("+mCode+")";			
			break;
			
		case 10:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_state_ini)+"("+mCode+")";			
			break;
			
		case 19:
			strMsg=String.format(mResuorce.getString(R.string.strtoast_common_wifip2p_peer_conn_fail), mCode);			
			break;
		
		case 18:		
			strMsg=String.format(mResuorce.getString(R.string.strtoast_common_wifip2p_req_peer_coninfo_timeout), mCode);
			break;			
			
		case 91:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_peer_conn_timeout1)+"("+mCode+")";
			break;
			
		case 14:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_close_req_another_device)+"("+mCode+")";
			break;
			
		// Uses the same resource as case 8, so codes 8 and 12 differ only in the appended number.
		case 12:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_sel_cancel)+"("+mCode+")";
			break;
			
		case 13:
			strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_normal_disconnect);
			break;
			
        case 15:
        	strMsg=mResuorce.getString(R.string.strtoast_common_wifip2p_conn_disconnect)+"("+mCode+")";
			break;
			
		// Any code not listed above, including negative ones, ends up here and is formatted into
		// the default resource.
		default:
			strMsg=String.format(mResuorce.getString(R.string.strtoast_common_wifip2p_conn_default), mCode);
			break;		
		}
		
		return strMsg;
	}
}
