/*
 * Downloads one file over HTTP into saveDir, resuming at byte offset mFileSize with a Range
 * request when it is positive. Each downloadFile variant takes the name from Content-Disposition
 * or the URL's last segment, writes into that name plus ".temp" at the offset, and renames the
 * file once the stream ends. The six-argument variant reports start, timed progress and end
 * through _callBackProc; the prefix variant reports start, progress on every read and end; the
 * boolean variant reports only HTTP errors, and only when asked. Exceptions are logged and
 * rethrown, and finally closes the streams and the connection.
 */
package ph.raldevel.webcom;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfoWithTime;
import kr.tj.modcom.util.TjLog;

/**
 * A utility that downloads a file from a URL.
 */

public class HttpDownloadUtility extends AbsDownloadUtility {
	
	public HttpDownloadUtility() {
		this(null);
	}
	public HttpDownloadUtility(IDownloadCallBack mCallBackProc) {
		super(mCallBackProc);
	}

	@Override
	public boolean downloadFile(int 	mCmd, 
							 	int 	mAllFileCnt,
							 	int		mOrder,
						 		String	fileURL, 
						 		String	saveDir, 
						 		int 	mFileSize) throws Exception {
		// Returns true only after the whole body is written and renamed; false on a reply other
		// than 200 or 206 or on a cancel request, and any exception propagates.
		boolean bRet = false;
		URL 					url = null;
		HttpURLConnection 		httpConn = null;
		InputStream 			inputStream = null;
		RandomAccessFile 		outputStream = null;
		// Progress starts at the resume offset, so bytes already on disk count toward
		// _totalRevSize.
		_totalRevSize = mFileSize;
		try {
			url = new URL(fileURL);
			
			// open connection
			httpConn = (HttpURLConnection) url.openConnection();
			TjLog.d("readTimeOut:" + httpConn.getReadTimeout());
			// A read that waits longer than 10 seconds throws SocketTimeoutException, which
			// reaches the catch block and is rethrown.
			httpConn.setReadTimeout(10 * 1000);
			
			// 다운받아야할 위치 설정
			if(mFileSize > 0) {
				// Example: mFileSize 5000 sends "bytes=5000-", asking for everything from byte
				// 5000; a server that honours it replies 206, one that ignores it replies 200 with
				// the whole file.
				httpConn.setRequestProperty("Range", "bytes="+String.valueOf(mFileSize) +"-");
			}
			
			// Content-Encoding 설정 (압축 없이 받는다)
			httpConn.setRequestProperty("Accept-Encoding", "identity");
			
			// always check HTTP response code first
			int responseCode = httpConn.getResponseCode();
			// Only 200 and 206 go on to download; any other code, such as 404 or 416, goes to the
			// else branch.
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				String	newFilename = "";
				
				String disposition = httpConn.getHeaderField("Content-Disposition");
				// getContentLength gives -1 when the header is missing or too large for an int,
				// which then lowers the reported total by one.
				int contentLength = httpConn.getContentLength();
				
				System.out.println("Content-Length = " + httpConn.getHeaderField("Content-Length"));
				TjLog.d("Content-Length = " + httpConn.getHeaderField("Content-Length"));
				TjLog.d("Content-Length = " + String.valueOf(contentLength));

				if (disposition != null) {
					// extracts file name from header field
					int index = disposition.indexOf("filename=");
					// Takes the text after "filename=". A quoted value loses its first and last
					// characters, which strips the quotes: filename="a.mp3" gives a.mp3. Without
					// filename= the name stays empty.
					if (index > 0) {
						newFilename = headerFileName(disposition.substring(index + 9));
					}
				} else {
					// extracts file name from URL
					newFilename = fileURL.substring(fileURL.lastIndexOf("/") + 1,
							fileURL.length());
				}
				
				// Keeps only the part after the last '/' or '\', so the save path is saveDir plus
				// one bare name.
				newFilename = baseName(newFilename);
				
				// A 200 reply is the whole file even if a range was asked for, so the offset is
				// dropped: writing starts at byte 0 and progress restarts at 0.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					mFileSize = 0;
					_totalRevSize = 0;
				}
				ProcessingFileInfoWithTime mFileInfo = new ProcessingFileInfoWithTime(mAllFileCnt);
				mFileInfo.set_displayText(getDispText(mCmd,newFilename));
				mFileInfo.set_myOrder(mOrder);
				// Total size is offset plus body length, e.g. 5000 already saved and a 206 body of
				// 20000 gives 25000; after a 200 it is just the body length.
				mFileInfo.set_myTotalSize(_totalRevSize + contentLength);
				if(_callBackProc != null) {
					// START is sent before the directory or the .temp file is touched.
					_callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_START, mFileInfo));
				}
				
				File dirPath = new File (saveDir);
				if(!dirPath.exists()) {
					dirPath.mkdirs();
				}
				
				// saveFilePath -> 다운로드 원본
				String saveFilePath = saveDir + File.separator + newFilename + ".temp";
				
				// 파일 존재 유무 체크, 없으면 만든다!!
				File tempFile = new File(saveFilePath);
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
                
				// opens input stream from the HTTP connection
				inputStream = httpConn.getInputStream();
				// An existing .temp from an earlier run is opened, not truncated, so seeking to
				// mFileSize continues after the bytes it already holds.
				outputStream = new RandomAccessFile(tempFile, "rw");
				outputStream.seek(mFileSize);

				int bytesRead = -1;
				byte[] buffer = new byte[BUFFER_SIZE];
				
				long rTime = System.currentTimeMillis();
				// -1 matches no block number, so the first read always sends an extended report.
				int beforeProcessSize = -1;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					long eTime = System.currentTimeMillis();
					// tTime is the time since the previous read returned, or since the loop began
					// for the first read.
					long tTime = eTime - rTime;
					// 취소 처리
					if (_callBackProc != null && _callBackProc.isStop()) {
						_callBackProc.callBack(WEB_MSG_ERR, new CallBackData(mCmd, WEB_SUB_PROCESS));
						return bRet;
					}
					outputStream.write(buffer, 0, bytesRead);
					_totalRevSize += bytesRead;
					
					mFileInfo.set_myProcessSize(_totalRevSize);
					mFileInfo.addRealDownLoadedFileSize(bytesRead);
					mFileInfo.addPassedTime(tTime);
					// Block number of the running total, e.g. 300000 / 131072 = 2.
					int nowChecSize = ((_totalRevSize) / SPEED_CHK_BLOCK_SIZE);
					// While still in the same block and under 5 of
					// getElapsedTimeAfterStateDispTime, the live mFileInfo goes out as PROCESS;
					// otherwise a clone goes out as PROCESS_EXTEND before initNowData runs and the
					// new block is recorded.
					if(beforeProcessSize == nowChecSize && mFileInfo.getElapsedTimeAfterStateDispTime() < 5) {
						if(_callBackProc != null) {
							_callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_PROCESS, mFileInfo));
						}
					} else {
						if(_callBackProc != null) {
							_callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_PROCESS_EXTEND, mFileInfo.clone()));
						}
						mFileInfo.initNowData();
						beforeProcessSize = nowChecSize;
					}
					// Moving the mark forward makes each tTime cover one read only.
					rTime = eTime;
				}
				// Renaming waits for end of stream; a failed rename throws, so END is never sent
				// and the .temp file stays.
				if (!tempFile.renameTo(new File(saveDir + File.separator + newFilename))) {
					throw new IOException("rename failed: " + saveFilePath);
				}
				// END carries no file info and is sent before the streams close.
				if(_callBackProc != null) _callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_END));
				
				// closes write file
				outputStream.close();
				
				// closes input stream
				if(inputStream != null) inputStream.close();
				
				// 정상적으로 다 받았다. 
				bRet = true;
			} else {
				TjLog.d("No file to download. Server replied HTTP code: "
						+ responseCode);
				// The HTTP status code rides as the data of a WEB_MSG_ERR message with sub code
				// WEB_ERR_HTTP.
				if(_callBackProc != null) {
					_callBackProc.callBack(WEB_MSG_ERR, new CallBackData(mCmd, WEB_ERR_HTTP, responseCode));
				}
			}
		} catch (Exception ex) {
			// No error callback is sent for exceptions; the caller gets the exception itself.
			TjLog.d("downloadFile", ex.getMessage());
			throw ex;
		} finally {
			// Runs on every exit, including the cancel return inside the loop.
			if(outputStream != null) outputStream.close();
			if(inputStream != null) inputStream.close();
			if(httpConn != null) httpConn.disconnect();
		}
		return bRet;
	}
	

	private String getDispText(int mCmd, String newFilename) {
		
		String	rtnVal = "";
		String	regex = "_";
		String[] strValues;
		
		// For song file commands the name is split on '_' and parts 3 and 4 are joined, e.g.
		// a_b_c_d.mp3 gives c_d.mp3; names with fewer than four parts, and other commands, show
		// the whole name.
		if(WEB_CMD_REQ_SONGFILE == mCmd) {
			strValues = newFilename.split(regex);
			if(strValues.length >= 4) { //파일명 정상이면
				rtnVal = strValues[2] + "_" + strValues[3];
			} else {
				rtnVal = newFilename;
			}
		} else {
			rtnVal = newFilename;
		}
		return rtnVal;
	}

	// The value after "filename=", without the quotes it may stand in: "a.mp3" and a.mp3 give a.mp3.
	private static String headerFileName(String value) {
		// The length check keeps a lone '"' from reaching substring(1, 0), which would throw; it
		// is returned as is.
		if (value.length() >= 2 && value.startsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	// 경로 구분자를 제외한 파일명만 남긴다
	private static String baseName(String name) {
		// Example: "x/y\a.mp3" gives max(1, 3) + 1 = 4 and so a.mp3; with no separator both
		// indexes are -1 and the whole name is kept.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// "." and ".." would name saveDir itself or its parent, so they become empty.
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}
	
	// downloadFile ( New File name )
	@Override
	public boolean downloadFile(int 	mCmd, 
							 	int 	mAllFileCnt,
							 	int		mOrder,
						 		String	fileURL, 
						 		String	saveDir, 
						 		int 	mFileSize,
						 		String	p_strNewFileName) throws Exception {
		// Same flow as the six-argument variant, but progress uses ProcessingFileInfo, no timing
		// is recorded, and p_strNewFileName can prefix the saved name.
		boolean bRet = false;
		URL 					url = null;
		HttpURLConnection 		httpConn = null;
		InputStream 			inputStream = null;
		RandomAccessFile 		outputStream = null;
		_totalRevSize = mFileSize;
		try {
			url = new URL(fileURL);
			TjLog.d("fileURL : " + fileURL);
			
			// open connection
			httpConn = (HttpURLConnection) url.openConnection();
			TjLog.d("readTimeOut:" + httpConn.getReadTimeout());
			httpConn.setReadTimeout(10 * 1000);
			
			// 다운받아야할 위치 설정
			if(mFileSize > 0) {
				httpConn.setRequestProperty("Range", "bytes="+String.valueOf(mFileSize) +"-");
			}
			
			// Content-Encoding 설정 (압축 없이 받는다)
			httpConn.setRequestProperty("Accept-Encoding", "identity");
			
			// always check HTTP response code first
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				String	newFilename = "";
				
				String disposition = httpConn.getHeaderField("Content-Disposition");
				int contentLength = httpConn.getContentLength();
				
				if (disposition != null) {
					// extracts file name from header field
					int index = disposition.indexOf("filename=");
					if (index > 0) {
						newFilename = headerFileName(disposition.substring(index + 9));
					}
				} else {
					// extracts file name from URL
					newFilename = fileURL.substring(fileURL.lastIndexOf("/") + 1,
							fileURL.length());
				}
				
				newFilename = baseName(newFilename);
				
				if (responseCode == HttpURLConnection.HTTP_OK) {
					mFileSize = 0;
					_totalRevSize = 0;
				}
				ProcessingFileInfo mFileInfo = new ProcessingFileInfo(mAllFileCnt);
				mFileInfo.set_displayText(getDispText(mCmd,newFilename));
				mFileInfo.set_myOrder(mOrder);
				mFileInfo.set_myTotalSize(_totalRevSize + contentLength);
				if(_callBackProc != null) {
					_callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_START, mFileInfo));
				}
				
				// 저장 파일명 앞에 붙인다
				if (!TextUtils.isEmpty(p_strNewFileName)) {
					// The prefix is added after START, so the display text uses the unprefixed
					// name; e.g. prefix v1 and a.mp3 save as v1_a.mp3.
					newFilename = p_strNewFileName + "_" + newFilename;
				}
				
				File dirPath = new File (saveDir);
				if(!dirPath.exists()) {
					dirPath.mkdirs();
				}
				
				// saveFilePath -> 다운로드 원본
				String saveFilePath = saveDir + File.separator + newFilename + ".temp";
				
				// 파일 존재 유무 체크, 없으면 만든다!!
				File tempFile = new File(saveFilePath);
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
                
				// opens input stream from the HTTP connection
				inputStream = httpConn.getInputStream();
				outputStream = new RandomAccessFile(tempFile, "rw");
				outputStream.seek(mFileSize);

				int bytesRead = -1;
				byte[] buffer = new byte[BUFFER_SIZE];
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					// 취소 처리
					if (_callBackProc != null && _callBackProc.isStop()) {
						_callBackProc.callBack(WEB_MSG_ERR, new CallBackData(mCmd, WEB_SUB_PROCESS));
						return bRet;
					}
					outputStream.write(buffer, 0, bytesRead);
					_totalRevSize += bytesRead;
					
					mFileInfo.set_myProcessSize(_totalRevSize);
					if(_callBackProc != null) {
						// One PROCESS callback per read, with the same mFileInfo each time.
						_callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_PROCESS, mFileInfo));
					}
				}
				if (!tempFile.renameTo(new File(saveDir + File.separator + newFilename))) {
					throw new IOException("rename failed: " + saveFilePath);
				}
				if(_callBackProc != null) _callBackProc.callBack(WEB_MSG_FILEDOWN, new CallBackData(mCmd, WEB_SUB_END));
				
				// closes write file
				outputStream.close();
				
				// closes input stream
				if(inputStream != null) inputStream.close();
				
				// 정상적으로 다 받았다. 
				bRet = true;
			} else {
				TjLog.d("No file to download. Server replied HTTP code: "
						+ responseCode);
				if(_callBackProc != null) {
					_callBackProc.callBack(WEB_MSG_ERR, new CallBackData(mCmd, WEB_ERR_HTTP, responseCode));
				}
			}
		} catch (Exception ex) {
			TjLog.d("downloadFile", ex.getMessage());
			throw ex;
		} finally {
			if(outputStream != null) outputStream.close();
			if(inputStream != null) inputStream.close();
			if(httpConn != null) httpConn.disconnect();
		}
		return bRet;
	}

	@Override
	public boolean downloadFile(int mCmd, String fileURL,
			String saveDir, int mFileSize, boolean mErrorCallBack)
			throws Exception {
		// Silent variant: no start, progress or end callbacks and no cancel check, so it runs
		// until the stream ends or throws.
		boolean bRet = false;
		URL 					url = null;
		HttpURLConnection 		httpConn = null;
		InputStream 			inputStream = null;
		RandomAccessFile 		outputStream = null;
		_totalRevSize = mFileSize;
		try {
			url = new URL(fileURL);
			
			// open connection
			httpConn = (HttpURLConnection) url.openConnection();
			TjLog.d("readTimeOut:" + httpConn.getReadTimeout());
			httpConn.setReadTimeout(10 * 1000);
			
			// 다운받아야할 위치 설정
			if(mFileSize > 0) {
				httpConn.setRequestProperty("Range", "bytes="+String.valueOf(mFileSize) +"-");
			}
			
			// Content-Encoding 설정 (압축 없이 받는다)
			httpConn.setRequestProperty("Accept-Encoding", "identity");
			
			// always check HTTP response code first
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				String	newFilename = "";
				String disposition = httpConn.getHeaderField("Content-Disposition");
				httpConn.getContentLength();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					mFileSize = 0;
					_totalRevSize = 0;
				}
				if (disposition != null) {
					// extracts file name from header field
					int index = disposition.indexOf("filename=");
					if (index > 0) {
						newFilename = headerFileName(disposition.substring(index + 9));
					}
				} else {
					newFilename = fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length());
				}
				newFilename = baseName(newFilename);
				
				File dirPath = new File (saveDir);
				if(!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// saveFilePath -> 다운로드 원본
				String saveFilePath = saveDir + File.separator + newFilename + ".temp";
				// 파일 존재 유무 체크, 없으면 만든다!!
				File tempFile = new File(saveFilePath);
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
                
				// opens input stream from the HTTP connection
				inputStream = httpConn.getInputStream();
				outputStream = new RandomAccessFile(tempFile, "rw");
				outputStream.seek(mFileSize);
				
				int bytesRead = -1;
				byte[] buffer = new byte[BUFFER_SIZE];
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
					_totalRevSize += bytesRead;
				}
				if (!tempFile.renameTo(new File(saveDir + File.separator + newFilename))) {
					throw new IOException("rename failed: " + saveFilePath);
				}
				
				// closes write file
				outputStream.close();
				
				// closes input stream
				if(inputStream != null) inputStream.close();
				
				// 정상적으로 다 받았다. 
				bRet = true;
			} else {
				// HTTP errors are reported only when mErrorCallBack is true; otherwise the caller
				// sees just false.
				if(_callBackProc != null && mErrorCallBack == true) {
					_callBackProc.callBack(WEB_MSG_ERR, new CallBackData(mCmd, WEB_ERR_HTTP, responseCode));
				}
			}
		} catch (Exception ex) {
			TjLog.d("downloadFile", ex.getMessage());
			throw ex;
		} finally {
			if(outputStream != null) outputStream.close();
			if(inputStream != null) inputStream.close();
			if(httpConn != null) httpConn.disconnect();
		}
		return bRet;
	}
	
	@Override
	public boolean connection() {
		// Each downloadFile opens and disconnects its own HttpURLConnection, so there is nothing
		// to connect here and disconnect does nothing.
		return true;
	}

	@Override
	public void disconnect() {
	}
}
