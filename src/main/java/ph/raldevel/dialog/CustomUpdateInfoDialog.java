/*
 * A full-screen, non-cancelable DialogFragment telling the user that an update is available.
 * onCreateDialog stores the activity as _context and blocks cancellation, and onCreateView
 * inflates the layout and wires two buttons to one click handler. The download button checks
 * connectivity and opens the upgrade page with ACTION_VIEW, leaving the dialog open. The confirm
 * button closes it.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.listener.OnSingleClickListener;

public class CustomUpdateInfoDialog extends DialogFragment {

	private static final String tag = "CustomQRCodeInfoDialog";

	ImageButton _imageView_remocon;
	
	Context _context;
	Button _btnConfirm;
	Button _btnUpdatedownload;
	
	AnimationDrawable drawable;
	public CustomUpdateInfoDialog() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Stored here because the click handler needs it for the connectivity check and the toast.
    	_context = getActivity();
    	Dialog dialog = super.onCreateDialog(savedInstanceState);
    	// Outside touches and Back are both blocked, so only the confirm button closes the dialog.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	dialog.setCancelable(false);
    	return dialog;
    }

    
	private boolean isNetworkEnable() {
		return NetworkUtil.getConnectivityStatus(_context) != NetworkUtil.TYPE_NOT_CONNECTED;
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_updateinfo, container, false);

        _btnConfirm = v.findViewById(R.id.btn_updateinfo_confirm);
        _btnUpdatedownload = v.findViewById(R.id.btn_updateinfo_download);
        _btnConfirm.setOnClickListener(_mClickListener);
        _btnUpdatedownload.setOnClickListener(_mClickListener);

        return v;
    }

    OnSingleClickListener _mClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.btn_updateinfo_download:
				TjLog.d("SlidingMenuFragment","Click Video Tutorials");
				// When offline, the handler shows a retry toast and returns; the dialog stays on
				// screen.
				if (!isNetworkEnable()) {
					Toast.makeText(_context,
							_context.getResources().getString(R.string.strtoast_common_badnetwork_retry),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Any failure to start the viewer is only logged, and this branch never dismisses,
				// so the notice remains open after the page is opened.
				try{
					Intent intent;
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://update.example/software-upgrade"));
					startActivity(intent);
				}
				catch (Exception e){
					TjLog.d(e.getMessage());
				}

				break;
			case R.id.btn_updateinfo_confirm:
				// The only way out of this dialog, since it cannot be cancelled.
				dismiss();
				break;
			default:
				break;
			}
		}
	};   
}
