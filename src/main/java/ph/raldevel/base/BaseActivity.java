/*
 * Ties a screen-bright wake lock to the activity's life: the first setContentView creates and
 * acquires it, onStop releases it, and onStart acquires it again. onDestroy releases and drops it
 * and clears the keep-screen-on flag. Before setContentView the lock is null, so onStart and
 * onStop do nothing to it. Separately, every touch is dispatched normally; then, if an EditText
 * had focus, a touch-down outside that view hides the soft keyboard.
 */
package ph.raldevel.base;

import android.content.Context;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import kr.tj.modcom.util.TjLog;

/**
 * Base activity that keeps the screen on while started, from setContentView until onDestroy.
 */
public class BaseActivity extends FragmentActivity {

	private final String TAG = "BaseActivity";
	private PowerManager.WakeLock _wakeLock;
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// The lock is created only once. Later setContentView calls just add the window flag
		// again.
		if(_wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "wakeLock");
			if(_wakeLock.isHeld() == false) {
				_wakeLock.acquire();
				TjLog.d(TAG, "_wakeLock acquire");
			}
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focusView = getCurrentFocus();
        // Focus is read before dispatch, so the EditText test applies to the view that had focus
        // when the touch arrived.
        boolean ret = super.dispatchTouchEvent(ev);

        // Any exception here, such as focus being cleared during dispatch, is swallowed so that
        // ret is still returned.
        try{
	        // Hide the soft keyboard when touching outside the focused EditText
	        if (focusView instanceof EditText) {
	        	
	        	View w = getCurrentFocus();
	            int scrcoords[] = new int[2];
	            w.getLocationOnScreen(scrcoords);
	            // Converts the raw screen point into the coordinates of the view's parent, which
	            // getLeft and getTop use. For example, a view at screen x 100 with left 20,
	            // touched at raw x 150, gives 150 + 20 - 100 = 70.
	            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	            float y = ev.getRawY() + w.getTop() - scrcoords[1];
	            
	            if (ev.getAction() == MotionEvent.ACTION_DOWN && (x < w.getLeft()
            			|| x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
	                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	            }
	        	
	        }
        }catch(Exception e) {
        	
        }
        
        return ret;
    }
	
	@Override
	protected void onDestroy() {
		
		if(_wakeLock != null) {
			if(_wakeLock.isHeld()) {
				_wakeLock.release();
				TjLog.d(TAG, "_wakeLock release");
			}
			_wakeLock = null;
		}
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		TjLog.d(TAG, "onStart");
		super.onStart();
		if(_wakeLock != null && _wakeLock.isHeld() == false) {
			_wakeLock.acquire();
			TjLog.d(TAG, "_wakeLock acquire");
		}
	}
	
	@Override
	protected void onStop() {
		TjLog.d("StartActivity", "onStop");
		if(_wakeLock != null && _wakeLock.isHeld()) {
			_wakeLock.release();
			TjLog.d(TAG, "_wakeLock release");
		}
		super.onStop();
	}

}
