/*
 * Abstract base for the screens that selectMenu switches between. Each subclass names its screen
 * through _menu, which reads back as NON until set, and must handle commands from the service,
 * socket callbacks and love-song changes. The lifecycle overrides only add logging around the
 * parent calls.
 */
package ph.raldevel.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

public abstract class AbsMenuBaseFragment extends BaseFragment {

	private final String TAG = "AbsMenuBaseFragment";
	/**
	 * The values the sliding menu passes to selectMenu; NON is kept for fragments that are not a
	 * menu screen.
	 */
	public static enum MenuList {
		NON, //메뉴가 아닌 경우
		MAIN,
		SONGBOOK,
		POPULARSONG,
		SONGSEARCH,
		RECORDCAPTURE,
		AUTHSONG,
		LOVESONG,
		SONGTYPE,
		SONGTYPE_RS, //새노래
		SONGTYPE_MULTIPLEX, //다중녹음
		SONGTYPE_CHORUS, //베스트
		SONGTYPE_MTV, //멀티TV
		SONGTYPE_MEDLEY, //메들리
		SONGTYPE_EVENT,
		SONGTYPE_LOCAL, //내노래
		SONGTYPE_DUET,

		SONGTYPE_LYLIC,

		FUN,
		FUN_MP3,
		FUN_PHOTO,
		FUN_BOARD,
		QUICK_GUIDE
	}

	public MenuList get_menu() {
		return _menu;
	}

	/**
	 * Subclasses assign their own value; get_menu returns it.
	 */
	protected MenuList _menu = MenuList.NON;
	protected int _bfRefreshStatus = 0;

	public abstract void recieveFromService(int command, Object param);
	
	public abstract void recieveFromSocket(int what, AbsSocketClientManager.CallBackData data);
	
	public abstract void changeLovesong();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TjLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TjLog.d(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Logged after the parent's teardown has run.
		TjLog.d(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TjLog.d(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}



}
