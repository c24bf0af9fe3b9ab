package ph.raldevel.dialog.fragment;

import android.view.View;

/**
 * Fragment가 Activity 메서드를 호출하기 위한 일종의 conroll tower
 */
public interface ICallbackFragmentToActivity {
	/**
	 * The activity, not the fragment, decides what each code or view means.
	 */
	void callBack(int mCode, String mMessage);
	void clickListener(View mView);
	
}
