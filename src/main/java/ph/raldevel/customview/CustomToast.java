/*
 * Shows a message in a custom toast layout. showToast inflates the layout, puts the text into its
 * text view and hands this same toast to show. show centers it vertically, sets the duration and
 * displays it.
 */
package ph.raldevel.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ph.raldevel.R;

public class CustomToast extends Toast {

	Context _context;
	public CustomToast(Context context) {
		super(context);
		_context=context;
	}

	public void showToast(String mBody, int duration){
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_common_toast, null);
		TextView tv=layout.findViewById(R.id.commontoast);
		tv.setText(mBody);
		show(this,layout, duration);
	}
	/**
	 * showToast always passes this as the toast, so every call replaces the view of the same
	 * instance.
	 */
	private void show(Toast toast, View view, int duration){
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
}
