/*
 * A full-screen, non-cancelable DialogFragment that explains QR-code connection with a looping
 * animation and two buttons. onCreate sets the style, onCreateDialog stores the activity as
 * _context and locks cancellation, and onCreateView inflates the layout and starts the animation.
 * The click handler depends on _context and drawable from those steps. The tutorial button checks
 * connectivity and opens a playlist with ACTION_VIEW. Both buttons stop the animation and close
 * the dialog.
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

public class CustomQRCodeInfoDialog extends DialogFragment {

	private static final String tag = "CustomQRCodeInfoDialog";

	ImageButton _imageView_remocon;
	
	Context _context;
	Button _btnConfirm;
	Button _btnTutorial;
	AnimationDrawable drawable;
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public CustomQRCodeInfoDialog() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// The click handler uses _context for toasts and the connectivity check, so it relies on
    	// this running before any button press.
    	_context = getActivity();
    	Dialog dialog = super.onCreateDialog(savedInstanceState);
    	// Neither touching outside nor pressing Back closes the dialog, so only the two buttons
    	// dismiss it.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	dialog.setCancelable(false);
    	return dialog;
    }

    
	private boolean isNetworkEnable() {
		// True for any connection type other than TYPE_NOT_CONNECTED.
		return NetworkUtil.getConnectivityStatus(_context) != NetworkUtil.TYPE_NOT_CONNECTED;
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_qrcodeinfo, container, false);
        
        _btnConfirm = v.findViewById(R.id.btn_qrcode_confirm);
        _btnTutorial = v.findViewById(R.id.btn_qrcode_tutorial);
        _imageView_remocon = v.findViewById(R.id.id_imageview);
        _btnConfirm.setOnClickListener(_mClickListener);
        _btnTutorial.setOnClickListener(_mClickListener);

        _imageView_remocon.setImageDrawable(this.getResources().getDrawable(R.drawable.ani_qr_info));
        // The cast requires ani_qr_info to be an animation list; the animation keeps running until
        // a button stops it.
        drawable = (AnimationDrawable) _imageView_remocon.getDrawable();
        
        drawable.start();
        
        return v;
    }

    OnSingleClickListener _mClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.btn_qrcode_tutorial:
				// video tutorials
				TjLog.d("SlidingMenuFragment","Click Video Tutorials");
				// When offline, the handler shows a toast and returns early, so the dialog stays
				// open and the animation keeps running.
				if (!isNetworkEnable()) {
					Toast.makeText(_context,
							_context.getResources().getString(R.string.strtoast_common_badnetwork_retry),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A failure to start the viewer is only logged; the dialog is still closed below.
				try{
					Intent intent;
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=PLbWcZDcrwmrCRzZXZSTwOMmk7LQVGTzxR"));
					startActivity(intent);
				}
				catch (Exception e){
					TjLog.d(e.getMessage());
				}

				drawable.stop();
				dismiss();
				break;
			case R.id.btn_qrcode_confirm:
				drawable.stop();
				dismiss();
				break;
			default:
				break;
			}
		}
	};   
}
