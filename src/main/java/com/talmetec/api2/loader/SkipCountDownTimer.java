/*
 * Counts down, writing the remaining whole seconds into the skip label on each tick, and calls
 * FinishCallback when the time runs out.
 */
package com.talmetec.api2.loader;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SkipCountDownTimer extends CountDownTimer {


	FinishCallback callback;
	TextView skipView;
	

	public SkipCountDownTimer(TextView skipView,FinishCallback callback, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.skipView = skipView;
		this.callback = callback;
	}

	public interface FinishCallback {
		void onCountdownFinish();
	}

	@Override
	public void onFinish() {
		callback.onCountdownFinish();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (this.skipView != null) {
			// Integer division truncates; for example, 3500 ms left shows 3.
			this.skipView.setText("跳过(" + millisUntilFinished / 1000 + ")");
		}
	}
	
}
