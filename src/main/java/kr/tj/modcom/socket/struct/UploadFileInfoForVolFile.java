/*
 * Adds an integer order to the upload path and size; the two-argument constructor passes a size of
 * zero.
 */
package kr.tj.modcom.socket.struct;

/**
 * 볼륨 업로드할 파일 기본 정보
 */
public class UploadFileInfoForVolFile extends UploadFileInfo
{
	private int _order;

	public UploadFileInfoForVolFile(String mFilePath, int mOrder)
	{
		this(mFilePath, mOrder, 0);
	}
	
	public UploadFileInfoForVolFile(String mFilePath, int mOrder, int mRevSize)
	{
		super(mFilePath, mRevSize);
		_order = mOrder;
	}

	public int get_order()
	{
		return _order;
	}
}
