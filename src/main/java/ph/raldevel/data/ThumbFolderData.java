/*
 * Describes an image folder for thumbnail display: id, folder name, file count, orientation and
 * the folder location in two forms.
 */
package ph.raldevel.data;

public class ThumbFolderData {

    private String id;
    private String path;
    private String foldername;
    private int filecount;
    private String data;
    private int orientation;

    public ThumbFolderData(String id, String path, String foldernm, int count, int orientation) {
        this.id = id;
        this.data = path;
        this.foldername = foldernm;
        this.path = "file://" + path;
        this.filecount = count;
        this.orientation = orientation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFolder() {
        return foldername;
    }

    public int getCount() {
        return filecount;
    }

    public String getPath() {
        return path;
    }

    public void setCount(int mCount) {
        this.filecount = mCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
