/*
 * A CountDownTimer that drives a send-code TextView. Each tick disables it, greys it and shows the
 * whole seconds left; on finish it restores the text, the blue color and clickability. The
 * two-argument constructor leaves tv null.
 */
package com.norvira.magparents.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;

public class TimeCount extends CountDownTimer {
    private TextView tv;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
        this(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setClickable(false);
        tv.setTextColor(Color.parseColor("#CCD2D5"));
        // Integer division truncates, e.g. 59500 ms shows as 59s.
        tv.setText(NeoApplication.getInstance().context().getString(R.string.send_time) + millisUntilFinished / 1000 + "s");//设置倒计时时间
    }

    @Override
    public void onFinish() {
        tv.setText(NeoApplication.getInstance().context().getString(R.string.sent_auth_code));
        tv.setTextColor(Color.parseColor("#2EB1FF"));
        tv.setClickable(true);
    }
}
