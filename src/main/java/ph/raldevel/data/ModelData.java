/*
 * Holds a model's serial, name and volume-folder string, with no setters. The no-argument
 * constructor uses empty strings, so its getters never return null.
 */
package ph.raldevel.data;

public class ModelData {

	private String _modelserial, _modelname, _volfolder;
	
	public ModelData() {
		_modelserial="";
		_modelname="";
		_volfolder="";
	}
	public ModelData(String mSerial, String mModelNM, String mVolFolder){
		_modelserial=mSerial;
		_modelname=mModelNM;
		_volfolder=mVolFolder;
	}
	
	public String getSerialNo(){
		return _modelserial;
	}
	
	public String getModelName(){
		return _modelname;
	}
	
	public String getVolFolder(){
		return _volfolder;
	}
}
