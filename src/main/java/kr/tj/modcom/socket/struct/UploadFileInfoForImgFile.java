/*
 * Adds an image version string to the upload path and size; leaving out the size in the
 * constructor sets it to zero.
 */
package kr.tj.modcom.socket.struct;

/**
 * 이미지 업로드할 파일 기본 정보
 */
public class UploadFileInfoForImgFile extends UploadFileInfo
{
	private String _imgVer;
	
	public UploadFileInfoForImgFile(String mFilePath, String mImgVer)
	{
		this(mFilePath, mImgVer, 0);
	}
	
	public UploadFileInfoForImgFile(String mFilePath, String mImgVer, int mRevSize)
	{
		super(mFilePath, mRevSize);
		_imgVer = mImgVer;
	}

	public String get_imgVer()
	{
		return _imgVer;
	}
}
