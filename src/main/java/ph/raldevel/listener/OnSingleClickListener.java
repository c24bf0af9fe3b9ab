package ph.raldevel.listener;

import android.os.SystemClock;
import android.view.View;

/** Single Click 만 처리하는 리스너 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    /** 클릭 이벤트가 처리되는 최소 클릭 간격(ms) */
    private static final long MIN_CLICK_INTERVAL = 200;
    /** 클릭 이벤트 처리 시 마지막 클릭 시간 */
    private long _lastClickTime = 0;

    //************************************************************************************
    // Override Functions
    //************************************************************************************
    @Override
    public void onClick(View v) {
        // uptimeMillis only moves forward and ignores wall-clock changes, so adjusting the device
        // time cannot break the interval check.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - _lastClickTime;

        // The time is stored even for ignored clicks, so a run of taps each within 200ms of the
        // last is handled only once.
        _lastClickTime = currentClickTime;

        // 클릭이벤트가 일어난 시간과 직전 이벤트 시간과의 차이가 200ms 이하라면 클릭이벤트를 처리하지 않는다.
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onSingleClick(v);
    }

    //************************************************************************************
    // Define Function
    //************************************************************************************
    public abstract void onSingleClick(View v);

}
