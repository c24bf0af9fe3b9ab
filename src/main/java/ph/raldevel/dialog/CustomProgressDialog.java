/*
 * A non-cancelable, transparent-window loading dialog. It shows a message and rotates its progress
 * view with the ani_rotate animation as soon as it is created. setText only stores the message,
 * and onCreate reads it once. Text set after the first show therefore does not change what is on
 * screen.
 */
package ph.raldevel.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import ph.raldevel.R;

public class CustomProgressDialog extends ProgressDialog {

	private static final String TAG = "CustomProgressDialog";

	Context _Context;
	ProgressBar _ivLoading;
	TextView _tvLoading;
	String _msg;

	public CustomProgressDialog(Context context) {
		super(context);
		_Context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_loading);

		_ivLoading = findViewById(R.id.ivCommonloading);
		_tvLoading = findViewById(R.id.tvCommonLoadingMsg);
		// The only place _msg reaches the screen, so setText must be called before the first show.
		_tvLoading.setText(_msg);
		loading();
	}

	private void loading() {

		// Loads the animation with the dialog's context and starts it right away, so the spinner
		// turns for as long as the dialog is shown.
		Animation anim = AnimationUtils.loadAnimation(_Context,
				R.anim.ani_rotate);
		_ivLoading.startAnimation(anim);
	}

	public void showDialog() {
		show();
	}

	public void setText(String msg) {
		_msg = msg;
	}
}
