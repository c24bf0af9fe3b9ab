package ph.raldevel.data;

/**
 * One photo in the picker grid: its MediaStore id, path, check state and EXIF rotation.
 */
public class ThumbImageData {

	private String id;
	private String path;
	private String data;
	private boolean checked;
	private int orientation;

	public ThumbImageData(String id, String path, boolean checked, int orientation) {
		this.id = id;
		this.data = path;
		this.path = "file://" + path;
		this.checked = checked;
		this.orientation = orientation;
	}

	/**
	 * The file as a URI string, for Uri.parse.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * The raw file path.
	 */
	public String getData() {
		return data;
	}

	public boolean getCheckedState() {
		return checked;
	}

	public void setCheckedState(boolean mChecked) {
		this.checked = mChecked;
	}

	public int getOrientation() {
		return orientation;
	}
}
