/*
 * Shows eight song-type buttons; a shared single-click listener asks the main activity to open the
 * matching SONGTYPE_* menu for whichever button was pressed. The fragment fixes its own menu to
 * SONGTYPE in onCreate, registers its title in onCreateView and colours the top menu on resume.
 * Service status messages only update the remembered network status, while socket messages and
 * favourite changes are ignored.
 */
package ph.raldevel.fragment.menu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class SongTypeFragment extends AbsMenuBaseFragment {

	private final static String tag = "SongTypeFragment";

	Context _context;

	Button _btn_songtype_rs;
	Button _btn_songtype_chorus;
	Button _btn_songtype_multiplex;
	Button _btn_songtype_mtv;
	Button _btn_songtype_medley;
	Button _btn_songtype_event;
	Button _btn_songtype_local;
	Button _btn_songtype_duet;

	public SongTypeFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate");
		// Set on every create, before super.onCreate, so it never depends on saved state.
		_menu = MenuList.SONGTYPE;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_songtype, container,
				false);

		// The main activity doubles as this fragment's context.
		_context = _mainActivity;

		Log.d(tag, "onCreateView");
		
		_btn_songtype_rs = rootView.findViewById(R.id.btn_songtype_rs);
		_btn_songtype_chorus = rootView.findViewById(R.id.btn_songtype_chorus);
		_btn_songtype_multiplex = rootView.findViewById(R.id.btn_songtype_multiplex);
		_btn_songtype_mtv = rootView.findViewById(R.id.btn_songtype_mtv);
		_btn_songtype_medley = rootView.findViewById(R.id.btn_songtype_medley);
		_btn_songtype_event = rootView.findViewById(R.id.btn_songtype_event);
		_btn_songtype_local = rootView.findViewById(R.id.btn_songtype_local);
		_btn_songtype_duet = rootView.findViewById(R.id.btn_songtype_duet);

		// All eight buttons share one listener, which dispatches by view id.
		_btn_songtype_rs.setOnClickListener(_OnClickListener);
		_btn_songtype_chorus.setOnClickListener(_OnClickListener);
		_btn_songtype_multiplex.setOnClickListener(_OnClickListener);
		_btn_songtype_mtv.setOnClickListener(_OnClickListener);
		_btn_songtype_medley.setOnClickListener(_OnClickListener);
		_btn_songtype_event.setOnClickListener(_OnClickListener);
		_btn_songtype_local.setOnClickListener(_OnClickListener);
		_btn_songtype_duet.setOnClickListener(_OnClickListener);
		
		// initevent has an empty body, so this call does nothing.
		initevent();
		
		_mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_songtype));

		return rootView;
	}
	
	@Override
	public void onResume() {
		
		_mainActivity.setTopMenuColor(_menu);
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	// Remembers the last network status reported by the service
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		
		// Only statuses 1 and 7 are stored, and nothing reloads here since this screen has no
		// list.
		if(mMsgType == 0){
			
			int mStatus = ((Integer)mData).intValue();
			
			if(mStatus != 7 && mStatus != 1){
				return;
			}

			if(mStatus == _bfRefreshStatus){
				return;
			}

			_bfRefreshStatus = mStatus;
		}
	}

	@Override
	public void changeLovesong() {
		
	}

	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		
	}

	OnSingleClickListener _OnClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			
			// Every case passes the same true, 0, true arguments and differs only in the target
			// menu.
			switch (v.getId()) {
				
				case R.id.btn_songtype_rs:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_RS, 0, true);
					
				break;
	
				case R.id.btn_songtype_chorus:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_CHORUS, 0, true);
					
				break;
	
				case R.id.btn_songtype_multiplex:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_MULTIPLEX, 0, true);
					
				break;
	
				case R.id.btn_songtype_mtv:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_MTV, 0, true);
					
				break;
	
				case R.id.btn_songtype_medley:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_MEDLEY, 0, true);
					
				break;
	
				case R.id.btn_songtype_event:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_EVENT, 0, true);
					
				break;
	
				case R.id.btn_songtype_local:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_LOCAL, 0, true);
					
				break;
	
				case R.id.btn_songtype_duet:
					
					_mainActivity.selectMenu(true, MenuList.SONGTYPE_DUET, 0, true);
					
				break;
			}
		}
	};	
	
	// 이벤트 초기화
	private void initevent() {
		
	}
}
