package kr.tj.modcom.socket.struct;

import kr.tj.modcom.util.TjLog;

public class ProcessingFileInfoWithTime extends ProcessingFileInfo
{
	/**
	 * The total counters grow for the object's whole life. The _now counters and the display start
	 * time cover only the span since initNowData.
	 */
	private long _realDownLoadedFileSize = 0;
	private long _nowDownLoadedFileSize;
	private long _nowPassedTime;
	private long _passedTime = 0;
	private long _stateDispStartTime;
	
	public enum SPEEDSTATE
	{
		BAD,
		NORMAL,
		GOOD,
	}
	
	/**
	 * 생성자
	 * @param mTotal	전체 파일 개수
	 */	
	public ProcessingFileInfoWithTime(int mTotal)
	{
		this("", mTotal, 0, 0, 0);
	}

	/**
	 * 
	 * @param mDisplay			표시할 문구
	 * @param mTotal 			전체 파일 개수
	 * @param mMyTotalSize		개별 파일 전체 size
	 * @param mMyProcessSize	개별 파일 진행 size
	 * @param mMyOrder 			전체 파일 중 현재 처리하고 있는 파일 순서
	 */
	public ProcessingFileInfoWithTime(String mDisplay, int mTotal, int mMyTotalSize, int mMyProcessSize, int mMyOrder)
	{
		super(mDisplay, mTotal, mMyTotalSize, mMyProcessSize, mMyOrder);
		_stateDispStartTime = System.currentTimeMillis();
	}
	
	public void addRealDownLoadedFileSize(long downFileSize)
	{
		_nowDownLoadedFileSize += downFileSize;
		_realDownLoadedFileSize += downFileSize;
	}
	public void addPassedTime(long spanTime)
	{
		_nowPassedTime += spanTime;
		_passedTime += spanTime;
	}
	
	public void initNowData()
	{
		_nowDownLoadedFileSize = 0;
		_nowPassedTime = 0;
		_stateDispStartTime = System.currentTimeMillis();
	}
	
	/**
	 * 현재 네트워크 상태 체크 리턴
	 * M bit per sec
	 * @return
	 */
	public SPEEDSTATE getNowSpeedState()
	{
		SPEEDSTATE retState = SPEEDSTATE.BAD;
		// Mbit/s is bytes*8 divided by seconds, then by 1024 twice, and is rounded to one decimal
		// below. For example, 655360 bytes in 2000 ms gives 2.5, which is GOOD. With zero elapsed
		// time, any bytes give GOOD and no bytes give BAD.
		double d1 = ((double)_nowDownLoadedFileSize*8)/(_nowPassedTime/(double)1000)/1024/1024;
		d1 = Math.round(d1*10);
		d1 /= 10;
		TjLog.d("_nowDownLoadedFileSize:" + _nowDownLoadedFileSize + ",_nowPassedTime:" + _nowPassedTime  + ", getNowSpeedState:" + d1);
		
		if(d1 >= 2.5)
		{
			retState = SPEEDSTATE.GOOD;
		}
		else if(d1 < 2.5 && d1 >= 1.5) 
		{
			retState = SPEEDSTATE.NORMAL;
		}
		else if(d1 < 1.5)
		{
			retState = SPEEDSTATE.BAD;
		}
		
		return retState;
	}
	
	/**
	 * 남은 시간 리턴
	 * @return
	 */
	public String getRestTime()
	{
		String retStr = "";
		
		try
		{
			// 남은 파일 
			double remainFileSize = (double)(_myTotalSize - _myProcessSize);
			
			if(remainFileSize > 0)
			{
				// Projects from the lifetime average: 300 bytes left after 100 bytes in 1000 ms
				// gives 3000 ms.
				double remainPlusTime = (remainFileSize/(double)_realDownLoadedFileSize) * _passedTime ;
				
				long lPlusTime = (long)(remainPlusTime);
				
				long plustime_hh = lPlusTime / (1000 * 60 *60);
				// Subtracting whole hours keeps minutes in 0-59, while hours never wrap. For
				// example, 3725000 ms formats as 01:02:05.
				long plustime_mm = lPlusTime - (plustime_hh * 60 * 60 * 1000);
				plustime_mm = plustime_mm / (1000 * 60);
				long plustime_ss = lPlusTime / 1000 % 60;
				
				retStr = String.format("%02d:%02d:%02d", plustime_hh, plustime_mm, plustime_ss);
			}
		}
		catch(Exception e)
		{
		}
		
		return retStr;
	}
	
	public long getElapsedTimeAfterStateDispTime()
	{
		// Whole seconds since construction or the last initNowData. A clock set backwards yields
		// 0.
		long elapsedTime = System.currentTimeMillis() - _stateDispStartTime;
		
		if(elapsedTime < 0) return 0;
		
		return elapsedTime/1000;
	}
}
