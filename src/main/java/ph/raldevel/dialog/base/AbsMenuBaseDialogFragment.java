package ph.raldevel.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.dialog.LoveSongDialog;

/**
 * Base for the pop-up menus that MainActivity opens over the current screen. MainActivity passes
 * service and socket messages to the one it shows.
 */
public abstract class AbsMenuBaseDialogFragment extends DialogFragment {

	private final String TAG = "AbsMenuBaseDialogFragment";

	public static enum dMenuList {
		LOVESONG,
		REMOCON,
		RESERVESONG
	}

	/**
	 * The Context given to the constructor, which must be MainActivity.
	 */
	protected MainActivity _mainActivity;
	/** Page to open first. */
	protected int _tabno = 0;
	protected int _bfRefreshStatus = 0;
	/** Told when the favourites dialog closes. */
	protected LoveSongDialog.CallBackListener _clickListner = null;

	public AbsMenuBaseDialogFragment() {
	}

	public AbsMenuBaseDialogFragment(Context context, int tabno) {
		_mainActivity = (MainActivity) context;
		_tabno = tabno;
	}

	public AbsMenuBaseDialogFragment(Context context, LoveSongDialog.CallBackListener callBackListener) {
		_mainActivity = (MainActivity) context;
		_clickListner = callBackListener;
	}

	public abstract void recieveFromService(int command, Object param);

	public abstract void recieveFromSocket(int what, AbsSocketClientManager.CallBackData data);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TjLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		if (_mainActivity == null) {
			_mainActivity = (MainActivity) getActivity();
		}
		// setStyle has to happen here, before onCreateDialog builds the dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-created by the system without what its caller gave it: nothing could answer it.
		if (savedInstanceState != null) {
			this.dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}
}
