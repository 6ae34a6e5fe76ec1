/*
 * Builds countdown timers that disable and gray out a send-code button while they run and restore
 * it when they finish. Also works out how much of a 60-second cooldown remains from a timestamp,
 * in seconds, saved in shared preferences.
 */
package com.norsanor.business.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.SPUtil;

public class CodeCountDownTimer {
	/**
	 * @param totalTime 倒计时总时长（毫秒）
	 * @param countDownButton 显示倒计时的按钮
	 * @return 倒计时器
	 */
	public static CountDownTimer getTimer(long totalTime, final TextView countDownButton) {
		// One-second interval, so the label shows whole seconds left, e.g. 4500 ms shows 4.
		return new CountDownTimer(totalTime, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				countDownButton.setText(IApplication.getInstance().getString(R.string.register_message_code_send_after, millisUntilFinished / 1000));
				countDownButton.setClickable(false);
				countDownButton.setBackgroundResource(R.drawable.shape_graycolor_corner);
			}

			@Override
			public void onFinish() {
				countDownButton.setText(IApplication.getInstance().getString(R.string.register_message_code_send));
				countDownButton.setClickable(true);
				countDownButton.setBackgroundResource(R.drawable.selector_maincolor_corner);
			}
		};

	}
	
	/**
	 * @param TIMER_SP_TAG 在上一次点击注册电话按钮保存的时间
	 * @return 剩余倒计时（毫秒）
	 */
	public static long getLastCount(String TIMER_SP_TAG){
		long totalTime;
		// A default of -1 means no saved time, which falls through to the full 60000.
		long lastFatch = SPUtil.getLong(TIMER_SP_TAG,-1);
		long nowTime = DateUtil.getNowTimeToSecends();
		if(lastFatch > 0 && (nowTime - lastFatch) < 60){//已经在倒计时中
			long remain = nowTime - lastFatch; 
			
			// Example: saved 100, now 115, 15 s elapsed, giving 60000 - 15000 = 45000 ms.
			totalTime = 60 * 1000 - remain * 1000; 
		}else{
			totalTime = 60 * 1000;
		}
		return totalTime;
	}

}
