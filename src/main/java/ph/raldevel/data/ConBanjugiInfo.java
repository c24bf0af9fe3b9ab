/*
 * Takes device information from a ResBanjugiInfo response at construction and holds it for
 * reading. There are no setters, so the values never change after construction. The volume list is
 * kept as the reference the response getter returns.
 */
package ph.raldevel.data;

import java.util.List;

import kr.tj.modcom.socket.packet.structs.ResBanjugiInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.VolumeInfo;

public class ConBanjugiInfo {
	private String _prover;//공통 ,버전 String
	private String _imgver;//공통 ,이미지 버전 String
	private String _serialNumb;
	private int _comVer;
	private int _authvolcnt;//인증볼륨 카운트수
	private int _apPower;
	List<VolumeInfo> _volumeInfos;
	
	public ConBanjugiInfo(ResBanjugiInfo mBanjugiInfo){
		this._serialNumb = mBanjugiInfo.get_serialNumb();

		this._comVer = mBanjugiInfo.get_comVer();
		this._authvolcnt=mBanjugiInfo.get_authvolcnt();
		this._volumeInfos = mBanjugiInfo.get_volumeInfoList();
		this._apPower=mBanjugiInfo.get_apPower();

		this._prover=mBanjugiInfo.get_prover();
		this._imgver=mBanjugiInfo.get_imgver();
	}

	public String get_serialNumb() {
		return _serialNumb;
	}

	/**
	 * Returns the serial after its first seven characters; for example, "ABCDEFG1234" gives
	 * "1234", and a serial of seven or fewer characters gives "".
	 */
	public String get_serialNumbOnly() {
		if (_serialNumb.length() > 7)
			return _serialNumb.substring(7);
		return "";
	}

	public int get_comVer() {
		return _comVer;
	}
	
	public int get_apPower(){
		return _apPower;
	}
	
	public int get_authvolcnt(){ return _authvolcnt;}

	public String get_prover() {return _prover;}
	public String get_imgver(){return _imgver;}
	public List<VolumeInfo> get_volumeInfoList() {return _volumeInfos;}
}
