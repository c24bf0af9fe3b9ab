/*
 * Wraps the system WifiManager obtained in the constructor. It reads the joined network's
 * addresses, checks or joins networks by SSID, and queries or toggles the Wi-Fi hotspot. To join a
 * network, setWifiEnabled(String, String, String) either reuses a saved configuration or builds a
 * new one through newNetwork, getWifiConfigFromScanResult and getWifiConfig, then enables it.
 * Hotspot calls reach WifiManager methods by reflection, and any failure becomes null, false or -1
 * rather than an exception. isMyWifi writes the resolved MAC into the GlobalVar singleton.
 */
package ph.raldevel.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.GlobalVar;

public class TJWifiManager {
	private Context _context;
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	
	/**
	 * Both addresses are in the 192.168.43.x subnet. The system properties tj.hotspot.ip and
	 * tj.hotspot.broadcast, read where they are used, replace them when set.
	 */
	public static final String BROADCAST_IP="192.168.43.255";
	public static final String HOTSPOT_IP="192.168.43.1";
	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	
	/**
	 * Placeholder MAC that recupAdresseMAC treats as the signal to read the wlan0 hardware address
	 * directly.
	 */
	private final String MARSHMALLOW_MACADDRESS = "02:00:00:00:00:00";
	
	/**
	 * Results of isMyApWifi: no readable AP configuration, SSID matches, and SSID differs.
	 */
	public static final int WIFI_AP_CHECK_NULL = -1;
	public static final int WIFI_AP_CHECK_TRUE=0;
	public static final int WIFI_AP_CHECK_FALSE=1;
	
	/**
	 * Compared with the value getWifiApState reads by reflection. DISABLED_1 is produced only by
	 * getWifiApEnabled's interface fallback, and UNKNOWN shares -1 with WIFI_AP_CHECK_NULL.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;	
	public static final int WIFI_AP_STATE_DISABLED_1 = 21;
	public static final int WIFI_AP_STATE_UNKNOWN = WIFI_AP_CHECK_NULL;		
	
	/**
	 * Security kinds chosen in getWifiConfigFromScanResult and switched on in getWifiConfig.
	 */
	private final int TJWifiManager_WifiSecurity_Open=1;//WIFICIPHER_NOPASS
	private final int TJWifiManager_WifiSecurity_Wep=2;//WIFICIPHER_WEP
	private final int TJWifiManager_WifiSecurity_Wpa=3;//WIFICIPHER_WPA
	
	private WifiManager _wifiManager;
	
	public TJWifiManager(Context context)
	{
		_context=context;
		// Every other method works through this one WifiManager instance.
		_wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	public InetAddress getBroadcastAddress() {
		InetAddress broadcast = null;  		
        try {
                DhcpInfo dhcp = _wifiManager.getDhcpInfo();//JOIN된 AP의 dhcp정보를 가져온다.

                int broadcastt = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;  	
                int broadcastIPLng=4;
                byte[] quads = new byte[broadcastIPLng];  
                // DhcpInfo stores the first octet in the lowest byte, so shifting by 8*k for k =
                // 0..3 emits the octets in dotted order.
                for (int k = 0; k < broadcastIPLng; k++)  
                        quads[k] = (byte) ((broadcastt >> k * 8) & 0xFF); 
                broadcast = InetAddress.getByAddress(quads);  
        } catch (Exception e) {  
                e.printStackTrace();
        }  
        return broadcast;  
	}
	
	public String getIPAddress(){
		WifiInfo wifiInfo = _wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
	}
	
	public Boolean isWifiEnabled(){
		Boolean checkWifi=false;
		if(_wifiManager.isWifiEnabled()){
			 // Counts as enabled only when Wi-Fi is on and the connection info reports a non-null
			 // SSID.
			 if(_wifiManager.getConnectionInfo().getSSID()!=null){ checkWifi=true; }
		}		
		return checkWifi;
	}
	
	public Boolean isOnlyWifiEnabled(){	
		Boolean isEnableChk=false;		
		
		isEnableChk= _wifiManager.isWifiEnabled();	
				
		TjLog.d("isEnableChk: "+isEnableChk);
		
		return isEnableChk;
	}
	
	public Boolean isMyWifi(String strSSID){
		String scanSSID;		
		
		TjLog.d("########## strSSID: "+_wifiManager.getConnectionInfo().getSSID().replace("\"", ""));
		
		//wifi가 connect된 경우만 wifi mac주소 판별 가능
		if(_wifiManager.isWifiEnabled()){
			
			WifiInfo conWifi = _wifiManager.getConnectionInfo();		
		
			// The system wraps SSIDs in double quotes, so the quotes are stripped before comparing
			// with strSSID.
			scanSSID = _wifiManager.getConnectionInfo().getSSID().replace("\"", "");
			
			TjLog.d("conWifi :"+conWifi.getSSID());
	
			if(conWifi.getSSID()!=null)
			{
	
				// Replaces the placeholder MAC with the wlan0 address when one can be read.
				String strMacAddres = recupAdresseMAC(conWifi.getMacAddress());
				
				TjLog.d("strMacAddres :"+strMacAddres);
				TjLog.d(scanSSID+":"+strSSID);
				
				if(scanSSID.equals(strSSID))
				{
					// The MAC is stored only when the SSID matches.
					GlobalVar.getInstance().set_wifiMac(strMacAddres);	
					return true;
				}
				else {
					// On a mismatch, the connected network is disabled by its id before false is
					// returned.
					_wifiManager.disableNetwork(conWifi.getNetworkId());
					return false;
				}
			}
			
			else
			{

				return false;
			}

		}
		else return false;
		
	}
	
	public void setWifiEnabled(Boolean flag){
		_wifiManager.setWifiEnabled(flag);
	}
	
	
	public boolean setWifiEnabled(String strSSID, String strBSSID, String strPass){			
		int wifiId=0;
		
		Boolean isSsidChk=false;
		// getConfiguredNetworks may return null, and then the code goes straight to adding a new
		// network.
		List<WifiConfiguration> setWifi = _wifiManager.getConfiguredNetworks();
		
		//wifiid 확인
		if(setWifi!=null){	
			for(WifiConfiguration getSetting:setWifi){			
			
				TjLog.d("SSIDLIST : "+getSetting.SSID);
				// Saved SSIDs are quoted, so the quotes are stripped for the comparison. On a
				// match only the password is rewritten, wrapped in quotes, and saved with
				// updateNetwork, and then the loop stops.
				if(strSSID.equals(getSetting.SSID.replace("\"", ""))){
					wifiId = getSetting.networkId;
					TjLog.d("org id:"+wifiId);
					isSsidChk=true;
					getSetting.preSharedKey="\"".concat(strPass).concat("\"");
					TjLog.d("now id:"+_wifiManager.updateNetwork(getSetting));
					TjLog.d("wifi 설정만 변경 status :"+getSetting.status);
					break;
				}
			}
		}		
		
		if(!isSsidChk){//wifi설정파일에 없는 경우 신규 등록
			// Passes strSSID for both name arguments. wifiId becomes -1 when no scan result
			// carries that SSID.
			wifiId = newNetwork(strSSID, strSSID, strPass);	
			TjLog.d("wifi 신규 ID :"+wifiId);
		}		
		
		// Above P the id is enabled without checking for -1 and true is returned; below Q a -1 id
		// returns false. The second argument true asks the system to disable the other saved
		// networks.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { //android Q 
			TjLog.d("Andorid Q : wifi 신규 enable :"+_wifiManager.enableNetwork(wifiId, true)+"ID:"+wifiId);
		}else{
			if(wifiId==-1){TjLog.d("addNetWork ERR");return false;}
			
			TjLog.d("wifi 신규 enable :"+_wifiManager.enableNetwork(wifiId, true)+"ID:"+wifiId);
		}
		
		return true;
	}
	
	private int newNetwork(String strSSID, String strBSSID, String strPass){
			WifiConfiguration wifiConfig = getWifiConfigFromScanResult(strSSID, strBSSID, strPass);
			if(wifiConfig!=null){		
				// addNetwork returns the new network id, or -1 when the system rejects the
				// configuration.
				int tmpId = _wifiManager.addNetwork(wifiConfig);	    	            	
				return tmpId;
			}else{//AP skip mode
				return -1;
			}      	
	}
	
	private WifiConfiguration getWifiConfigFromScanResult(String strSSID, String strBSSID, String strPass){
		WifiConfiguration wifiConfig=null;
		List<ScanResult> resultList=_wifiManager.getScanResults();
		
		// The loop does not stop on a match, so when several scan results share the SSID, the last
		// one decides the security type. A null result means none matched.
		for(ScanResult getWifiConfig:resultList){			
			TjLog.d("SSID:"+getWifiConfig.SSID);
			TjLog.d("BSSID:"+getWifiConfig.BSSID);
			if(strSSID.equals(getWifiConfig.SSID.replace("\"", ""))){
				//SSID이름이 같은 리스트를 추출하여 security를 확인후 wifiConfig에 저장하여 return한다.
				if(getWifiConfig.capabilities.contains("WEP"))
				{
					wifiConfig= getWifiConfig(strSSID, strBSSID, strPass,TJWifiManager_WifiSecurity_Wep);
				}
				else
				{
					if(getWifiConfig.capabilities.contains("WPA"))
						wifiConfig= getWifiConfig(strSSID, strBSSID, strPass,TJWifiManager_WifiSecurity_Wpa);
					else
						wifiConfig= getWifiConfig(strSSID, strBSSID, strPass,TJWifiManager_WifiSecurity_Open);
				}
			}
		}
		
		return wifiConfig;		
	}
	
	private WifiConfiguration getWifiConfig(String strSSID, String strBSSID, String strPass, int iWifiType){
		WifiConfiguration wifiConfig=new WifiConfiguration();
		// The SSID is wrapped in quotes, as WifiConfiguration expects for a plain name. Status
		// starts DISABLED until setWifiEnabled calls enableNetwork.
		wifiConfig.SSID = "\"".concat(strSSID).concat("\"");
		wifiConfig.status = WifiConfiguration.Status.DISABLED;
		wifiConfig.priority = 1;
		
		// A type outside the three constants sets no security fields, leaving only SSID, status
		// and priority.
		switch(iWifiType)
		{
		case TJWifiManager_WifiSecurity_Open://open
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); //the only allowed key management scheme of this configuration.
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			
			wifiConfig.allowedAuthAlgorithms.clear();          //the allowed authorization algorithms on this configuration.
			
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		    
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);	
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			break;
		case TJWifiManager_WifiSecurity_Wep://wep
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); //NONE=wep
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			
			// The quoted password goes into key slot 0, which wepTxKeyIndex selects for sending.
			wifiConfig.wepKeys[0] = "\"".concat(strPass).concat("\"");
		    wifiConfig.wepTxKeyIndex = 0;			
			break;
		case TJWifiManager_WifiSecurity_Wpa://wpa
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			// Quotes mark the PSK as an ASCII passphrase rather than a hex key.
			wifiConfig.preSharedKey="\"".concat(strPass).concat("\"");
			break;
		}
		return wifiConfig;
	}
	
	/**
	 * Returns the given MAC unchanged unless it equals the placeholder. In that case the wlan0
	 * hardware address is read, and a null read or an exception keeps the placeholder.
	 */
	public String recupAdresseMAC(String wifiInfoMacAddress){
		String strMacAdres=""; 
		 
		strMacAdres=wifiInfoMacAddress;
		
		if (wifiInfoMacAddress.equals(MARSHMALLOW_MACADDRESS)) {
	          try {
	              strMacAdres = this.getMACAddress("wlan0");
	              if (strMacAdres != null) { 	              	
	              }else{
	              	strMacAdres=MARSHMALLOW_MACADDRESS; 	              	
	              }
	          } catch (Exception e) {
	        	  strMacAdres=MARSHMALLOW_MACADDRESS;
	        	  TjLog.d("MobileAcces", "Erreur lecture propriete Adresse MAC ");
	              
	          }
	     }
		else return wifiInfoMacAddress;	
	
		return strMacAdres;
	}
	
	private String getMACAddress(String interfaceName) {
	    try {
	        // With a name given, only the matching interface is used; with null, the first
	        // interface is. Bytes become uppercase two-digit hex joined by colons, so {0x0A, 0xB1,
	        // 0x00, ...} gives "0A:B1:00:...", and the trailing colon is removed. No match or any
	        // exception yields null.
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++)
	                buf.append(String.format("%02X:", mac[idx]));       
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { } // eat exceptions
	    return null;
	}
	
	////////////wifi ap/////////////////////////////
	/** wifi hotspot 설정상태 값을 return */
	public int getWifiApEnabled(){		
		// When reflection cannot read the state, the device counts as hosting a hotspot if any
		// interface holds the hotspot IP, giving ENABLED (13) or DISABLED_1 (21). Otherwise the
		// reflected state is read again and returned.
		if (getWifiApState()==WIFI_AP_STATE_UNKNOWN) {
			return isWifiAPEnabledForOver8() ? WIFI_AP_STATE_ENABLED :WIFI_AP_STATE_DISABLED_1;
		}else {
			return getWifiApState();
		}		
	}
	
	private boolean isWifiAPEnabledForOver8() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String addr = inetAddress.getHostAddress();
                        // The system property tj.hotspot.ip overrides HOTSPOT_IP. Loopback
                        // addresses are skipped, and any exception counts as not enabled.
                        if (addr != null && addr.equals(System.getProperty("tj.hotspot.ip", HOTSPOT_IP)))
                            return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }
	
	/** WIFI AP 설정의 SSID가 입력한 SSID와 동일한 지 검사 */
	public int isMyApWifi(String strSSID){		
		
		WifiConfiguration myWifi=getWifiApConfiguration();
			
		// Compares the raw configured SSID with strSSID, with no quote stripping.
		if(myWifi==null)return WIFI_AP_CHECK_NULL;
		else if(myWifi.SSID.equals(strSSID))return WIFI_AP_CHECK_TRUE;
		else return WIFI_AP_CHECK_FALSE;	
	}
	
	/** WIFI AP Enable반환 */
	public boolean setWifiAPEnable(boolean enable){
		// Reuses the current AP configuration, so if it cannot be read, the toggle is never
		// attempted and false is returned.
		return setWifiApEnabled(getWifiApConfiguration(),enable);
	}
	
	/** Access Point(AP) Wi-Fi의 ON/OFF를 제어합니다. */
	private boolean setWifiApEnabled(WifiConfiguration config, boolean enable){
		
		if(config == null)
		{
			return false;
		}
		else
		{
			try {
				// The method is looked up by name on the runtime WifiManager class. A missing
				// method, an access error or an exception thrown inside the call all land in the
				// catch and give false.
				Method method = _wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
				return (Boolean) method.invoke(_wifiManager, config, enable);
			    
			}
			catch (Exception e) {
				TjLog.d(getClass().toString(), e.getMessage());
				
				return false;
			}  
		}   
	}

	/** 현재 Wi-Fi AP 설정값을 가지고 옴 */
	public WifiConfiguration getWifiApConfiguration(){	
		try
		{
            // Reflection failures are logged and turned into null, which isMyApWifi reports as
            // WIFI_AP_CHECK_NULL.
            Method method = _wifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(_wifiManager);
        }
		catch (Exception e)
		{
			 TjLog.d(getClass().toString(), e.getMessage());
            return null;
        }
	}
	
	/** Wi-Fi AP 설정값을 저장한다. */
	private boolean setWifiApConfiguration(WifiConfiguration config) {
        try {
            Method method = _wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            return (Boolean) method.invoke(_wifiManager, config);
        } catch (Exception e) {
        	TjLog.d(getClass().toString(), e.getMessage());
            return false;
        }
    }
	
	private int getWifiApState() {
	    try {
	        // The reflected call returns the state as an Integer. Any failure gives
	        // WIFI_AP_STATE_UNKNOWN, which makes getWifiApEnabled switch to its interface scan.
	        Method method = _wifiManager.getClass().getMethod("getWifiApState");	      
	        return (Integer) method.invoke(_wifiManager);
	    } catch (Exception e) {
	    	 TjLog.d(getClass().toString(), e.getMessage());
	         return WIFI_AP_STATE_UNKNOWN;
	    }
	}
	
}
