/*
 * Issues SOAP 1.1 calls to one .asmx endpoint and wraps each reply in a ReValString or
 * ReValDataSet. Each public method names a remote operation, builds a request object with its
 * parameters and a .NET-style envelope, then hands both to one of two private helpers. The helpers
 * first probe TCP port 80 on a host from ServerURLManager and send the call only if that connect
 * succeeds. They read the reply's first property as a check value and its second as the payload,
 * either as text or as parsed XML rows. Failures are logged and swallowed, so callers get a result
 * object whose fields may stay unset instead of an exception.
 */
package ph.raldevel.webcom;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import kr.tj.modcom.util.TjLog;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.ServerURLManager;
import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.xmlparse.ReValString;
import ph.raldevel.xmlparse.ssdXmlParsing;

public class WebService implements IWebComRequest
{
	/**
	 * Milliseconds, used both as the connect timeout of the reachability probe and as the HTTP
	 * transport timeout; the probe and the call each get this limit, so their waits add up for a
	 * single request.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * Resolved once when the class loads, as is _URL below, whereas most soapAction strings call
	 * ServerURLManager.getURL(0) on every request; if the manager's values change later, only
	 * those per-call strings see it.
	 */
	private static final String _NAMESPACE = ServerURLManager.getURL(3);
	private static final String _URL = ServerURLManager.getURL(0) + "/webservice/service2.asmx";
	
	/**
	 * Returns true only if a plain TCP connect to addr:openPort completes within timeOutMillis;
	 * the socket is closed at once and no data is sent.
	 */
	private boolean isReachable(String addr, int openPort, int timeOutMillis) {
	    // 임의의 포트에 Socket 을 연결한다.
	    try {
	    	Socket soc = new Socket();
	    	SocketAddress socaddr = new InetSocketAddress(addr, openPort);
	    	soc.connect(socaddr, timeOutMillis);
	    	soc.close();
	        return true;
	    } catch (IOException e) {
	    	TjLog.d("WebService isReachable", e.getMessage());
	    	return false; // Either timeout or unreachable or failed DNS lookup.
	    }
	}
	
	/**
	 * Sends the envelope and maps a string reply into a fresh ReValString. The result keeps its
	 * initial state when the probe fails, when the response is not a SoapObject, or when any
	 * exception is thrown; a check value already set before a later step throws is kept. Example:
	 * a reply whose second property is the primitive "OK" yields the check value from property 0
	 * and the value "OK".
	 */
	private ReValString requestToWebService(String mSoapAction, SoapSerializationEnvelope mEnvelope) {
		ReValString reVal = new ReValString();
		
		// A new transport is built per call, so no connection state is carried between requests.
		HttpTransportSE httpSE = new HttpTransportSE(_URL, TIME_OUT);
		httpSE.debug = true;

		try
		{
			// The probe goes to entry 4 of ServerURLManager, which need not be the host in _URL;
			// if it fails, no SOAP call is made at all.
			if(isReachable(ServerURLManager.getURL(4), 80, TIME_OUT)) {
				httpSE.call(mSoapAction, mEnvelope);
				// The reply is expected to hold the check value at index 0 and the payload at
				// index 1; a non-primitive at index 0 throws ClassCastException, which the generic
				// catch below absorbs.
				if (mEnvelope.getResponse() instanceof SoapObject) {
					SoapObject response = (SoapObject) mEnvelope.getResponse();
					
					reVal.set_reChkVal(((SoapPrimitive) response.getProperty(0)).toString());
					
					Object obj = response.getProperty(1);
					// A non-primitive second property, such as a nested complex element, is
					// treated as an empty payload, not as an error.
					if (obj instanceof SoapPrimitive) {
						reVal.set_reVal(((SoapPrimitive) obj).toString());
					} else {
						reVal.set_reVal("");
					}
				}
			}
		} catch (SocketTimeoutException e1) {
			// Timeouts have their own branch but are handled like every other failure: logged,
			// stack printed, and the partly filled result returned.
			TjLog.d("WebService", e1.getMessage());
			e1.printStackTrace();
		} catch (Exception e2) {
			TjLog.d("WebService", e2.getMessage());
			e2.printStackTrace();
		}
		return reVal;
	}
	
	/**
	 * Same flow as requestToWebService, but the payload text is parsed with ssdXmlParsing into a
	 * data set; a non-primitive second property gives a null data set instead of an empty string,
	 * so callers should expect null.
	 */
	private ReValDataSet requestToWebServiceDs(String mSoapAction, SoapSerializationEnvelope mEnvelope) {
		ReValDataSet reVal = new ReValDataSet();
		
		HttpTransportSE httpSE = new HttpTransportSE(_URL, TIME_OUT);
		httpSE.debug = true;

		try
		{
			if(isReachable(ServerURLManager.getURL(4), 80, TIME_OUT)) {
				httpSE.call(mSoapAction, mEnvelope);
				if (mEnvelope.getResponse() instanceof SoapObject) {
					SoapObject response = (SoapObject) mEnvelope.getResponse();
					
					reVal.set_reChkVal(((SoapPrimitive) response.getProperty(0)).toString());
					
					Object obj = response.getProperty(1);
					if (obj instanceof SoapPrimitive) {
						// Parsing runs inside the try, so if the parser throws on the text, the
						// check value stays set and the data set stays unset.
						reVal.set_reVal(new ssdXmlParsing(obj.toString()).getData());
					} else {
						reVal.set_reVal(null);	
					}	
				}
			}
		} catch (SocketTimeoutException e1) {
			TjLog.d("WebService", e1.getMessage());
			e1.printStackTrace();
		} catch (Exception e2) {
			TjLog.d("WebService", e2.getMessage());
			e2.printStackTrace();
		}
		return reVal;
	}

	/**
	 * Every public method follows this pattern: the soapAction is the base URL plus the operation
	 * name, the request element lives in _NAMESPACE, and dotNet = true makes ksoap2 lay out the
	 * envelope the way .NET ASMX services read it. Property names become element names verbatim,
	 * so they must match the service's parameter names and case.
	 */
	@Override
	public ReValString versionCheck(String chkGubu, String mVersionName) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_VersionCheck";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_VersionCheck");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("versiongubun", chkGubu);
		mRequest.addProperty("versionvalue", mVersionName);
			
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);
		
		return reVal;
	}
	
	/**
	 * GCM and FCM registration send identical parameters and differ only in the operation name;
	 * the third argument goes out as GCMID in both.
	 */
	@Override
	public ReValString registerationGCM(String mOSGubun, String mPrivateNo, String mGCMID) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_RegistraionGCM";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_RegistraionGCM");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("OSGubun", mOSGubun);
		mRequest.addProperty("PrivateNo", mPrivateNo);
		mRequest.addProperty("GCMID", mGCMID);
			
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);
		
		return reVal;
	}
	
	@Override
	public ReValString registerationFCM(String mOSGubun, String mPrivateNo, String mGCMID) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_RegistraionFCM";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_RegistraionFCM");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("OSGubun", mOSGubun);
		mRequest.addProperty("PrivateNo", mPrivateNo);
		mRequest.addProperty("GCMID", mGCMID);
			
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Takes no parameters; the payload comes back as raw text, not parsed.
	 */
	@Override
	public ReValString getNotice()
	{
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GCMNoticeSelect";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GCMNoticeSelect");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Builds the soapAction from _NAMESPACE rather than from entry 0 of ServerURLManager, joined
	 * without an added slash.
	 */
	@Override
	public ReValString getCommonNotice()
	{
		// soapAction 설정
		String mSoapAction = _NAMESPACE + "WS_APP_COMMON_FCMNoticeSelect";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_COMMON_FCMNoticeSelect");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}

	/**
	 * Routed through the data-set helper, so the payload is returned as parsed XML rows.
	 */
	@Override
	public ReValDataSet getModelList() {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GetModelList";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GetModelList");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}

	/**
	 * servergubun is read from the shared GlobalVar singleton at call time, so it reflects
	 * whatever server type is set when this runs; the key is lowercase here, while the volume
	 * calls send ServerGubun.
	 */
	@Override
	public ReValDataSet getSongList(String mSongVersion) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_SongSearchList_NEWNEW";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_SongSearchList_NEWNEW");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("servergubun", GlobalVar.getInstance().get_serverTypeFull());
		mRequest.addProperty("SongVersion", mSongVersion);
		
		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}

	@Override
	public ReValDataSet getAsSongList() {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_ASSongList";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_ASSongList");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Sends only the serial number and returns the reply as a parsed data set.
	 */
	@Override
	public ReValDataSet getMyVolList(String serialno) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GETMyVolAuthInfo";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GETMyVolAuthInfo");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("serialno", serialno);
		
		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Returns text, unlike getVolumeList, so the caller interprets the payload string itself.
	 */
	@Override
	public ReValString getVolumeNewCheck() {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GETVolNewCheck";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GETVolNewCheck");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("ServerGubun", GlobalVar.getInstance().get_serverTypeFull());
		
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);
		
		return reVal;
	}
	
	/**
	 * Sends the server type from GlobalVar together with both version strings and returns the
	 * reply as text.
	 */
	@Override
	public ReValString getVolumeUpdateCheck(String imgver, String prover) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GETVolUpdateCheck";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GETVolUpdateCheck");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("ServerGubun", GlobalVar.getInstance().get_serverTypeFull());
		mRequest.addProperty("imgver", imgver);
		mRequest.addProperty("prover", prover);
		
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Argument order is serialno, prover, imgver, while getVolumeUpdateCheck and
	 * getVolumeImgProList take imgver before prover; the property names, not the positions, decide
	 * which value the server receives.
	 */
	@Override
	public ReValDataSet getVolumeList(String serialno, String prover, String imgver) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GetVolumeList";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GetVolumeList");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("ServerGubun", GlobalVar.getInstance().get_serverTypeFull());
		mRequest.addProperty("serialno", serialno);
		mRequest.addProperty("prover", prover);
		mRequest.addProperty("imgver", imgver);
		
		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * Same parameters as getVolumeUpdateCheck, but routed through the data-set helper, so the
	 * payload is parsed into rows.
	 */
	@Override
	public ReValDataSet getVolumeImgProList(String imgver, String prover) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GETVolIMGProList";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GETVolIMGProList");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("ServerGubun", GlobalVar.getInstance().get_serverTypeFull());
		mRequest.addProperty("imgver", imgver);
		mRequest.addProperty("prover", prover);
		
		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}

	/**
	 * Builds a five-property request with the server type read from GlobalVar and returns the text
	 * reply through requestToWebService.
	 */
	@Override
	public ReValString setBanAuth(String ServerGubun, String CooponNumber, String BanSerialNo, String BanAuthVolNo, String UserPrivateNo) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_SetBanAuth";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_SetBanAuth");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("ServerGubun", GlobalVar.getInstance().get_serverTypeFull());
		mRequest.addProperty("CooponNumber", CooponNumber);
		mRequest.addProperty("BanSerialNo", BanSerialNo);
		mRequest.addProperty("BanAuthVolNo", BanAuthVolNo);
		mRequest.addProperty("UserPrivateNo", UserPrivateNo);
		
		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}
	
	/**
	 * LogData is sent unchanged as a single string property.
	 */
	@Override
	public ReValString getPlayLogResult(String LogData) {
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_GetPlayLogNew";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_GetPlayLogNew");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("LogData", LogData);

		ReValString reVal = requestToWebService(mSoapAction, mEnvelope);

		return reVal;
	}

	/**
	 * Sends only idx, yet the reply goes through the data-set helper, so its payload is parsed
	 * into XML rows like the list calls.
	 */
	@Override
	public ReValDataSet getADVersionCheck(String idx)
	{
		// soapAction 설정
		String mSoapAction = ServerURLManager.getURL(0) + "/WS_APP_ADCheck";

		SoapObject mRequest = new SoapObject(_NAMESPACE, "WS_APP_ADCheck");
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);

		mRequest.addProperty("idx", idx);

		ReValDataSet reVal = requestToWebServiceDs(mSoapAction, mEnvelope);

		return reVal;
	}
}
