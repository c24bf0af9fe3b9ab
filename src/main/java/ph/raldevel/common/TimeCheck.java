/*
 * Shows a made-up percentage in a TextView, driven by a CountDownTimer that ticks once a second
 * and maps the elapsed seconds to a string. TimeListSet runs for ten seconds and climbs to 10%,
 * while TimeLodingSet runs for sixty seconds and climbs to 90%. Both keep their timer in the same
 * _timer field, so starting one replaces the reference to the other, and TimeEndSet or finishTimer
 * cancel whichever timer is current.
 */
package ph.raldevel.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCheck {
	
	Context _context;	
	TextView _tvTime;
	private CountDownTimer _timer ;
	private CountDownTimer _loadingtimer ;
	long SECOND = 1000;
	long LIST_SECOND = 10000;
	long LOADING_SECOND = 60000;	
	int _initTime;	
	static int intVal = 1;
	static int timeFlag = 0;
	public void TimeListSet(TextView mTvTime) {
		_initTime = 0;
		_tvTime = mTvTime;
		_timer = new CountDownTimer(LIST_SECOND, SECOND) {
			@Override
			public void onTick(long millisUntilFinished) {
				_initTime++;
				_tvTime.setText(TimeListVal(_initTime));
			}

			@Override
			public void onFinish() {	
				}
			}.start();
	}
	
	
	public void TimeLodingSet(TextView mTvTime) {
		intVal = 1;
		_initTime = 0;
		_tvTime = mTvTime;
		_timer = new CountDownTimer(LOADING_SECOND, SECOND) {
			@Override
			public void onTick(long millisUntilFinished) {
				_initTime++;
				_tvTime.setText(TimeLodingVal(_initTime));
			}

			@Override
			public void onFinish() {	
				_tvTime.setText("90%");
				}
			}.start();
	}	

	public void TimeEndSet(TextView mTvTime , int banStatus){
		if(_timer != null)
			_timer.cancel();
		_tvTime = mTvTime;
	}

	public void finishTimer(){
		if(_timer == null)
			return;
		_timer.cancel();
		intVal = 0;
	}
	

	/**
	 * For example, second 5 gives 10+5*6 = 40% and second 15 gives 75%. From second 21 to 59,
	 * intVal grows on every tick but only seconds divisible by 4 change the text, and other ticks
	 * keep the current text: at second 24 intVal is 5, giving 80+5/4 = 81%.
	 */
	private String TimeLodingVal(int mTime){
		String timeVal = "";
		if(mTime >= 1 && mTime < 11){
			timeVal = String.valueOf(10 + (mTime*6))+"%";
		}else if(mTime >=11 && mTime < 21){
			timeVal = String.valueOf(60 + mTime)+"%";
		}else if(mTime >= 21 && mTime < 60){
			intVal = intVal +1;
			if(mTime % 4 == 0){
				timeVal = String.valueOf(80 + (intVal)/4)+"%";
			}else{
				timeVal = _tvTime.getText().toString();
			}
		}else{
			timeVal = "90%";
		}
		return timeVal;
	}

	private String TimeListVal(int mTime){
		String timeVal = "";
		if(mTime == 1){
			timeVal = "2%";
		}else if (mTime == 2){
			timeVal = "4%";
		}else if(mTime == 3){
			timeVal = "6%";
		}else if(mTime == 4){
			timeVal = "7%";
		}else if(mTime== 5 ){
			timeVal = "8%";
		}else if(mTime == 6){
			timeVal = "9%";
		}else{
			timeVal = "10%";
		}
		return timeVal;
	}	


}
