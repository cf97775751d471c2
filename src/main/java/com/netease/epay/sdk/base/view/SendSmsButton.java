/*
 * Each tap starts a CountDownTimer and then calls the listener. The timer relabels the button
 * every second and, when it finishes, calls resetColdTime, which callers can also use to end the
 * wait early. onDetachedFromWindow cancels the timer so that ticks stop with the view.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that asks its listener to send an SMS code, then stays disabled for a cold time of 60
 * seconds, counting the seconds down on its face.
 */
public class SendSmsButton extends Button implements View.OnClickListener {
    private static final int COLD_SECONDS = 60;

    /** Whether the button was tapped at least once. */
    public boolean isClick;
    private ISendSmsListener listener;
    private CountDownTimer timer;

    public interface ISendSmsListener {
        void sendSms();
    }

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        isClick = true;
        // The button is disabled first, so no second tap can start another timer while one is
        // running.
        setEnabled(false);
        timer = new CountDownTimer(COLD_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 59,987 ms left shows 60, and 1,200 ms left shows 2.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                resetColdTime();
            }
        }.start();
        // The listener is called after the countdown has started; with a null listener, only the
        // countdown runs.
        if (listener != null) {
            listener.sendSms();
        }
    }

    /** Ends the cold time: a new code can be asked for at once. */
    public void resetColdTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        setText("重新获取");
    }

    /** A failed pay tap ends the cold time; any other clearing lets it run on. */
    public void resetColdTime(Boolean isPayOnClick) {
        // Boolean.TRUE.equals makes both null and false do nothing.
        if (Boolean.TRUE.equals(isPayOnClick)) {
            resetColdTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
