/*
 * Finishes the activity given at construction when a received intent's boolean extra
 * ACT_PUT_DISSMISS_DIALOG is true. An intent without that extra defaults to false and is ignored.
 */
package ph.raldevel.dialog.reciever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DialogReciever extends BroadcastReceiver {
	
	public static final String MY_DIALOG_DISSMISS = "My_Dialog_dismiss";
	public static final String ACT_PUT_DISSMISS_DIALOG = "DISSMISS";
	
	private Activity _manActivity=null;
	
	public DialogReciever(Activity mManAct) {
		_manActivity = mManAct;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(ACT_PUT_DISSMISS_DIALOG, false)) {
			_manActivity.finish();
			
		}
	}
	

}
