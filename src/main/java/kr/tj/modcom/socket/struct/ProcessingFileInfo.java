package kr.tj.modcom.socket.struct;

/**
 * Progress of a multi-file transfer: the overall file count, plus the size, progress and position
 * of the current file.
 */
public class ProcessingFileInfo implements Cloneable
{
	protected String _displayText;	/* 현재 진행 중인 메시지 */
	protected int _totalCnt;		/* 전체 진행할 파일 수 */
	protected int _myTotalSize;
	protected int _myProcessSize;	/* 내 파일 진행 사이즈 */
	protected int _myOrder;			/* 현재 진행 중인 순서 */
	
	/**
	 * 생성자
	 * @param mTotal	전체 파일 개수
	 */
	public ProcessingFileInfo(int mTotal)
	{
		this("", mTotal, 0, 0, 0);
	}
	
	/**
	 * 
	 * @param mDisplay		표시할 문구
	 * @param mTotal 		전체 파일 개수
	 * @param mMyTotalSize		개별 파일 전체 size
	 * @param mMyProcessSize	개별 파일 진행 size
	 * @param mMyOrder 			전체 파일 중 현재 처리하고 있는 파일 순서
	 */
	public ProcessingFileInfo(String mDisplay, int mTotal, int mMyTotalSize, int mMyProcessSize, int mMyOrder)
	{
		_displayText = mDisplay;
		_totalCnt = mTotal;
		_myTotalSize = mMyTotalSize;
		_myProcessSize = mMyProcessSize;
		_myOrder = mMyOrder;
	}
	public int get_totalCnt()
	{
		return _totalCnt;
	}
	public void set_totalCnt(int _totalCnt)
	{
		this._totalCnt = _totalCnt;
	}
	public int get_myTotalSize()
	{
		return _myTotalSize;
	}
	public void set_myTotalSize(int _myTotalSize)
	{
		this._myTotalSize = _myTotalSize;
	}
	public int get_myProcessSize()
	{
		return _myProcessSize;
	}
	public void set_myProcessSize(int _myProcessSize)
	{
		this._myProcessSize = _myProcessSize;
	}
	public int get_myOrder()
	{
		return _myOrder;
	}
	public void set_myOrder(int _myOrder)
	{
		this._myOrder = _myOrder;
	}
	public String get_displayText()
	{
		return _displayText;
	}
	public void set_displayText(String mDisplyText)
	{
		this._displayText = mDisplyText;
	}
	
	/**
	 * Copies field by field through Object.clone. Every field is a primitive or an immutable
	 * String, so a copy shares no mutable state. The class is Cloneable, so the catch never fires.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Object obj = null;

		try
		{
			obj = super.clone();
		}
		catch (Exception ex)
		{
			throw new InternalError(ex.toString());
		}
		
		return obj;
	}
}
