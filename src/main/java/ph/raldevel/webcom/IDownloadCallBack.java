/*
 * Receives download messages and answers whether the download should stop.
 */
package ph.raldevel.webcom;

public interface IDownloadCallBack {
	void callBack(int mCmd, Object mData);
	boolean isStop();	// 취소 요청
}
