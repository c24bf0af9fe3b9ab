/*
 * Holds a file path and a size value for an upload; the single-argument constructor sets the size
 * to zero.
 */
package kr.tj.modcom.socket.struct;

/**
 * 업로드할 파일 기본 정보
 */
public class UploadFileInfo
{
	private String _filePath;
	private int _revSize;
	
	public UploadFileInfo(String mFilePath)
	{
		this(mFilePath, 0);
	}
	
	public UploadFileInfo(String mFilePath, int mRevSize)
	{
		_filePath = mFilePath;
		_revSize = mRevSize;
	}

	public String get_filePath()
	{
		return _filePath;
	}

	public int get_revSize()
	{
		return _revSize;
	}
}
