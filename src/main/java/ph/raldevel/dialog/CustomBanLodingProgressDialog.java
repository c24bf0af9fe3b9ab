/*
 * A non-cancelable, transparent-window loading dialog that shows a progress bar and a message from
 * the dialog_ban_loading layout. The message can be set before or after the dialog is created.
 * Before creation it waits in _msg until onCreate applies it; afterwards setText also writes
 * straight to the visible TextView.
 */
package ph.raldevel.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;

public class CustomBanLodingProgressDialog extends ProgressDialog {

	private static final String tag = "CustomBanLodingProgressDialog";
	
	Context _Context;
	ProgressBar _ivLoading;
	TextView _tvLoading;
	AnimationDrawable _anicenter;
	String _msg;

	public CustomBanLodingProgressDialog(Context context) {
		super(context);

		_Context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_ban_loading);
		
		TjLog.d(tag, "Start");

		_ivLoading = findViewById(R.id.ivCommonloading);
		_tvLoading = findViewById(R.id.tvCommonLoadingMsg);
		// Applies any message stored by setText before the dialog was first shown.
		_tvLoading.setText(_msg);
		loading();
	}

	private void loading() {
	}

	public void showDialog() {
		show();
	}

	public void setText(String msg) {
		_msg = msg;
		// _tvLoading is null until onCreate runs, so early calls only store the text.
		if(_tvLoading != null)
		{
			_tvLoading.setText(msg);
		}
	}
	
}
