/*
 * Limits how often a verification code can be resent by keeping a send count in shared preferences
 * and picking a countdown length for the subclass's text view. initTimer combines that count with
 * the remaining cooldown from CodeCountDownTimer.getLastCount. From these it either runs the
 * subclass's own path, starts a longer timer each time, or resets the count. Subclasses supply the
 * preference key for the timestamp, the view and the no-timer action.
 */
package com.norsanor.business.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.SPUtil;

public abstract class BaseCountDownActivity extends BaseActivity {

	protected CountDownTimer cdt;
	/**
	 * Key for the send count, kept apart from the getTag() key that holds the last send time in
	 * seconds.
	 */
	private final String COUNT_SP_TAG = "com.norsanor.business.login.BaseCountDownActivity";
	private final long COUNTDOWN_1 = 4000;
	private final long COUNTDOWN_2 = 11000;

	// 倒计时调用
	protected void initTimer() {
		int lastCount = SPUtil.getInt(COUNT_SP_TAG, 0);
		// Below 60000 only when a saved time exists and 1 to 59 seconds have passed, e.g. 10 s
		// elapsed gives 50000.
		long lastTime = CodeCountDownTimer.getLastCount(getTag());

		// First send: the subclass handles it and the count becomes 1.
		if (lastCount == 0) {
			ifNoTimerWillRun();
			SPUtil.setParam(COUNT_SP_TAG, lastCount + 1);// 已为是第一次倒计时
		} else if (lastTime < 60 * 1000) {// 在一分钟内
			// Refreshes the timestamp so the next getLastCount measures from this send.
			setNow();
			// 短时间内点击发送多次验证码 需要重的倒计时
			if (lastCount == 1)
				cdt = CodeCountDownTimer.getTimer(COUNTDOWN_1, getTextView());
			else if (lastCount == 2)
				cdt = CodeCountDownTimer.getTimer(COUNTDOWN_2, getTextView());
			else if (lastCount > 2)
				cdt = CodeCountDownTimer.getTimer(60 * 1000, getTextView());

			cdt.start();
			SPUtil.setParam(COUNT_SP_TAG, lastCount + 1);
		} else {// 一分钟外 清空COUNT_SP_TAG
			// Outside the window the count goes back to 0, so the next call is treated as a first
			// send again.
			clearRepeatTime();
			ifNoTimerWillRun();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the view of a destroyed activity.
		if (cdt != null) {
			cdt.cancel();
			cdt = null;
		}
	}

	@Override
	protected String getPageName() {
		return "带一个倒计时的Activity";
	}

	protected abstract String getTag();
	
	public abstract TextView getTextView();

	protected abstract void ifNoTimerWillRun();

	protected void clearRepeatTime() {
		SPUtil.setParam(COUNT_SP_TAG, 0);
	}

	protected void setNow() {
		SPUtil.setParam(getTag(), DateUtil.getNowTimeToSecends());
	}

}
